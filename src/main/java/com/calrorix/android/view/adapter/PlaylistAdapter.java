/*
 * Binds Playlist items to rows that show the playlist name in bold, then its count in normal
 * weight, plus a remote thumbnail. Both typefaces are looked up on every bind through FontHelper
 * for the language LanguageManager reports, so the text follows the current app language. Rows are
 * recycled through a ViewHolder kept in the view tag, and item ids come from each playlist's id.
 */
package com.calrorix.android.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.CustomTypefaceSpan;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.view.widget.PlaylistImageUrlBuilder;
import com.calrorix.android.core.view.widget.RemoteImageView;

import java.util.List;

public class PlaylistAdapter extends ArrayAdapter<Playlist> {
	
	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = PlaylistAdapter.class.getSimpleName();
	
    /**
     * Recycled rows keep the layout they were first inflated with; a value set later through
     * setLayout applies only to newly inflated rows.
     */
    private int               layout = R.layout.playlist_item;
    private ColorStateList    countColorStateList;
    private FontHelper fontHelper;
	private LanguageManager languageManager;

    public PlaylistAdapter(Context context, List<Playlist> result, FontHelper fontHelper, LanguageManager languageManager) {
        super(context, 0, result);
        Resources resources = context.getResources();
        countColorStateList = resources.getColorStateList(R.color.actionbar_menuitem_textcolor);
        this.fontHelper = fontHelper;
        this.languageManager = languageManager;
    }

    /**
     * Matches the four-argument constructor except that it also replaces the row layout.
     */
    public PlaylistAdapter(Context context, List<Playlist> result, FontHelper fontHelper, LanguageManager languageManager, int layout) {
        super(context, 0, result);
        Resources resources = context.getResources();
        countColorStateList = resources.getColorStateList(R.color.actionbar_menuitem_textcolor);
        this.fontHelper = fontHelper;
        this.languageManager = languageManager;
        setLayout(layout);
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public long getItemId(int position) {
        // Returns the playlist's own id, so rows stay identified by playlist rather than by
        // position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the root's layout params while
            // leaving it to the list to add the row.
            view = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.thumbnailView = (RemoteImageView) view.findViewById(R.id.thumbnail);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        Playlist playlist = getItem(position);
        
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The name length is taken before anything is appended, so it marks where the bold span
        // ends and the normal span begins.
        int nameLength = playlist.getName().length();
        // For a name "Jazz" with count 7 the text becomes "Jazz (7)", with bold over 0 to 4 and
        // normal over 4 to 8.
        spannableStringBuilder.append(playlist.getName()).append(" (").append(playlist.getCount()+"").append(")");

        spannableStringBuilder.setSpan(
                new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), Typeface.BOLD)),
                0,
                nameLength,
                0);

        // This span runs from the end of the name to the end of the built text, so it covers the
        // space, the brackets and the count.
        spannableStringBuilder.setSpan(
                new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), Typeface.NORMAL)),
                nameLength,
                spannableStringBuilder.length(),
                0);

        // Logs the name length and total length, which show where the two spans split.
        LOG.d(TAG, "nameLength: " + nameLength + " spannableStringBuilder: " + spannableStringBuilder.length());
        viewHolder.titleView.setText(spannableStringBuilder);
        
        // Clearing the bitmap before loading stops a recycled row from briefly showing another
        // playlist's image.
        viewHolder.thumbnailView.setImageBitmap(null);
        PlaylistImageUrlBuilder imageUrlBuilder = new PlaylistImageUrlBuilder(playlist.getImage(), null);
        viewHolder.thumbnailView.load(imageUrlBuilder);

        return view;
    }

    private static class ViewHolder {
        TextView      titleView;
        RemoteImageView thumbnailView;
    }

}
