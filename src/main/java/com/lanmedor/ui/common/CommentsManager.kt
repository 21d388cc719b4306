/*
 * Process-wide holder of comment-screen state: the current loop, its messages, comments, audio
 * comments, entry and exit positions and a notification path, shared by every caller until reset
 * restores empty lists, -1 positions and an empty path.
 */
package com.lanmedor.ui.common

import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel

object CommentsManager {
    var loopsModel: LoopsModel? = null
    var messageList: ArrayList<MessageModel> = ArrayList()
    var commentsList: ArrayList<CommentModel> = ArrayList()
    var audioURLList: ArrayList<CommentModel> = ArrayList()
    var videoEntryPosition: Int = -1
    var videoExitPosition: Int = -1
    var notificationPath: String = ""

    fun reset() {
        loopsModel = null
        messageList.clear()
        commentsList.clear()
        audioURLList.clear()
        videoEntryPosition = -1
        videoExitPosition = -1
        notificationPath = ""
    }
}
