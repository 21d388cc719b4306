/*
 * Describes one placement section read from JSON together with client-side load state: its loaded
 * feeds, the request status and whether the end of results was reached.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.APIStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor; Gson can use it,
 * leaving feeds an empty list, apiStatus NONE and isEndOfResults false when unmapped.
 */
data class PlacementSectionModel(
    @SerializedName("_id")
    @Expose
    var id: String? = null,

    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("description")
    @Expose
    var description: String? = null,

    @SerializedName("sub_title")
    @Expose
    var subTitle: String? = null,

    @SerializedName("position")
    @Expose
    var position: Int? = null,

    @SerializedName("thumbnail_url")
    @Expose
    var thumbnailUrl: String? = null,

    @SerializedName("cover_url")
    @Expose
    var coverUrl: String? = null,

    @SerializedName("no_of_clips")
    @Expose
    var noOfClips: Int? = null,

    var feeds: ArrayList<ExploreViewModel<*>> = ArrayList(),

    var apiStatus: APIStatus = APIStatus.NONE,

    var isEndOfResults: Boolean = false

): Serializable
