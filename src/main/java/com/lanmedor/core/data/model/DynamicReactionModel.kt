/*
 * Describes a reaction mapped by Gson from JSON: type, title and suffix default to empty strings,
 * while keys stays null unless the payload supplies it.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DynamicReactionModel(

    @SerializedName("type")
    @Expose
    var type: String = "",
    @SerializedName("title")
    @Expose
    var title: String = "",
    @SerializedName("suffix")
    @Expose
    var suffix: String = "",
    @SerializedName("keys")
    @Expose
    var keys: ReactionKeysModel? = null

) : Serializable
