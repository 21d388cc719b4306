package com.lanmedor.core.core.interfaces

import com.lanmedor.core.data.model.SubCategoryModel

/** A topic chip of the category picker was tapped; topic.isSelected already holds its new state. */
fun interface CategoryListener {
    fun onTopicClicked(topic: SubCategoryModel)
}
