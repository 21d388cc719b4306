/*
 * Places a list of featured items ahead of the indexed items, so positions run through the
 * featured items first and then continue into the base adapter's list.
 */
package com.calrorix.android.view;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.section.Indexable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeaturedAdapter<VH extends RecyclerView.ViewHolder> extends BaseIndexableAdapter<VH> {
  protected List<FeaturedItem> featuredItems = new ArrayList<>();

  /**
   * Copies the given items into this adapter's own list, so later changes to the caller's list are
   * not seen. A null argument throws at addAll after the old items are already cleared.
   */
  public void setFeaturedItems(List<FeaturedItem> featuredItems) {
    this.featuredItems.clear();
    this.featuredItems.addAll(featuredItems);
  }

  @Override
  public Indexable getItem(int position) {
    // With 2 featured items, positions 0 and 1 return featured items and position 3 returns base
    // item 3 - 2 = 1. The base class's positionMap is not shifted by this offset.
    if (position < featuredItems.size()) return featuredItems.get(position);
    return super.getItem(position - featuredItems.size());
  }

  @Override
  public int getItemCount() {
    return super.getItemCount() + featuredItems.size();
  }
}
