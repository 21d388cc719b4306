/*
 * Flags for each report reason: threatening or violent, non-professional, spam, inappropriate and
 * other. Each is a nullable Boolean defaulting to null, so callers must handle null apart from
 * false.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReportOptions : Serializable {
    @SerializedName("threatening_violent")
    @Expose
    val threateningViolent: Boolean? = null

    @SerializedName("non_professional_content")
    @Expose
    val nonProfessionalContent: Boolean? = null

    @SerializedName("spam")
    @Expose
    val spam: Boolean? = null

    @SerializedName("inappropriate_content")
    @Expose
    val inappropriateContent: Boolean? = null

    @SerializedName("other")
    @Expose
    val other: Boolean? = null
}
