/*
 * Binds language rows into a RecyclerView list made of a top section of featured items followed by
 * an index section. onCreateViewHolder inflates the row layout and wraps it in a
 * LanguagesListItemView that shares the adapter's SvgCache and Context. onBindViewHolder decides
 * for each position whether the item's index label shows, then passes the item to the ViewHolder,
 * which forwards it to that view.
 */
package com.calrorix.android.view.search.languages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseFeaturedAdapter;
import com.calrorix.android.view.svg.SvgCache;

public class LanguagesAdapter extends BaseFeaturedAdapter<LanguagesAdapter.ViewHolder> {

    private SvgCache svgCache;
    private Context context;

    public LanguagesAdapter(SvgCache svgCache, Context context) {
        this.svgCache = svgCache;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_language,
                parent, false);
        LanguagesListItemView view = new LanguagesListItemView(v, svgCache, context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LanguagesListItem item = (LanguagesListItem) getItem(position);

        // Positions below featuredItems.size() belong to the top section. Only position 0 can
        // switch its label on here, and only when its item reports isFeatured.
        if (position < featuredItems.size()) {
            // position is in the top section
            if (position == 0 && item.isFeatured()) {
                item.setShowLabel(true);
            }
        } else {
            // position is in the index section
            item.setShowLabel(getPositionMap().containsKey(position - featuredItems.size()));
        }

        holder.bind(item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LanguagesListItemView view;

        public ViewHolder(LanguagesListItemView view) {
            super(view.getItemView());

            this.view = view;
        }

        public void bind(LanguagesListItem item) {
            view.setItem(item);
        }
    }
}
