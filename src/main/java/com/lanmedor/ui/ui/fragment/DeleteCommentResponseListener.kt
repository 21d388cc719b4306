/*
 * Removes the comment from CommentsFragment once the server confirms the delete, unless the view
 * is gone; failures are ignored.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommentModel

class DeleteCommentResponseListener(private val fragment: CommentsFragment, private val comment: CommentModel) : ResponseListener {
    override fun onSuccess(response: String) {
        if (fragment.binding == null) {
            return
        }
        fragment.removeComment(comment, false)
    }

    override fun onFailure(error: String) {}
}
