/*
 * Waits out the given time and then shows the link-out preview for the held message. The preview
 * is shown only if the fragment is still attached, so a detached fragment is never touched.
 */
package com.lanmedor.lanmedor

import android.os.CountDownTimer
import com.lanmedor.core.data.model.MessageModel

class LinkOutsCountDownTimer(private val feedFragment: FeedFragment, private val messageModel: MessageModel, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        if (feedFragment.isAdded) {
            feedFragment.showLinkOutPreview(messageModel)
        }
    }

}
