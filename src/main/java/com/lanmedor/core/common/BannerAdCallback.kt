/*
 * Adapts the banner ad event callback to two lambdas, running the interface's default handling
 * before the impression or click lambda.
 */
package com.lanmedor.core.common

import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback

class BannerAdCallback(
    private val onImpression: () -> Unit,
    private val onClick: () -> Unit
) : BannerAdEventCallback {

    override fun onAdImpression() {
        super.onAdImpression()
        onImpression()
    }

    override fun onAdClicked() {
        super.onAdClicked()
        onClick()
    }
}
