/*
 * Counts down while ignoring every tick, then asks the fragment to show one message's link-out
 * preview.
 */
package com.lanmedor.ui.ui.fragment

import android.os.CountDownTimer
import com.lanmedor.core.data.model.MessageModel

class LinkOutCountDownTimer(private val fragment: FeedLoopFragment, private val model: MessageModel, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        // The timer can outlive the fragment, so a detached fragment is skipped.
        if(fragment.isAdded) {
            fragment.showLinkOutPreview(model)
        }
    }
}
