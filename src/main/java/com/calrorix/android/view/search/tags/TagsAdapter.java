/*
 * Adapts topic list items to RecyclerView rows, each shown by a TagsListItemView inside a plain
 * ViewHolder. Item lookup and the featured list come from BaseFeaturedAdapter, with the featured
 * rows placed at the start of the list. When a row is bound, the adapter decides whether its item
 * shows a label: the first row shows one if it is featured, and a later row shows one when its
 * position within the non-featured part is a key of the base class's position map.
 */
package com.calrorix.android.view.search.tags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseFeaturedAdapter;
import com.calrorix.android.view.svg.SvgCache;

public class TagsAdapter extends BaseFeaturedAdapter<TagsAdapter.ViewHolder> {

    private SvgCache svgCache;
    private Context context;

    /**
     * The holder keeps the row view wrapper so that bind can pass a new item to it without looking
     * up child views again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TagsListItemView view;
        public ViewHolder(TagsListItemView view){
            super(view.getItemView());
            this.view = view;
        }

        public void bind(TagsListItem item){
            view.setItem(item);
        }
    }

    public TagsAdapter(SvgCache svgCache, Context context){
        this.svgCache = svgCache;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_tag, parent, false);
        // Every row gets the adapter's shared svgCache and context. All rows use list_item_tag,
        // whatever the view type.
        TagsListItemView view = new TagsListItemView(itemView, svgCache, context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast assumes that every item in the adapter, featured or not, is a TagsListItem.
        TagsListItem item = (TagsListItem) getItem(position);

        // set label attribute if header
        if(position < featuredItems.size()){
            // Inside the featured range, only position 0 can switch a label on, and only when its
            // item is featured. Other featured rows keep whatever showLabel value their item
            // already holds.
            if(position == 0){
                if(item.isFeatured()) {
                    item.setShowLabel(true);
                }
            }
        }else{
            // Positions past the featured rows are shifted down by the featured count before the
            // map lookup. With 3 featured items, position 5 checks key 2, and showLabel is set
            // true or false explicitly.
            if (getPositionMap().containsKey(position-featuredItems.size())) {
                item.setShowLabel(true);
            }else{
                item.setShowLabel(false);
            }
        }
        holder.bind(item);
    }
}
