/*
 * Callbacks for member rows and the invite row in the members list.
 */
package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.MembersModel

interface CommunityMemberClickInterface {
    fun onMemberClicked(membersModel: MembersModel)
    fun onInviteClicked()
}
