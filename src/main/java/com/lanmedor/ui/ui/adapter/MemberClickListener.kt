/*
 * Callback for reacting when a member item is clicked.
 */
package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.MembersModel

interface MemberClickListener {
    fun onMemberClicked(model: MembersModel)
}
