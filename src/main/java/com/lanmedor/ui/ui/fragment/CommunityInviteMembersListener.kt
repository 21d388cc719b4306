package com.lanmedor.ui.ui.fragment

/** "Add members" picked in the checklist sheet: the members tab opens on the contacts to invite. */
class CommunityInviteMembersListener(private val fragment: CommunityDetailsFragment) : CommunityDrawerBottomSheetFragment.InviteMembersListener {
    override fun onInviteMembers() {
        fragment.logInviteMembersClick()
        fragment.openContactsTab()
    }
}
