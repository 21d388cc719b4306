/*
 * Shows one mixed list in a RecyclerView: an optional presented-by row, then header items, then
 * the caller's items. setItems builds the flat itemList in that order. getItemViewType maps each
 * entry to one of four view types by its class, onCreateViewHolder inflates a layout and wraps it
 * in a matching holder, and onBindViewHolder sends the entry to that holder's bind. Header items
 * reuse the plain item layout and differ only by a visible overlay. The configuration and click
 * listener are kept here and handed to holders when they are created or bound.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.myted.CategoryHeaderView;
import com.calrorix.android.view.home.myted.SortSection;
import com.calrorix.android.view.home.myted.listitems.BaseListItem;
import com.calrorix.android.view.home.myted.listitems.CategoryHeaderListItem;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends RecyclerView.Adapter<BaseItemViewAdapterHolder> {
    /**
     * View type codes returned by getItemViewType: HEADER is the presented-by row and
     * HEADER_LIST_ITEM a wrapped header entry.
     */
    private static final int HEADER = 0;
    private static final int CATEGORY_HEADER = 1;
    private static final int LIST_ITEM = 2;
    private static final int HEADER_LIST_ITEM = 3;

    private final Context context;
    private final LayoutInflater inflater;
    private final SvgCache svgCache;
    /**
     * Rows in display order, mixing PresentedByListItem, HeaderItemListItem wrappers and the
     * caller's own objects; adapter positions index straight into this list.
     */
    private final List<Object> itemList = new ArrayList<>();
    private boolean showPresentedBy;
    private BaseListItem.Configuration configuration;
    private TalkClickListener talkClickListener;

    public BaseListAdapter(LayoutInflater inflater, SvgCache svgCache, Context context){
        this.inflater = inflater;
        this.svgCache = svgCache;
        this.context = context;
    }

    /**
     * Read only in onCreateViewHolder, so holders that already exist keep the configuration they
     * were built with; set it before the list first shows.
     */
    public void setConfiguration(BaseListItem.Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * items must not be null because it is read unconditionally; headers may be null. With
     * showPresentedBy true, headers [h] and items [a, b], the list becomes [presented-by,
     * header(h), a, b], four rows; with both lists empty no presented-by row is added and the
     * count is zero.
     */
    public void setItems(List<Object> headers, List<Object> items) {
        itemList.clear();
        if (showPresentedBy && (!items.isEmpty() || (headers != null && !headers.isEmpty()))) {
            itemList.add(new PresentedByListItem());
        }

        if (headers != null) {
            for (Object header : headers) {
                itemList.add(new HeaderItemListItem(header));
            }
        }

        itemList.addAll(items);
        // Refreshes every row, since any part of the list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so callers cannot change the adapter's rows; the copy still holds the
     * presented-by and header wrapper entries.
     */
    public List<Object> getItems() {
        return new ArrayList<>(itemList);
    }

    /**
     * Takes effect only on the next setItems call; the current list is not rebuilt.
     */
    public void setShowPresentedBy(boolean showPresentedBy) {
        this.showPresentedBy = showPresentedBy;
    }

    @Override
    public int getItemViewType(int position) {
        final Object object = itemList.get(position);
        // Wrapped headers are tested first and get their own type, which onCreateViewHolder builds
        // with the plain item layout.
        if (object instanceof HeaderItemListItem) {
            return HEADER_LIST_ITEM;
        }
        if (object instanceof PresentedByListItem) {
            return HEADER;
        } else if (object instanceof CategoryHeaderListItem) {
          return CATEGORY_HEADER;
        }
        return LIST_ITEM;
    }

    @Override
    public BaseItemViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewAdapterHolder holder = null;
        // getItemViewType yields only these four codes, so each of them leads to a non-null
        // holder.
        switch (viewType) {
          case HEADER_LIST_ITEM:
          case LIST_ITEM: {
            final View itemView = inflater.inflate(R.layout.talk_list_item, parent, false);
            final BaseListItem talkListItem = new BaseListItem(itemView, svgCache, context);
            // Each list holder keeps the configuration held at the moment it is created.
            holder = new ListItemAdapterHolder(talkListItem, configuration);
          } break;
  
          case CATEGORY_HEADER: {
            final View itemView = inflater.inflate(R.layout.talk_list_sort_header, parent, false);
            final CategoryHeaderView categoryHeaderView = new CategoryHeaderView(itemView, svgCache, context);
            holder = new CategoryHeaderAdapterHolder(categoryHeaderView);
          } break;
  
          case HEADER: {
            final View itemView = inflater.inflate(R.layout.presented_by, parent, false);
            final PresentedByView presentedByView = new PresentedByView(itemView, svgCache, context);
            holder = new PresentedByAdapterHolder(presentedByView);
          } break;
        }
      return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewAdapterHolder holder, int position) {
      Object item = itemList.get(position);
      if(holder instanceof ListItemAdapterHolder) {
        // A holder can be reused between a header row and a plain row, so the overlay is set on
        // both branches; the wrapper is unwrapped so the list item binds the header object itself.
        if (item instanceof  HeaderItemListItem) {
          item = ((HeaderItemListItem)item).wrapped;
          ((ListItemAdapterHolder)holder).showHeaderOverlay(true);
        } else {
          ((ListItemAdapterHolder)holder).showHeaderOverlay(false);
        }
        ((ListItemAdapterHolder)holder).bind(Pair.create(item, talkClickListener));
      } else if (holder instanceof CategoryHeaderAdapterHolder) {
        // The cast holds because this holder is only created for entries that getItemViewType
        // found to be CategoryHeaderListItem.
        SortSection sortSection = ((CategoryHeaderListItem)item).getSortSection();
        ((CategoryHeaderAdapterHolder)holder).bind(sortSection);
      } else if(holder instanceof PresentedByAdapterHolder){
        ((PresentedByAdapterHolder)holder).bind(null);
      }
    }

  @Override
  public void onViewRecycled(BaseItemViewAdapterHolder holder) {
    super.onViewRecycled(holder);
    // Lets the holder release what bind attached before the view is reused for another position.
    holder.unbind();
  }

  @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The listener is read at bind time, so rows bound after this call get it; rows already on
     * screen keep the old one until rebound.
     */
    public void setTalkClickListener(TalkClickListener talkClickListener) {
        this.talkClickListener = talkClickListener;
    }

  /**
   * view holder for category headers
   */
  static class CategoryHeaderAdapterHolder extends BaseItemViewAdapterHolder<SortSection> {
    private CategoryHeaderView categoryHeaderView;

    public CategoryHeaderAdapterHolder(CategoryHeaderView categoryHeaderView) {
      super(categoryHeaderView);
      this.categoryHeaderView = categoryHeaderView;
    }

    @Override
    public void bind(SortSection sortSection) {
      // Shows the section's string resource as the header text.
      categoryHeaderView.setHeaderText(sortSection.textRes);
    }
  }

  static class PresentedByAdapterHolder extends BaseItemViewAdapterHolder<Object> {
        public PresentedByAdapterHolder(PresentedByView presentedByView) {
            super(presentedByView);
        }

        /**
         * The presented-by row takes no per-position data.
         */
        @Override
        public void bind(Object o) {
        }
    }

    /**
     * view holder for list items
     */
    public static class ListItemAdapterHolder extends BaseItemViewAdapterHolder<Pair<Object, TalkClickListener>> {
      BaseListItem talkListItem;
      private final BaseListItem.Configuration configuration;
      private View headerOverlay;

      public ListItemAdapterHolder(BaseListItem talkListItem, BaseListItem.Configuration configuration) {
        super(talkListItem);
        this.talkListItem = talkListItem;
        this.configuration = configuration;
        // Looked up once per holder; the talk_list_item layout must contain R.id.headerOverlay or
        // showHeaderOverlay fails on a null view.
        headerOverlay = talkListItem.getItemView().findViewById(R.id.headerOverlay);
      }

      @Override
      public void bind(Pair<Object, TalkClickListener> data) {
        // first is the row object and second the click listener, as packed by onBindViewHolder.
        talkListItem.bindItem(data.first, data.second, configuration);
      }

      public void showHeaderOverlay(boolean shouldShow) {
        // GONE rather than INVISIBLE, so a hidden overlay takes no space in the row.
        headerOverlay.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
      }
    }
}
