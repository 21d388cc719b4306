/*
 * Event holder with optional chat and avatar ids, both null until set.
 */
package com.lanmedor.core.data.eventbus

class CancelDpEvent {
    var chatId: String? = null
    var avatarId: String? = null
}
