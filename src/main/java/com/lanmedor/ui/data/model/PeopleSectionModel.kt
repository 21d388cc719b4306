/*
 * Groups users under an optional section title, with an empty list by default.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.UserModel

data class PeopleSectionModel(
    var sectionTitle: String? = null,
    var people: ArrayList<UserModel> = ArrayList()
)
