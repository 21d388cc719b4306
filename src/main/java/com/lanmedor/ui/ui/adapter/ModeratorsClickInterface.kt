package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.MembersModel

interface ModeratorsClickInterface {
    fun onMemberClicked(membersModel: MembersModel)
    /**
     * Takes no argument, unlike onMemberClicked, so no member model is passed.
     */
    fun onModeratorAdd()
}
