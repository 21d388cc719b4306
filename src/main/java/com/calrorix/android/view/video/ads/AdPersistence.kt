/*
 * Holds at most one AdWrapper in a singleton and hands it out once: a take returns it only for a
 * matching session id, and always clears it.
 */
package com.calrorix.android.view.video.ads

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdPersistence @Inject constructor() {
    private var currentAdWrapper: AdWrapper? = null

    fun putAdWrapper(adWrapper: AdWrapper) {
        currentAdWrapper = adWrapper
    }

    fun takeAdWrapper(sessionId: String?): AdWrapper? {
        val adWrapper = if (sessionId == currentAdWrapper?.sessionId) currentAdWrapper else null
        currentAdWrapper = null
        return adWrapper
    }

}
