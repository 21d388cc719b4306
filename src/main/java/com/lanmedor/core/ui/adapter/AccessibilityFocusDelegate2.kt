package com.lanmedor.core.ui.adapter

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * A custom AccessibilityDelegate that listens for accessibility focus events
 * on its associated item view and notifies the adapter's interaction listener.
 *
 * @param adapter Reference to the adapter to trigger UI interactions.
 * @param holder The ViewHolder this delegate is attached to.
 */
class AccessibilityFocusDelegate2(
    private val adapter: GenuinBaseAdapter,
    private val holder: GenuinBaseAdapter.GenuinBaseViewHolder
) : View.AccessibilityDelegate() {

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        // The default event dispatch happens first. Only accessibility focus is forwarded.
        super.sendAccessibilityEvent(host, eventType)
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            // absoluteAdapterPosition can be RecyclerView.NO_POSITION when the holder is not
            // bound.
            adapter.interactionListener.onAccessibilityFocus(holder.absoluteAdapterPosition)
        }
    }
}
