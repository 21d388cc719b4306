/*
 * Holds one walkthrough page's id, drawable resource, title and description.
 */
package com.lanmedor.ui.ui.activity

data class CBWalkthroughData(
    val id : Int,
    val image : Int,
    val title1: String,
    val description: String
)
