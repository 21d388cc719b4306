/*
 * Pages the comments list in both directions from scroll events. Scrolling down near the end
 * requests comments after the last loaded one, and sitting at the top requests comments before the
 * first one. Each request sets isCommentsRequested first, and while it stays true every path here
 * skips new requests.
 */
package com.lanmedor.ui.ui.fragment

import androidx.recyclerview.widget.RecyclerView

class CommentsScrollListener(private val commentsFragment:CommentsFragment): RecyclerView.OnScrollListener(){
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            val visibleItemCount = commentsFragment.layoutManager.childCount
            val totalItemCount = commentsFragment.layoutManager.itemCount
            val pastVisibleItems = commentsFragment.layoutManager.findFirstVisibleItemPosition()
            // No forward paging happens while comments are expanded.
            if (commentsFragment.isCommentsRequested.not() && commentsFragment.isCommentsExpanded.not()) {
                // With 10 children, first visible 35 and 50 items, 35 + 10 = 45 reaches 50 - 5, so
                // a request is sent.
                if (visibleItemCount + pastVisibleItems >= totalItemCount - 5) {
                    commentsFragment.isCommentsRequested = true
                    val params: MutableMap<String, String> = HashMap()

                    params["conversation_id"] = commentsFragment.videoId
                        if (commentsFragment.comments.isNotEmpty()) {
                            // A null commentId on the last comment is sent as an empty string.
                            params["last_comment_id"] = commentsFragment.comments[commentsFragment.comments.size - 1].commentId?:""
                        }

                    commentsFragment.loadComments(params)
                }
            }
        } else if (commentsFragment.isCommentsRequested.not() && recyclerView.canScrollVertically(-1).not()) {
            // With no comments loaded there is no first id to page from, so nothing is requested.
            if (commentsFragment.comments.isNotEmpty()) {
                commentsFragment.isCommentsRequested = true
                val params: MutableMap<String, String> = HashMap()
                params["conversation_id"] = commentsFragment.videoId
                    if (commentsFragment.comments.isNotEmpty()) {
                        params["first_comment_id"] = commentsFragment.comments[0].commentId?:""
                    }
                commentsFragment.loadComments(params)
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // A drag starting at the top also requests older comments, which covers drags that produce
        // no upward scroll distance.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && commentsFragment.isCommentsRequested.not() && recyclerView.canScrollVertically(-1).not()) {
            if (commentsFragment.comments.isNotEmpty()) {
                commentsFragment.isCommentsRequested = true
                val params: MutableMap<String, String> = HashMap()
                params["conversation_id"] = commentsFragment.videoId
                if (commentsFragment.comments.isNotEmpty()) {
                    params["first_comment_id"] = commentsFragment.comments[0].commentId?:""
                }
                commentsFragment.loadComments(params)
            }
        }
    }
}
