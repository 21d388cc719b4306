package com.lanmedor.ui.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.ui.fragment.FeedLoopFragment

/**
 * Hosts one FeedLoopFragment (the loop player). The intent's extras become the fragment's
 * arguments, so the keys UiActivityNavigator writes ("chatId", "messageId", "chainedVideoPlay",
 * "shouldShowClose", "group", ...) are the ones FeedLoopFragment reads.
 */
class FeedLoopActivity : AppCompatEmbedActivity() {

    /** The audio state the app had before this screen; put back on close unless the user changed it. */
    private var audioStatusOnEntry: FeedAudioStatus = FeedAudioStatus.MUTED
    private var hasUserModifiedAudioState = false
    var feedLoopFragment: FeedLoopFragment? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        setContentView(container)
        audioStatusOnEntry = GenuinAudioManager.currentAudioStatus
        val fragment = FeedLoopFragment()
        fragment.arguments = Bundle(intent.extras ?: Bundle())
        feedLoopFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(container.id, fragment, "FeedLoopFragment")
            .commitNow()
    }

    fun setHasUserModifiedAudioState(modified: Boolean) {
        hasUserModifiedAudioState = modified
    }

    fun restoreAudioStateIfNeeded() {
        if (!hasUserModifiedAudioState) {
            GenuinAudioManager.setCurrentAudioStatus(audioStatusOnEntry, false, true, false)
        }
    }
}
