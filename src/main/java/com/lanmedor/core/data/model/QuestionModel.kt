/*
 * Gson-mapped question record holding its owner, text, identifier, share link and date; every
 * field is mutable and null until parsed or set.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QuestionModel : Serializable {
    @SerializedName("owner")
    @Expose
    var owner: MembersModel? = null

    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("question_id")
    @Expose
    @JvmField
    var questionId: String? = null

    @SerializedName("share_url")
    @Expose
    var shareURL: String? = null

    @SerializedName("date")
    @Expose
    var date: Long? = null
}
