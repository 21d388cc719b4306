/*
 * Single-method callback that hands a CommunityTemplateModel to whoever implements templateClick.
 */
package com.lanmedor.ui.ui.adapter

import com.lanmedor.ui.data.model.CommunityTemplateModel

interface CommunityTemplateListner {
    fun templateClick(model: CommunityTemplateModel)
}
