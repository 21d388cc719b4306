/*
 * Schedule settings read from JSON: interval type, keyword, avatar id and scheduler id. Interval
 * type defaults to 1 and scheduler id to 0.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ScheduleModel : Serializable {
    @SerializedName("interval_type")
    @Expose
    var intervalType: Int? = 1

    @SerializedName("keyword")
    @Expose
    var keyword: String? = null

    @SerializedName("avatar_id")
    @Expose
    var avatarId: String? = null

    @SerializedName("scheduler_id")
    @Expose
    var schedulerId: Int? = 0
}
