/*
 * Dismisses the keyboard when the user starts dragging either list of AddModeratorsActivity,
 * clearing the search box's focus first; it acts only at the start of a drag and only while the
 * box has focus.
 */
package com.lanmedor.ui.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.Utility

class SearchScrollListener(private val activity: AddModeratorsActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (activity.binding.searchView.hasFocus()) {
                activity.binding.searchView.clearFocus()
                Utility.hideKeyboard(activity, activity.binding.searchView)
            }
        }
    }
}
