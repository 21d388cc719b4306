/*
 * One reaction image as a pair of asset paths, SVG and PNG; both default to empty strings, never
 * null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReactionAssetModel(
    @Expose
    @SerializedName("svg")
    var assetPathSvg: String = "",

    @Expose
    @SerializedName("png")
    var assetPathPng: String = ""
) : Serializable
