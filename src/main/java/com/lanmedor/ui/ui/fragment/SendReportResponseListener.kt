/*
 * Shows the report-success dialog for the reported comment once the server accepts the report,
 * unless the view is gone; failures are ignored.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommentModel

class SendReportResponseListener(private val fragment: CommentsFragment, private val comment: CommentModel) : ResponseListener {
    override fun onSuccess(response: String) {
        if (fragment.binding == null) {
            return
        }
        fragment.showReportSuccessDialog(comment)
    }

    override fun onFailure(error: String) {}
}
