/*
 * Runs the set-up step that the checklist sheet reports by number. It uses the community
 * fragment's activity, community model and helpers. Step 1, or any other number, matches no branch
 * and does nothing.
 */
package com.lanmedor.ui.ui.fragment

import android.content.Intent
import com.lanmedor.core.common.Utility
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.ui.activity.VideoTourActivity

/** A set-up step picked in the checklist sheet: the community screen runs it. */
class CommunityDrawerCallListener(private val fragment: CommunityDetailsFragment) : CommunityDrawerBottomSheetFragment.CallListener {
    override fun onStepClicked(step: Int) {
        // Once the fragment is detached there is no activity, so the tap is dropped.
        val activity = fragment.activity ?: return
        when (step) {
            2 -> {
                val intent = Intent(activity, VideoTourActivity::class.java)
                intent.putExtra("tutorial_id", 4)
                AppCompatEmbedActivity.startActivity(activity, intent, true)
            }
            3 -> Utility.goToCameraForCreateLoop(activity, fragment.communityModel, false, false)
            4 -> fragment.openGuidelines()
            5 -> fragment.openContactsTab()
        }
    }
}
