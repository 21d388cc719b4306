package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.view.widget.betterrecycler.TopicBaseModel

/**
 * Model to provide the extended tag model to the RecyclerView Adapter
 */
data class FeaturedTagModel(
    val topicBaseModel: TopicBaseModel,
    /**
     * Some technical index info about how this item fits into the rest of the RecyclerView.
     */
    val listIndex: Int
) : Model
