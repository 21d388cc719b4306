package com.lanmedor.ui.core.interfaces

import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.MembersModel

/** What the comments list reports to its screen. */
interface CommentsAdapterListener {
    fun onCommunityMentionClicked(communityId: String, commentId: String)
    fun onHyperlinkClicked(url: String, commentId: String)
    fun onProfileClicked(comment: CommentModel)
    fun onSparkClicked(comment: CommentModel)
    fun onReportComment(comment: CommentModel)
    fun onMediaPauseResume(pos: Int, comment: CommentModel)
    fun onItemExpandCollapsed(pos: Int, comment: CommentModel)
    fun onMemberMentionClicked(member: MembersModel?, commentId: String)
    fun onMoreOptionClicked()
    fun onMediaCompleted(comment: CommentModel)
    fun onCommentDeleted(comment: CommentModel)
    fun onDeleteComment(comment: CommentModel)
    fun onCopyComment(comment: CommentModel)
}
