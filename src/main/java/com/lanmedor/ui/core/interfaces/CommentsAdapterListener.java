/*
 * Callbacks from the comments list to its screen: taps on community and member mentions, links,
 * profiles and sparks, media pause, completion and expand or collapse by row position, and the
 * report, copy and delete actions, each carrying the comment or its id.
 */
package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.CommentModel;
import com.lanmedor.core.data.model.MembersModel;

/** What the comments list reports to its screen. */
public interface CommentsAdapterListener {
    void onCommunityMentionClicked(String communityId, String commentId);

    void onHyperlinkClicked(String url, String commentId);

    void onProfileClicked(CommentModel comment);

    void onSparkClicked(CommentModel comment);

    void onReportComment(CommentModel comment);

    void onMediaPauseResume(int pos, CommentModel comment);

    void onItemExpandCollapsed(int pos, CommentModel comment);

    void onMemberMentionClicked(MembersModel member, String commentId);

    void onMoreOptionClicked();

    void onMediaCompleted(CommentModel comment);

    void onCommentDeleted(CommentModel comment);

    void onDeleteComment(CommentModel comment);

    void onCopyComment(CommentModel comment);
}
