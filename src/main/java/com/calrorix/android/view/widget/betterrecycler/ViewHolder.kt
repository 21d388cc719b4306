package com.calrorix.android.view.widget.betterrecycler

import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val viewCache = SparseArray<View>()

    // Looks up a child view by id, caching it for later calls.
    operator fun <T : View> get(@IdRes idRes: Int): T {
        val foundView = viewCache[idRes]
        // Entries are never cleared, so a child swapped out of itemView keeps being returned.
        if (foundView != null) return foundView as T
        return itemView.findViewById<View>(idRes).apply {
            viewCache[idRes] = this
        } as T
    }
}
