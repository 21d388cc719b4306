/*
 * After the login flow, playback resumes either way; only on completion is the spark or unspark
 * request, fixed at construction, carried out.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.common.KSLoginResultInterface

class ManageSparkUnSparkListener(
    private val feedFragment: FeedFragment,
    private val sparkRequested: Boolean,
) : KSLoginResultInterface {

    override fun onComplete() {
        feedFragment.resumeOrPlayCurrentVideo()
        feedFragment.manageSparkUnSpark(sparkRequested)
    }

    override fun onCancel() {
        feedFragment.resumeOrPlayCurrentVideo()
    }
}
