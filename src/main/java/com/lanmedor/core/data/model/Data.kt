/*
 * Wraps a nullable guideline list from JSON. Because every parameter has a default, Gson gets a
 * no-argument constructor.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Data(
    @Expose
    @SerializedName("guidelines")
    val guidelines: List<GuideLineModel>? = null
) : Serializable
