/*
 * Callback that receives the member chosen in a selection list.
 */
package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.MembersModel

interface MemberSelectInterface {
    fun onMemberSelect(member: MembersModel)
}
