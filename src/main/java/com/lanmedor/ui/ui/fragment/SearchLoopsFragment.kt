/*
 * Shows loop search results as a vertical list, or a no-result panel naming the parent pager's
 * query. setAdapter is the entry point: it switches the panel through showNoResult and, for a
 * non-empty list, builds a new adapter whose listener opens loop details or the loop feed with a
 * slide animation. The binding exists only between onCreateView and onDestroyView, and every
 * method dereferences it with !!, so callers must stay inside that window.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.core.interfaces.LoopsAdapterListener
import com.lanmedor.ui.databinding.FragmentSearchLoopsBinding
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.adapter.ExploreLoopsAdapter

class SearchLoopsFragment : Fragment() {
    @JvmField
    var binding: FragmentSearchLoopsBinding? = null

    /**
     * The parent fragment must be a SearchPagerFragment or the cast throws ClassCastException; a
     * null query is formatted in as an empty string.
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
        binding = FragmentSearchLoopsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Clearing the binding before super lets the fragment outlive its destroyed views without
        // holding them; any later call here then throws.
        binding = null
        super.onDestroyView()
    }

    fun setAdapter(loopList: ArrayList<LoopsModel>) {
        if (loopList.isEmpty()) {
            showNoResult(true)
        } else {
            showNoResult(false)
            // Each non-empty call creates a fresh layout manager and adapter over the given list.
            binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
            binding!!.recyclerView.adapter = ExploreLoopsAdapter(activity as Activity, loopList, true, object :
                LoopsAdapterListener {

                override fun onPeek() {

                }
                override fun onPop() {

                }

                override fun onCreateLoopClicked() {

                }

                override fun onLoopClicked(loop: LoopsModel) {
                    val intent = Intent(activity, LoopDetailsActivity::class.java)
                    // LoopDetailsActivity gets snake_case keys while FeedLoopActivity below gets
                    // camelCase ones; each set has to match the key strings its receiving activity
                    // reads.
                    intent.putExtra("chat_id", loop.chatId)
                    intent.putExtra("is_welcome_loop", loop.isWelcomeLoop)
                    AppCompatEmbedActivity.startActivity(this@SearchLoopsFragment, intent, true)
                    val activity = activity
                    // Called right after the start so the slide applies to that transition; the
                    // local copy is null once the fragment has detached, and then no animation is
                    // set.
                    activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }

                override fun onThumbnailStackClicked(loop: LoopsModel) {
                    // Opens the feed at the first latest message, so [m1, m2] starts at m1; a null
                    // or empty list makes the tap do nothing.
                    if (loop.latestMessages != null && loop.latestMessages!!.isNotEmpty()) {
                        val intent = Intent(activity, FeedLoopActivity::class.java)
                        intent.putExtra("chatId", loop.chatId)
                        intent.putExtra("messageId", loop.latestMessages!![0].messageId)
                        intent.putExtra("isFromSearch", true)
                        AppCompatEmbedActivity.startActivity(this@SearchLoopsFragment, intent, true)
                        val activity = activity
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }

                }
            }, true)
        }
    }
}
