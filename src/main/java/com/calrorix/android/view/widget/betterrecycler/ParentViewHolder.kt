/*
 * Holder that creates its own BetterRecyclerViewAdapter once per instance and keeps it as
 * innerAdapter.
 */
package com.calrorix.android.view.widget.betterrecycler

import android.view.View

class ParentViewHolder(itemView: View) : ViewHolder(itemView) {

    val innerAdapter = BetterRecyclerViewAdapter()
}
