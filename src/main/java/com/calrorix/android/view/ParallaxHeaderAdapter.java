/*
 * RecyclerView adapter that maps items in itemList to two kinds of row. A ListHeader becomes an
 * empty spacer view sized from the header height, and a ListDivider becomes an inflated divider
 * row set up from the divider's height and colour. getItemViewType picks the type from the item's
 * class, onCreateViewHolder builds the matching holder, and onBindViewHolder passes divider items
 * to their holder.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.view.detail.DetailHeaderItemView;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;

public class ParallaxHeaderAdapter extends RecyclerView.Adapter<BaseItemViewAdapterHolder> {

    /**
     * Negative view types, matched in onCreateViewHolder; any other item class makes
     * getItemViewType throw.
     */
    public static final int HEADER = -1;
    public static final int LIST_DIVIDER = -2;

    /**
     * Both are read only when a header holder is created, so set them before the header row is
     * first built; later changes do not resize headers that already exist.
     */
    private int headerHeight;
    private int itemHeaderImageOffset;

    protected final List<Object> itemList = new ArrayList<>();

    protected final LayoutInflater inflater;
    protected final SvgCache svgCache;
    protected final Context context;

    public ParallaxHeaderAdapter(LayoutInflater inflater, SvgCache svgCache, Context context) {
        this.inflater = inflater;
        this.svgCache = svgCache;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = itemList.get(position);
        if (item instanceof ListHeader) {
            return HEADER;
        } else if (item instanceof ListDivider) {
            return LIST_DIVIDER;
        }
        throw new IllegalArgumentException("invalid list item type");
    }

    @Override
    public BaseItemViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER: {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, headerHeight - itemHeaderImageOffset);
                // The header row is a new plain View with only its size set.
                View view = new View(context);
                view.setLayoutParams(layoutParams);
                DetailHeaderItemView itemView = new DetailHeaderItemView(view, svgCache, context);
                return new DetailHeaderHolder(itemView);
            }
            case LIST_DIVIDER: {
                // Inflated with attachToRoot false so that RecyclerView can attach the row itself.
                View view = inflater.inflate(R.layout.list_item_divider, parent, false);
                ListDividerItemView itemView = new ListDividerItemView(view, svgCache, context);
                return new ListDividerHolder(itemView);
            }
        }
        // Reached only for a view type other than the two above.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseItemViewAdapterHolder holder, int position) {
        Object item = itemList.get(position);
        // Header holders need no data, so only dividers are bound. The item is cast to
        // ListDivider, which relies on getItemViewType having matched the holder to the item.
        if (holder instanceof ListDividerHolder) {
            ((ListDividerHolder) holder).bind((ListDivider) item);
        }
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setItemHeaderImageOffset(int itemHeaderImageOffset) {
        this.itemHeaderImageOffset = itemHeaderImageOffset;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class ListDividerHolder extends BaseItemViewAdapterHolder<ListDivider> {
        ListDividerItemView listDividerItemView;

        public ListDividerHolder(ListDividerItemView listDividerItemView) {
            super(listDividerItemView);
            this.listDividerItemView = listDividerItemView;
        }

        @Override
        public void bind(ListDivider dataObject) {
            listDividerItemView.initView(dataObject.getHeight(), dataObject.getSidePadding(), dataObject.getColor());
        }
    }

    static class DetailHeaderHolder extends BaseItemViewAdapterHolder<ListHeader> {
        public DetailHeaderHolder(DetailHeaderItemView itemView) {
            super(itemView);
        }

        @Override
        public void bind(ListHeader dataObject) {
        }
    }

}
