/*
 * Contract for a list card that accepts a click listener and an item to show.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.view.home.ListItemClickListener;

public interface RecyclerCard {
    void setCardClickListener(ListItemClickListener listener);
    void setItem(Object item);
}
