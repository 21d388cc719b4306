/*
 * Holds one walkthrough page's id and its drawable and string resource ids.
 */
package com.lanmedor.ui.ui.activity

data class BrandWalkthroughData(
    val id: Int,
    val image: Int,
    val title1: Int,
    val description: Int


)
