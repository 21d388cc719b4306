package com.lanmedor.ui.common

import android.content.Context

/** "Pin anyway" in the pin-limit dialog: pins the loop, replacing the oldest pinned one on the server. */
class ForcePinLoopAction(
    private val context: Context,
    private val currentPinCount: Int,
    private val chatId: String,
    private val communityId: String
) : () -> Unit {
    override fun invoke() {
        LoopVideoPinUnpinManager.pinLoop(context, true, currentPinCount, chatId, communityId, true)
    }
}
