/*
 * Lets accessibility services control a feed video. Scroll forward and scroll backward go to the
 * adapter's volume-up and volume-down seek handlers, with the holder's player and time bar. When
 * the row gains accessibility focus while its player is set to play, the listener's onPlayPauseIH
 * is called.
 */
package com.lanmedor.ui.ui.adapter

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

class SeekAccessibilityDelegate(
    private val adapter: FeedLoopAdapter,
    private val holder: FeedLoopAdapter.ViewLoopHolder
) : View.AccessibilityDelegate() {

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        when (action) {
            AccessibilityNodeInfo.ACTION_SCROLL_FORWARD -> {
                adapter.handleVolumeUpSeek(holder.player, holder.previewTimeBar)
            }
            AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD -> {
                adapter.handleVolumeDownSeek(holder.player, holder.previewTimeBar)
            }
        }
        // Super still runs for every action, including the two scroll actions handled above, and
        // its result is what gets returned.
        return super.performAccessibilityAction(host, action, args)
    }

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            val player = holder.player
            // A paused or missing player is left alone on focus. Only a player set to play
            // triggers onPlayPauseIH.
            if (player != null && player.playWhenReady) {
                if (adapter.listener != null) {
                    adapter.listener?.onPlayPauseIH()
                }
            }
        }

        super.sendAccessibilityEvent(host, eventType)
    }

}
