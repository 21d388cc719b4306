/*
 * Waits once for the given time, then asks the adapter to redraw its focused item with the
 * link-out payload.
 */
package com.lanmedor.core.ui.adapter

import android.os.CountDownTimer

class PrepareLinkOutsTimer(
    millisInFuture: Long,
    private val adapter: GenuinBaseAdapter
) : CountDownTimer(millisInFuture, millisInFuture) {

    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        adapter.notifyItemChanged(adapter.focusPosition, GenuinBaseAdapter.PAYLOAD_LINK_OUT)
    }
}
