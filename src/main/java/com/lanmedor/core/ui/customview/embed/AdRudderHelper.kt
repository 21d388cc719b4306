package com.lanmedor.core.ui.customview.embed

/**
 * The ad whose events the embed views track: the embed id and name its events carry and the tag URL
 * the ad was requested with. Null until an ad sets them (ad events then carry empty values).
 */
object AdRudderHelper {
    @JvmField var ADRUDDER_EID: String? = null
    @JvmField var ADRUDDER_EN: String? = null
    @JvmField var AD_TAG_URL: String? = null
}
