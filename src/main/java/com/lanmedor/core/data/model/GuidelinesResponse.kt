/*
 * Wraps the guidelines API reply. Without explicit values, code is 400 and message holds a generic
 * error text.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GuidelinesResponse (
    val code: Int? = 400,
    val message: String? = "something went wrong",
    @SerializedName("data")
    @Expose
    val data: Data?
) : Serializable
