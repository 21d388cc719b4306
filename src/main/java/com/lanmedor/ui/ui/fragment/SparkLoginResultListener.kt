/*
 * When login completes, it applies the spark or unspark toggle to the comment captured at
 * construction. A cancelled login leaves the comment unchanged.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.common.KSLoginResultInterface
import com.lanmedor.core.data.model.CommentModel

class SparkLoginResultListener(
    private val commentsFragment: CommentsFragment,
    private val model: CommentModel
) : KSLoginResultInterface {

    override fun onComplete() {
        commentsFragment.manageSparkUnSpark(model)
    }

    override fun onCancel() {
        // Do nothing
    }
}
