/*
 * Serializable asset metadata filled by Gson. Every property has a non-null default of 0 or an
 * empty string, so the class can be built without arguments. Duration is held as a String.
 */
package com.lanmedor.ui.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AssetMetaDataModel(
    @Expose @SerializedName("height") var height: Int = 0,
    @Expose @SerializedName("width") var width: Int = 0,
    @Expose @SerializedName("tag") var tag: String = "",
    @Expose @SerializedName("headline") var headline: String = "",
    @Expose @SerializedName("duration") var duration: String = "",
    @Expose @SerializedName("gender") var gender: String = "",
): Serializable
