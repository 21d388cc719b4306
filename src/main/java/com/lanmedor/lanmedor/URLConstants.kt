package com.lanmedor.lanmedor

import android.content.Context

/** Web addresses the SDK's screens open, and the suffix mixed into generated device tokens. */
object URLConstants {
    /** Brand sign-up site; BrandWalkthroughActivity appends /signup?... */
    @JvmField
    var BRAND_UPGRADE_URL: String = "https://brand.stream-share.example"

    /** Appended to a random UUID before it is encrypted into the stored device token. */
    const val RANDOM_KEY_APPEND: String = "_genuin_device"

    /** Host of the app's dynamic links; links on it are handled in-app, not opened in a browser. */
    @JvmStatic
    fun firebaseScheme(context: Context): String = context.packageName + ".page.link"
}
