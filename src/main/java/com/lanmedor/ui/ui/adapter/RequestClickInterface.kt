package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.MembersModel

/** A join request row: the person opened, approved or rejected. */
interface RequestClickInterface {
    fun onMemberClicked(member: MembersModel)
    fun onApprove(member: MembersModel)
    fun onReject(member: MembersModel)
}
