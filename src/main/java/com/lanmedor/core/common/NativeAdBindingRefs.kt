/*
 * Gathers the views of the standard and autoplay native ad layouts into one value type, so code
 * that fills in an ad can use either layout through the same set of references. Each toRefs
 * extension copies every view from its binding into the matching field one to one. Each field
 * holds the view object itself, so changes made through the refs show up in the inflated layout.
 * Only adCtaContainer is declared var, so it can be reassigned after the refs are built.
 */
package com.lanmedor.core.common

import android.widget.LinearLayout
import com.lanmedor.core.databinding.GmaNativeAdsAutoplayBinding
import com.lanmedor.core.databinding.GmaNativeAdsBinding
import com.lanmedor.core.ui.customview.CircleImageView
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomTextView
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView

/**
 * Common container for the views of the Native Ad ViewBinding classes.
 */
data class NativeAdBindingRefs(
    val root: NativeAdView,
    val adMedia: MediaView,
    val adAppIcon: CircleImageView,
    val adAdvertiser: CustomTextView,
    val adHeadline: CustomTextView,
    val adBody: CustomTextView,
    val adCallToAction: CustomCardView,
    val adCtaText: CustomTextView,
    val adCardView: CustomCardView,
    val adDuration: CustomTextView,
    var adCtaContainer: LinearLayout
)

/**
 * Extension function to convert standard Native Ad binding to common refs.
 */
fun GmaNativeAdsBinding.toRefs(): NativeAdBindingRefs {
    /**
     * Both bindings expose views under the same names, so this mapping and the one below take the
     * same fields in the same order, differing only in the receiver type.
     */
    return NativeAdBindingRefs(
        root = this.root,
        adMedia = this.adMedia,
        adAppIcon = this.adAppIcon,
        adAdvertiser = this.adAdvertiser,
        adHeadline = this.adHeadline,
        adBody = this.adBody,
        adCallToAction = this.adCallToAction,
        adCtaText = this.adCtaText,
        adCardView = this.adCardView,
        adDuration = this.adDuration,
        adCtaContainer = this.adCtaContainer
    )
}

/**
 * Extension function to convert Autoplay Native Ad binding to common refs.
 */
fun GmaNativeAdsAutoplayBinding.toRefs(): NativeAdBindingRefs {
    // Filling a NativeAdBindingRefs from this binding means later code does not need to know which
    // of the two layouts was inflated.
    return NativeAdBindingRefs(
        root = this.root,
        adMedia = this.adMedia,
        adAppIcon = this.adAppIcon,
        adAdvertiser = this.adAdvertiser,
        adHeadline = this.adHeadline,
        adBody = this.adBody,
        adCallToAction = this.adCallToAction,
        adCtaText = this.adCtaText,
        adCardView = this.adCardView,
        adDuration = this.adDuration,
        adCtaContainer = this.adCtaContainer
    )
}
