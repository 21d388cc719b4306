/*
 * A serializable data class pairing a value with an accessibility id, which Gson reads from the
 * value and acc keys.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LanguageDataModel(

        @SerializedName("value")
        @Expose
        var value: String? = null,

        @SerializedName("acc")
        @Expose
        var accessibilityId: String? = null

) : Serializable
