/*
 * Fills a native ad view with the ad's assets the first time its host view is laid out, choosing
 * which assets to show from the host's measured size. The listener removes itself and maps the
 * width-to-height ratio to an AdAspectRatio. For that ratio, it compares the width in dp against
 * fixed thresholds to set four layout flags. It then binds and fills the asset views, applies
 * visibility and padding, registers the ad, and makes refs.root the only child of group.
 */
package com.lanmedor.core.common

import android.view.View
import android.view.ViewGroup
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.BGAdManager.AdAspectRatio
import com.lanmedor.core.data.model.EPIdentityModel
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd

internal class NativeAdLayoutListener(
    private val skipAspectRatio: Boolean,
    private val manager: BGAdManager,
    private val refs: NativeAdBindingRefs,
    private val ad: NativeAd,
    private val model: EPIdentityModel?,
    private val group: ViewGroup
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing the listener first means the setup runs once, so later layout passes do not
        // repeat it, including those caused by the view changes below.
        v.removeOnLayoutChangeListener(this)
        //setting visibility for ad asset
        var isBodyVisible = true
        var isLogoVisible = true
        // When this ends false, the body view is capped at one line further down; when true, the
        // body's maxLines stays as the layout set it.
        var isSingleLineDescription = true // description can be 1 line or 2 lines
        var isReducedCTAPadding = false
        // With skipAspectRatio set, all flags keep their defaults: body and advertiser shown, no
        // line cap, and the layout's own CTA padding.
        if (!skipAspectRatio) {
            // This is float division, so a zero height yields infinity or NaN rather than an
            // exception, and that value goes to AdAspectRatio.from.
            val ratio = v.width.toFloat() / v.height
            val width = Utility.pxToDp(v.width, manager.context)
            val height = Utility.pxToDp(v.height, manager.context)
            val aspectRatio = AdAspectRatio.from(ratio)
            Utility.showLog("BGAdManager", "height=$height, width=$width, aspectRatio=$ratio")

            when (aspectRatio) {
                AdAspectRatio.ASPECT_4_3 -> {
                    if (width <= 220f) {
                        isReducedCTAPadding = true
                    }
                    if (width <= 244f) {
                        isSingleLineDescription = false
                    }
                    if (width <= 192f) {
                        isBodyVisible = false
                        isLogoVisible = false
                    }
                }

                // Example: a 16:9 ad 300 dp wide gets reduced CTA padding, no advertiser view and
                // a one-line body, but keeps the body because 300 is above 256; at 250 dp the body
                // is hidden too.
                AdAspectRatio.ASPECT_16_9 -> {
                    if (width <= 361f) {
                        isReducedCTAPadding = true
                        isLogoVisible = false
                    }
                    // if width is higher than 321 then we can have 2 line description but if 321 or lower we will have 1 line description
                    if (width <= 321f) {
                        isSingleLineDescription = false
                    }
                    if (width <= 256f) {
                        isBodyVisible = false
                    }
                }

                AdAspectRatio.ASPECT_1_1 -> {
                    if (width <= 280f) {
                        isReducedCTAPadding = true
                        isSingleLineDescription = false
                    }

                    if (width <= 256f) {
                        isBodyVisible = false
                        isLogoVisible = false
                    }
                }

                AdAspectRatio.ASPECT_3_4 -> {
                    if (width <= 293f) {
                        isReducedCTAPadding = true
                    }
                    if (width <= 325f) {
                        isSingleLineDescription = false
                    }
                    if (width <= 256f) {
                        isBodyVisible = false
                        isLogoVisible = false
                    }
                }

                AdAspectRatio.ASPECT_9_16, AdAspectRatio.NONE -> {
                    if (width <= 184f) {
                        isReducedCTAPadding = true
                        isSingleLineDescription = false
                    }
                    if (width <= 160f) {
                        isBodyVisible = false
                        isLogoVisible = false
                    }
                }

                else -> {}
            }
        }

        // These calls tell the ad view which child shows which asset. They happen before the text
        // is set and before registerNativeAd below.
        refs.root.setAdvertiserView(refs.adAdvertiser)
        refs.root.setBodyView(refs.adBody)
        refs.root.setCallToActionView(refs.adCallToAction)
        refs.root.setHeadlineView(refs.adHeadline)
        refs.root.setIconView(refs.adAppIcon)

        refs.adAdvertiser.text = ad.advertiser
        refs.adBody.text = ad.body
        refs.adCtaText.text = ad.callToAction
        refs.adHeadline.text = ad.headline
        // A missing icon sets a null drawable; the icon's visibility is decided separately below.
        refs.adAppIcon.setImageDrawable(ad.icon?.drawable)

        // Assets are not guaranteed to be in the native ad, make sure to check them before displaying them.
        if (isLogoVisible) {
            // Even when the size allows it, the manager can still hide this view based on the ad's
            // advertiser value.
            refs.adAdvertiser.visibility =
                manager.getAssetViewVisibility(ad.advertiser)
        } else {
            refs.adAdvertiser.visibility = View.GONE
        }

        if (isBodyVisible) {
            refs.adBody.visibility =
                manager.getAssetViewVisibility(ad.body)
            if (!isSingleLineDescription) {
                refs.adBody.maxLines = 1
            }
        } else {
            refs.adBody.visibility = View.GONE
        }

        // The size flags do not affect the CTA, headline and icon; only the manager's check on
        // each asset decides their visibility.
        refs.adCallToAction.visibility =
            manager.getAssetViewVisibility(ad.callToAction)
        refs.adHeadline.visibility =
            manager.getAssetViewVisibility(ad.headline)
        refs.adAppIcon.visibility =
            manager.getAssetViewVisibility(ad.icon)

        //from EP Metadata, check if we need to show ad duration or not
        if (SDKSettings.shouldDisplayInfeedAdDuration(model)) {
            refs.adDuration.visibility = View.VISIBLE
        } else {
            refs.adDuration.visibility = View.GONE
        }

        // Only the narrow case overrides padding, to 8 dp left and right and 2 dp top and bottom;
        // otherwise the container keeps its existing padding.
        if (isReducedCTAPadding) {
            //reduces height of the CTA button
            val reducedCTAPadding = Utility.dpToPx(
                2f, manager.context).toInt()
            val reducedCTAHorizontalPadding =
                Utility.dpToPx(8f, manager.context).toInt()

            refs.adCtaContainer.setPadding(reducedCTAHorizontalPadding, reducedCTAPadding,
                reducedCTAHorizontalPadding, reducedCTAPadding)
        }
        // Associate the NativeAdView view with the native ad object. This is
        // required to make the ad clickable. Call this method after the NativeAdView
        // and the NativeAd objects have been populated.
        refs.root.registerNativeAd(ad, refs.adMedia)
        // Remove the old native ad if any.
        group.removeAllViews()
        // Add the new NativeAdView just programmatically created
        group.addView(refs.root)
    }
}
