/*
 * Resumes the current video when the login prompt shown before reporting is cancelled; completing
 * login triggers nothing here.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.core.common.KSLoginResultInterface
import com.lanmedor.core.core.enums.PlayBackSource

class FeedAbstractFragmentShowDialogForLoginToReport11(val feedFragment: FeedAbstractFragment): KSLoginResultInterface {
    override fun onComplete() {

    }

    override fun onCancel() {
        feedFragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }
}
