/*
 * Recycler adapter for the events list, built on BaseFeaturedAdapter, from which getItem,
 * featuredItems and getPositionMap are inherited. Each row is inflated from list_item_search_tag
 * and wrapped in an EventsListItemView. Binding decides per position whether the item's index
 * label shows, then hands the item to the view.
 */
package com.calrorix.android.view.search.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseFeaturedAdapter;
import com.calrorix.android.view.svg.SvgCache;

public class EventsAdapter extends BaseFeaturedAdapter<EventsAdapter.ViewHolder> {

    private SvgCache svgCache;
    private Context context;

    public EventsAdapter(SvgCache svgCache, Context context) {
        this.svgCache = svgCache;
        this.context = context;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_tag, parent, false);
        EventsListItemView view = new EventsListItemView(itemView, svgCache, context);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        EventsListItem item = (EventsListItem) getItem(position);
        // Positions below featuredItems.size() are featured rows. Only the first of them, and only
        // if it is featured, gets its label switched on; the others keep whatever flag they had.
        // Later rows show a label when the position map holds their index among the non-featured
        // items, so with 2 featured items, position 5 checks key 3.
        if (position < featuredItems.size()) {
            if (position == 0 && item.isFeatured()) {
                item.setShowLabel(true);
            }
        } else {
            item.setShowLabel(getPositionMap().containsKey(position - featuredItems.size()));
        }
        holder.bind(item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        EventsListItemView view;

        public ViewHolder(EventsListItemView view) {
            super(view.getItemView());
            this.view = view;
        }

        public void bind(EventsListItem item) {
            view.setItem(item);
        }
    }
}
