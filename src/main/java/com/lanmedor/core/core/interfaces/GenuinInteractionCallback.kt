package com.lanmedor.core.core.interfaces

import android.app.Activity

interface GenuinInteractionCallback {
    /**
     * callback defaults to null, so implementations must check it before replying.
     */
    fun onInteraction(
        map: HashMap<String, Any>?,
        activity: Activity,
        callback : ((HashMap<String, Any>?) -> Unit)? = null
    )
}
