/*
 * Holds the social sign-in flags and a brand SSO id read from JSON; each flag defaults to false
 * when its key is absent.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SocialLogin {

    @SerializedName("google")
    @Expose
    var google: Boolean? = false

    @SerializedName("apple")
    @Expose
    var apple: Boolean? = false

    @SerializedName("brand")
    @Expose
    var brand: Boolean? = false

    @SerializedName("brand_sso_id")
    @Expose
    var brandSSOId: String? = null
}
