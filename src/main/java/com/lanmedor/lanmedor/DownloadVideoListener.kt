/*
 * Ends a video download either way: it shows the completion snackbar (true on success, false on
 * failure), resumes playback and clears the fragment's downloadVideo reference.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.OnVideoDownload

class DownloadVideoListener(private val feedFragment: FeedFragment) : OnVideoDownload {
    override fun onSuccessfullyDownloadVideo() {
        Utility.showDownloadCompleteSnackBar(feedFragment.context,true, true)
        feedFragment.playCurrentVideo()
        feedFragment.downloadVideo = null
    }

    override fun onDownloadVideoFailure(code: Int) {
            Utility.showDownloadCompleteSnackBar(feedFragment.context,false, true)
            feedFragment.playCurrentVideo()
            feedFragment.downloadVideo = null
    }
}
