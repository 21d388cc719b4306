package com.lanmedor.ui.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.Utility

/** Scrolling a contacts list closes the keyboard, so more of the list shows. */
class ContactsScrollListener(private val fragment: ContactsSyncFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) fragment.activity?.let { Utility.hideKeyboard(it) }
    }
}
