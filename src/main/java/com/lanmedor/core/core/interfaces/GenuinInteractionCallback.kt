package com.lanmedor.core.core.interfaces

import android.app.Activity

interface GenuinInteractionCallback {
    /**
     * callback defaults to null, so implementations must check it before replying. activity is
     * null for status queries that don't come from a screen.
     */
    fun onInteraction(
        map: Map<String, Any?>?,
        activity: Activity?,
        callback : ((Map<String, Any?>?) -> Unit)? = null
    )
}
