/*
 * Mutable event carrying a changed message with its chat and message ids, plus deletion and
 * sent-by-self flags.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.data.model.MessageModel

class MessageUpdateEvent {

    var messageModel: MessageModel? = null
    var chatId: String? = null
    var messageId: String? = null
    var isDeleted: Boolean = false
    var isSentByMySelf: Boolean = false
}
