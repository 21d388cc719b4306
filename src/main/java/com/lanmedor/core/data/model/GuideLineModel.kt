/*
 * Holds one guideline row: JSON-mapped id, text, position and parent guideline id, plus two local
 * display fields that are not serialized by name.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * title, description and position have no defaults, so callers must always supply them.
 */
data class GuideLineModel(
    @SerializedName("id")
    @Expose
    var id: Int = 0,
    @SerializedName("title")
    @Expose
    var title: String,
    @SerializedName("description")
    @Expose
    var description: String,
    @SerializedName("position")
    @Expose
    var position: Int,
    @SerializedName("guideline_id")
    @Expose
    var guideLineId: Int = 0,
    var drawable: Int = R.drawable.add_black_round,
    var isExpanded: Boolean = false
) : Serializable

/** The brand guidelines screen calls the guideline rows by this name. */
typealias GuidelinesModel = GuideLineModel
