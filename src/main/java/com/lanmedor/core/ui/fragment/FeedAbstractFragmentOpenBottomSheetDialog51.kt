/*
 * Handles the outcome of a video download. On success or failure it shows a matching snackbar,
 * resumes the current video as an interruption resume and clears the fragment's downloadVideo
 * reference.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.interfaces.OnVideoDownload

class FeedAbstractFragmentOpenBottomSheetDialog51(val feedFragment: FeedAbstractFragment):
    OnVideoDownload {
    /**
     * The failure code is not used; every failure is handled the same way.
     */
    override fun onDownloadVideoFailure(code: Int) {
        Utility.showDownloadCompleteSnackBar(feedFragment.activity, false, false)

        feedFragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        // Cleared after each outcome so the fragment no longer holds the finished download.
        feedFragment.downloadVideo = null
        }

    override fun onSuccessfullyDownloadVideo() {
        Utility.showDownloadCompleteSnackBar(feedFragment.activity, true, false)

        feedFragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        feedFragment.downloadVideo = null
        }
}
