/*
 * Maps one step's id, completion flag and timestamp from JSON; as a data class, equality compares
 * all three fields.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StepModel(
        @SerializedName("id")
        var id: Int? = null,

        @SerializedName("is_completed")
        var isCompleted: Boolean? = null,

        @SerializedName("timestamp")
        var timestamp: Int? = null): Serializable
