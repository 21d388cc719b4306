/*
 * A titled list of loops with a country code; the list starts empty rather than null.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.LoopsModel

import java.util.ArrayList

class LoopsSectionModel {
    var sectionTitle: String? = null
    var countryCode: String? = null
    var loops = ArrayList<LoopsModel>()
}
