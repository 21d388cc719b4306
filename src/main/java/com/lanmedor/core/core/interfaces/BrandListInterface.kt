/*
 * Single callback that receives the list of brands once they load.
 */
package com.lanmedor.core.core.interfaces

import com.lanmedor.core.data.model.BrandModel

interface BrandListInterface {
    fun onBrandsLoaded(brandList: ArrayList<BrandModel>)
}
