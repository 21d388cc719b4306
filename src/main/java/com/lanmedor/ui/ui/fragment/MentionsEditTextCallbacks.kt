/*
 * Keeps the comment composer's controls in step with the text field. Empty text shows the audio
 * and video buttons and hides the post button, avatar and mention list, while non-empty text swaps
 * them. Mention lookups are started, cancelled or cleared through the fragment's shared call and
 * suggestion list.
 */
package com.lanmedor.ui.ui.fragment

import android.view.View
import com.lanmedor.ui.databinding.FragmentCommentsBinding
import com.lanmedor.ui.ui.customview.MentionsEditTextInterface

class MentionsEditTextCallbacks(private val fragment: CommentsFragment, private val binding: FragmentCommentsBinding): MentionsEditTextInterface {

    override fun onEmptyText() {
        binding.tvPostTextComment.visibility = View.GONE
        binding.ivTextBottomAudioComment.visibility = View.VISIBLE
        binding.ivTextBottomVideoComment.visibility = View.VISIBLE
        binding.llUserDp.visibility = View.GONE
        binding.llMentionSuggestions.visibility = View.GONE
        fragment.mentionSuggestions.clear()
    }

    override fun onNonEmptyText() {
        binding.tvPostTextComment.visibility = View.VISIBLE
        binding.ivTextBottomAudioComment.visibility = View.GONE
        binding.ivTextBottomVideoComment.visibility = View.GONE
        binding.llUserDp.visibility = View.VISIBLE
        fragment.setUserDpIfNotSet()
    }

    override fun onKeyboardClosed() {
    }

    /**
     * The field is nulled after cancelling, so a later lookup starts with no pending call.
     */
    override fun shouldCancelApiCallForMentions() {
        fragment.mentionsCall?.cancelCall()
        fragment.mentionsCall = null
    }

    override fun shouldClearMentionSuggestions() {
        binding.llMentionSuggestions.visibility = View.GONE
        fragment.mentionSuggestions.clear()
    }

    override fun shouldCallApiForMentions() {
        fragment.callApiForMentions()
    }

    override fun shouldUpdateCounterText(text: String) {
    }

}
