/*
 * Shows video search results in a grid whose visible items autoplay, or a no-result panel with the
 * parent pager's query. setAdapter installs the grid, adapter and autoplay together, and the
 * lifecycle overrides pause, resume and release that autoplay on the same recycler. Tapping a
 * video opens the loop feed at that message. The binding is nulled in onDestroyView, so every
 * method that uses it must run while the view exists.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.model.AutoplayConfig
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.FragmentSearchVideosBinding
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.adapter.ExploreLoopVideosAdapter
import com.lanmedor.ui.ui.adapter.ExploreLoopVideosInterface

class SearchVideosFragment : Fragment() {
    @JvmField
    var binding: FragmentSearchVideosBinding? = null

    /**
     * Requires the parent fragment to be a SearchPagerFragment, otherwise the cast throws
     * ClassCastException.
     */
    fun showNoResult(addView: Boolean) {
        if (addView) {
            binding!!.llNoResult.visibility = View.VISIBLE
            binding!!.tvNoResult.text = GenuinString.format(
                LanguageManager.getStringFromKeyResourceId(resources,
                    R.string.sr_no_r_t1), (parentFragment as SearchPagerFragment).query.orEmpty()
            )
        }
        else
            binding!!.llNoResult.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSearchVideosBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Autoplay must be released before the binding is nulled, since the binding is the only
        // route to the recycler here.
        binding!!.recyclerView.releaseAutoplay()
        binding = null
        super.onDestroyView()
    }
    /**
     * Pausing before super and resuming after super keeps playback stopped for the whole time the
     * fragment is not in the foreground.
     */
    override fun onPause() {
        pauseAutoplay()
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        resumeAutoplay()
    }

    /**
     * The isAutoplayPaused flag and the explicit pause call are both applied; resumeAutoplay
     * reverses them in the same order.
     */
    fun pauseAutoplay() {
        binding!!.recyclerView.isAutoplayPaused = true
        binding!!.recyclerView.pauseAutoplay(PlayBackSource.NONE)
    }

    fun resumeAutoplay() {
        binding!!.recyclerView.isAutoplayPaused = false
        binding!!.recyclerView.resumeAutoplay(PlayBackSource.NONE)
    }

    fun setAdapter(videoList: ArrayList<MessageModel>) {
        if (videoList.isEmpty()) {
            showNoResult(true)
        } else {
            showNoResult(false)
            // The column count comes from Utility.getVideoGridSpanCount for the current activity
            // instead of a fixed value.
            val gridLayoutManager = GridLayoutManager(context, Utility.getVideoGridSpanCount(activity))
            binding!!.recyclerView.layoutManager = gridLayoutManager
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
            // full relayout on item updates.
            binding!!.recyclerView.setHasFixedSize(true)
            binding!!.recyclerView.adapter = ExploreLoopVideosAdapter(activity as Activity, videoList, object :
                ExploreLoopVideosInterface {

                override fun onLoopVideoClicked(messageModel: MessageModel) {
                    val intent = Intent(activity, FeedLoopActivity::class.java)
                    intent.putExtra("chatId", messageModel.chatId)
                    intent.putExtra("messageId", messageModel.messageId)
                    intent.putExtra("isFromSearch", true)
                    // FeedLoopActivity receives the tapped message's chat and message ids plus
                    // isFromSearch, so the feed opens at that video.
                    AppCompatEmbedActivity.startActivity(this@SearchVideosFragment, intent, true)
                    val activity = activity
                    activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
            })
            // Autoplay starts only after the adapter is set and receives the same videoList; an
            // empty list never reaches this call. The crop flag and identity model both come from
            // the host activity, and requireActivity throws if the fragment has detached.
            binding!!.recyclerView.initAutoplay(SDKSettings.isVideoAspectCrop(
                activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }), videoList, AutoplayConfig.genuinAppConfig(),
                activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }, requireActivity())
        }
    }
}
