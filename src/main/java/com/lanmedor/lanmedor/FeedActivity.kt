/*
 * Shows the swipe feed full screen: onCreate makes a FrameLayout with a generated id, gives a
 * FeedFragment the launch intent's extras as its arguments and attaches it. The red-dot members
 * only set a flag.
 */
package com.lanmedor.lanmedor

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity

/**
 * The SDK's home screen (BrilaLio.loadSDK): the swipe feed, FeedFragment, full screen.
 */
class FeedActivity : AppCompatEmbedActivity() {

    var feedFragment: FeedFragment? = null
        private set

    /** True while the profile entry shows its unseen-activity dot. */
    var isProfileRedDotVisible: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        setContentView(container)
        val fragment = FeedFragment()
        // A copy of the extras, or an empty Bundle when the intent has none.
        fragment.arguments = Bundle(intent.extras ?: Bundle())
        feedFragment = fragment
        // commitNow attaches the fragment before onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(container.id, fragment, "FeedFragment")
            .commitNow()
    }

    fun showProfileRedDot() {
        isProfileRedDotVisible = true
    }

    fun hideProfileRedDot() {
        isProfileRedDotVisible = false
    }
}
