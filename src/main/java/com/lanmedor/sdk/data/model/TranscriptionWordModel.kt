/*
 * Describes one transcribed word with its start, end and text.
 */
package com.lanmedor.sdk.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TranscriptionWordModel(
    @Expose @SerializedName("start") var start: Int = 0,
    @Expose @SerializedName("end") var end: Int = 0,
    @Expose @SerializedName("text") var text: String = "",
    var isSelected: Boolean = false,
    var isSuggested: Boolean = false
) : Serializable
