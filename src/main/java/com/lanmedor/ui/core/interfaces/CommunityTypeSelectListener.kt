package com.lanmedor.ui.core.interfaces

/** A community type (public, private, invite only ...) picked in the privacy sheet. */
interface CommunityTypeSelectListener {
    fun onCommunityTypeSelected(communityType: Int)
}
