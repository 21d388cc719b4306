package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.CommunityCategoryModel

/** A trending category tapped in the explore/search results. */
interface ExploreCategoryClickInterface {
    fun onCategoryItemClick(model: CommunityCategoryModel)
}
