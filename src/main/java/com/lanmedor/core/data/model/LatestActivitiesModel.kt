/*
 * In this Gson model, duration starts null and both counts start at 0. An explicit JSON null still
 * replaces a count with null.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LatestActivitiesModel {
    @SerializedName("duration")
    @Expose
    var duration: String? = null

    @SerializedName("no_of_videos")
    @Expose
    var noOfVideos: Int? = 0

    @SerializedName("no_of_comments")
    @Expose
    var noOfComments: Int? = 0
}
