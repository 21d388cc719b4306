/*
 * Event naming a chat and a message by optional ids, both null by default.
 */
package com.lanmedor.core.data.eventbus

class MessageScrollEvent {
    var chatId: String? = null
    var messageId: String? = null
}
