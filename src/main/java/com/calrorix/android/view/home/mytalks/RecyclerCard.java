package com.calrorix.android.view.home.mytalks;

import com.calrorix.android.view.home.ListItemClickListener;

/**
 * Items are passed as Object. Each implementation decides which types it accepts.
 */
public interface RecyclerCard {
  /** Set the click listener. */
  public void setCardClickListener(ListItemClickListener clickListener);

  /** Sets the item. */
  public void setItem(final Object item);
}
