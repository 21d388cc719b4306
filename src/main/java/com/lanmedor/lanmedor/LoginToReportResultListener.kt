/*
 * Resumes the current video when login is cancelled; completing login does nothing here.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.common.KSLoginResultInterface

class LoginToReportResultListener(private val feedFragment: FeedFragment) : KSLoginResultInterface {
    override fun onCancel() {
        feedFragment.playCurrentVideo()
    }

    override fun onComplete() {}
}
