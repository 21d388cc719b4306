/*
 * Callback the drawer adapter uses to report a tapped step's index.
 */
package com.lanmedor.ui.ui.adapter

interface CommunityDrawerItemClick {
    fun communityDrawerClicked(position: Int, isSelected: Boolean)
}
