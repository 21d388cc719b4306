/*
 * Holds location details that Gson parses from JSON, with each key mapped by @SerializedName to a
 * nullable property.
 */
package com.lanmedor.sdk.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters default to null, so Kotlin emits a no-argument constructor and absent keys stay
 * null. Latitude and longitude arrive as strings, not numbers.
 */
data class LocationInfoModel(
    @Expose @SerializedName("country")
    val country: String? = null,

    @Expose @SerializedName("city")
    val city: String? = null,

    @Expose @SerializedName("timezone")
    val timezone: String? = null,

    @Expose @SerializedName("ip")
    val ip: String? = null,

    @Expose @SerializedName("location")
    val location: String? = null,

    @Expose @SerializedName("postal")
    val postal: String? = null,

    @Expose @SerializedName("region")
    val region: String? = null,

    @Expose @SerializedName("latitude")
    val latitude: String? = null,

    @Expose @SerializedName("longitude")
    val longitude: String? = null
)
