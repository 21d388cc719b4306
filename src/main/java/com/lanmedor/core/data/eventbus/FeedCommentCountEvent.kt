/*
 * Event pairing a message id with a Long comment count starting at zero.
 */
package com.lanmedor.core.data.eventbus

class FeedCommentCountEvent {
    var messageId: String = ""
    var count: Long = 0
}
