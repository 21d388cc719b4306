/*
 * Event for a chat id with subscribe, animation-complete and failure flags.
 */
package com.lanmedor.core.data.eventbus

class GroupSubscriptionEvent {
    var isSubscribe = false
    var chatId: String = ""
    var isSubscribeAnimComplete = false
    var isFailure = false
}
