/*
 * Maps accessibility scroll actions on a feed row to the adapter's seek handlers. When
 * accessibility focus lands on a row whose player is set to play, it calls the listener's
 * onPlayPauseIH.
 */
package com.lanmedor.core.ui.adapter

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

internal class ViewHolderAccessibilityDelegate(
    private val adapter: FeedRTAdapter,
    private val holder: FeedRTAdapter.ViewHolder
) :
    View.AccessibilityDelegate() {
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        when (action) {
            AccessibilityNodeInfo.ACTION_SCROLL_FORWARD -> adapter.handleVolumeUpSeek(
                holder.player,
                holder.previewTimeBar
            )

            AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD -> adapter.handleVolumeDownSeek(
                holder.player,
                holder.previewTimeBar
            )
        }
        // The default handling still runs and its result is returned, whether or not a seek was
        // triggered.
        return super.performAccessibilityAction(host, action, args)
    }

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && holder.player != null && holder.player!!.playWhenReady) adapter.listener
            ?.onPlayPauseIH()
        super.sendAccessibilityEvent(host, eventType)
    }
}
