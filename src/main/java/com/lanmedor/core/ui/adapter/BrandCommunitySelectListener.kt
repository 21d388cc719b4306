/*
 * Receives a chosen community by brand and community index, or a clicked brand.
 */
package com.lanmedor.core.ui.adapter

import com.lanmedor.core.data.model.BrandModel

interface BrandCommunitySelectListener {
    fun onSelect(brandIndex: Int, commIndex: Int)
    fun onBrandClick(brand: BrandModel?)
}
