/*
 * Groups community categories under an optional section title; the category list starts empty.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.CommunityCategoryModel

class CommunityCategorySectionModel {
    var sectionTitle: String? = null
    var categoryList: ArrayList<CommunityCategoryModel> = arrayListOf()
}
