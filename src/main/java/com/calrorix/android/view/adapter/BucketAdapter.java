/*
 * Turns a list of buckets into two kinds of rows, chosen by id: header rows show only the name in
 * text2, while other rows show the name, a count in brackets when above zero and, for playlists
 * with thumbnails enabled, a remote image. Rows are recycled through a ViewHolder kept in the view
 * tag, so each branch resets every view the other branch may have changed. The adapter is also a
 * SectionIndexer whose sections are the header items; getSections rebuilds the cached list that
 * both position lookups read, so those lookups return 0 until getSections has been called.
 */
package com.calrorix.android.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Bucket;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.view.widget.PlaylistImageUrlBuilder;
import com.calrorix.android.core.view.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Render individual instances of the Bucket class. Items with an id of -1 are
 * rendered as section headers.
 */
public class BucketAdapter<T extends Bucket> extends ArrayAdapter<T> implements SectionIndexer {

    private final FontHelper fontHelper;

    /**
     * Header items cached by getSections; empty until that first call.
     */
    private List<T> sections = new ArrayList<T>();

    /**
     * When false, no row loads an image, playlists included.
     */
    private boolean showThumbnails;

    private ColorStateList countColorStateList;

    public BucketAdapter(final Context context, final List<T> items, final FontHelper fontHelper,
            boolean showThumbnails) {

        // Resource id 0 is passed because getView inflates getLayout itself rather than using
        // ArrayAdapter's default row.
        super(context, 0, items);

        this.fontHelper = fontHelper;
        initialize(context, showThumbnails);
    }

    public BucketAdapter(final Context context, final List<T> items, final FontHelper fontHelper) {
        this(context, items, fontHelper, true);
    }

    /**
     * Load in some of the initial resources as defined in the resources for the
     * given context.
     */
    private void initialize(final Context context, boolean showThumbnails) {

        countColorStateList = context.getResources().getColorStateList(
                R.color.actionbar_menuitem_textcolor);
        this.showThumbnails = showThumbnails;

    }

    /**
     * Overridable layout hook; any replacement must keep the text1, text2, count, bucketRow and
     * bucketIcon ids, because getView uses each of them without null checks.
     */
    public int getLayout() {
        return R.layout.bucket_item;
    }

    @Override
    public long getItemId(final int idx) {
        // Returns the model id, so every header row reports -1.
        return getItem(idx).getId();
    }

    @Override
    public View getView(final int index, View givenView, final ViewGroup parent) {

        final T item = getItem(index);

        ViewHolder holder = null;

        if (givenView == null) {

            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            givenView = layoutInflater.inflate(getLayout(), null);

            holder = new ViewHolder();
            holder.text1 = (TextView) givenView.findViewById(android.R.id.text1);
            holder.text2 = (TextView) givenView.findViewById(android.R.id.text2);
            holder.count = (TextView) givenView.findViewById(R.id.count);
            holder.bucketRow =(LinearLayout) givenView.findViewById(R.id.bucketRow);

            // enhance text features
            holder.count.setTypeface(fontHelper.getDefaultTypeFace(Typeface.NORMAL));
            // Fonts are applied only when a row is first inflated; recycled rows keep them.
            holder.text2.setTypeface(fontHelper.getDefaultTypeFace(Typeface.BOLD));

            holder.bucketIcon = (RemoteImageView) givenView.findViewById(R.id.bucketIcon);

            givenView.setTag(holder);

        } else {
            holder = (ViewHolder) givenView.getTag();
        }

        // Compared with the long value -1, the same value INVALID_ID holds.
        if(item.getId() == -1L) {
            holder.text2.setText(item.getName());
            holder.text2.setVisibility(View.VISIBLE);
            holder.bucketRow.setVisibility(View.GONE);
            // Releases any image that a recycled playlist row was showing or loading.
            holder.bucketIcon.onUnbind();
        } else {
            holder.bucketRow.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
            // Example: count 3 shows " (3)", while a count of 0 or less clears the text but leaves
            // the view visible.
            if(item.getCount() > 0) {
                String countText = " (" + item.getCount() + ")";
                holder.count.setText(countText);
            } else {
                holder.count.setText(null);
            }
            holder.text1.setText(item.getName());
            holder.text2.setText(null);
            holder.text2.setVisibility(View.GONE);

            if (showThumbnails && item instanceof Playlist) {
                holder.bucketIcon.setVisibility(View.VISIBLE);
                // Cleared first so a recycled row does not show the previous playlist's image
                // while the new one loads.
                holder.bucketIcon.setImageBitmap(null);

                String url = ((Playlist) item).getImage();
                holder.bucketIcon.load(new PlaylistImageUrlBuilder(url, url));
            }
            else {
                holder.bucketIcon.setVisibility(View.GONE);
                holder.bucketIcon.onUnbind();
            }
        }

        return givenView;

    }

    @Override
    public int getPositionForSection(final int index) {
        // An index equal to the section count, or any lookup before getSections, gives position 0.
        // Example: with headers at positions 0, 5 and 12, index 1 gives 5.
        return sections.size() > 0 && index != sections.size() ? getPosition(sections.get(index)) : 0;
    }

    @Override
    public int getSectionForPosition(final int position) {
        // Walks the sections in order and stops at the first one whose header lies after position,
        // returning the section before it. Example with headers at 0, 5 and 12: position 7 stops
        // at index 2 and returns 1, while position 20 runs past the end and returns 2.
        int sidx = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (getPositionForSection(i) > position && sidx <= position) {
                sidx = Math.max(0, i - 1);
                break;
            }
            sidx = i;
        }
        return sidx;
    }

    /**
     * Rebuilds the section list from the header items.
     */
    @Override
    public Object[] getSections() {
        sections = getBucketSections();
        return sections.toArray();
    }

    public List<T> getBucketSections() {
        final List<T> result = new ArrayList<T>();

        // Scans items in adapter order, so section order matches list order.
        for (int i = 0; i < getCount(); i++) {
            T item = getItem(i);
            if (item.getId() == -1L) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Hold references to the views for a bucket in the list.
     */
    private static class ViewHolder {

        TextView text1;
        TextView text2;
        TextView count;

        LinearLayout bucketRow;
        RemoteImageView bucketIcon;
    }

    /**
     * Equals the id that marks header rows.
     */
    public static final int INVALID_ID = -1;
}
