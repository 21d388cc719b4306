package com.lanmedor.ui.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The identity/persona portion of an avatar (name, headline, expertise, gender, traits).
 */
data class AvatarPersonaModel(
    @SerializedName("name")
    @Expose
    var name: String = "",

    @SerializedName("headline")
    @Expose
    var headline: String = "",

    @SerializedName("expertise")
    @Expose
    var expertise: String = "",

    @SerializedName("gender")
    @Expose
    var gender: String = "",

    @SerializedName("traits")
    @Expose
    var traits: String = ""
) : Serializable {

    /** Traits as a list, split by comma. */
    fun getPersonaTraits(): List<String> = traits.split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
