package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A category a community is filed under (as the backend's community_categories list and a community's
 * "categories" give it). A category the user types in has no id until the backend makes it.
 */
data class CommunityCategoryModel(
    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null
) : Serializable
