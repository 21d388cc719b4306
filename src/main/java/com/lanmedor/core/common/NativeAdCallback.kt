/*
 * Forwards native ad click and impression events to the caller's two lambdas, without calling the
 * interface's default implementations.
 */
package com.lanmedor.core.common

import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback

class NativeAdCallback(private val onImpression: () -> Unit,
    private val onClick: () -> Unit) : NativeAdEventCallback {

    override fun onAdClicked() {
        onClick()
    }

    /**
     * Called when the ad generates an impression.
     */
    override fun onAdImpression() {
        onImpression()
    }
}
