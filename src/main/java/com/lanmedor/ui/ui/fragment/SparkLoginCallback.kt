package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.common.KSLoginResultInterface

/** After a guest logs in to spark a loop video, the spark is done; a cancelled login does nothing. */
class SparkLoginCallback(
    private val fragment: FeedLoopFragment,
    private val isForceSpark: Boolean
) : KSLoginResultInterface {
    override fun onComplete() {
        if (fragment.isAdded) fragment.manageSpark(isForceSpark)
    }

    override fun onCancel() {
    }
}
