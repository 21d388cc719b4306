package com.lanmedor.core.data.eventbus

/**
 * Posted when a loop's unread messages changed (a message arrived or was read); screens that show an unread count
 * fetch it again. Has no fields.
 */
class RefreshUnReadMessageCountEvent
