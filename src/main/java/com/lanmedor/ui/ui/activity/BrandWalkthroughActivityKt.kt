/*
 * Defines the fixed three-page content the walkthrough adapter shows, pairing each drawable with a
 * title and a description string resource id. Pages two and three share the same description.
 */
@file:JvmName("BrandWalkthroughActivityKt")

package com.lanmedor.ui.ui.activity

import com.lanmedor.ui.R

/**
 * Entry order is page order, because the adapter reads items by position and never by id.
 */
val bwList: List<BrandWalkthroughData> = listOf(
    BrandWalkthroughData(
        id = 1,
        image = R.drawable.brand_onboard1,
        title1 = com.lanmedor.core.R.string.bu_brd_com,
        description = com.lanmedor.core.R.string.bu_mg_br_d
    ),
    BrandWalkthroughData(
        id = 2,
        image = R.drawable.brand_onboard2,
        title1 = com.lanmedor.core.R.string.mg_brd_com,
        description = com.lanmedor.core.R.string.wh_i_com
    ),
    BrandWalkthroughData(
        id = 3,
        image = R.drawable.brand_onboard3,
        title1 = com.lanmedor.core.R.string.mr_brd_com,
        description = com.lanmedor.core.R.string.wh_i_com
    )
)
