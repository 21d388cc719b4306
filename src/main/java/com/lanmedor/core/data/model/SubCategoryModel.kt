/*
 * Pairs a topic id and name from JSON with a selection flag.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubCategoryModel : Serializable {
    @SerializedName("topic_id")
    @Expose
    var topicId: String? = null

    @SerializedName("topic")
    @Expose
    var topic: String? = null

    /**
     * Non-null Boolean, so a missing is_selected key leaves it false rather than null.
     */
    @SerializedName("is_selected")
    @Expose
    var isSelected = false
}
