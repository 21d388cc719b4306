/*
 * Holds one drawer tab's index, its texts, and its completed and current flags.
 */
package com.lanmedor.ui.data.model

data class CommunityDrawerModel(
    val index: Int,
    val tabText: String,
    val tabDescription: String,
    val selectedTabCompleted: Boolean,
    val currentItem: Boolean
)
