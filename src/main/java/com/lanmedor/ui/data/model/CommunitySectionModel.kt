/*
 * Groups communities under an optional title and country code; the list starts empty.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.CommunityModel

class CommunitySectionModel {
    var sectionTitle: String? = null
    var countryCode: String? = null
    var communityList: ArrayList<CommunityModel> = arrayListOf()

}
