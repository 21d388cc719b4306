/*
 * Event pairing a chat id with optional member info.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.data.model.MemberInfoModel

class GroupMembershipChangeEvent {
    var chatId: String = ""
    var memberInfo: MemberInfoModel? = null
}
