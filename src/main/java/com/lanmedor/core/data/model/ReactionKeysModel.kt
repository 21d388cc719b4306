/*
 * Groups the reaction assets for each display state: comment selected or unselected, feed animate,
 * selected or unselected, and social counts on black or white. Each state is an optional
 * ReactionAssetModel.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReactionKeysModel(
    @Expose
    @SerializedName("comment_selected")
    var commentSelected: ReactionAssetModel? = null,

    @Expose
    @SerializedName("comment_unselected")
    var commentUnselected: ReactionAssetModel? = null,

    @Expose
    @SerializedName("feed_animate")
    var feedAnimate: ReactionAssetModel? = null,

    @Expose
    @SerializedName("feed_selected")
    var feedSelected: ReactionAssetModel? = null,

    @Expose
    @SerializedName("feed_unselected")
    var feedUnselected: ReactionAssetModel? = null,

    @Expose
    @SerializedName("social_count_black")
    val socialCountBlack: ReactionAssetModel? = null,

    @Expose
    @SerializedName("social_count_white")
    val socialCountWhite: ReactionAssetModel? = null
) : Serializable
