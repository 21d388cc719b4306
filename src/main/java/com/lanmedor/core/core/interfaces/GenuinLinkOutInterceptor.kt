package com.lanmedor.core.core.interfaces

import android.app.Activity
import android.content.Intent

/**
 * Host-app hook that receives LinkOut intents.
 */
fun interface GenuinLinkOutInterceptor {
    /**
     * Gets the activity along with the intent, so the intent can be handled from a live context.
     */
    fun onLinkOutIntercept(
        intent: Intent,
        activity: Activity,
    )
}
