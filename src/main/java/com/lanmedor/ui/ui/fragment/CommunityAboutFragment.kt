/*
 * Shows a community's about tab: its moderators, a card for each social link, and its guidelines,
 * with a shimmer placeholder until a model is available. setAboutScreenData copies the
 * CommunityModel from the parent CommunityDetailsFragment and fills the views. ModActionEvent
 * posts on EventBus edit that model's moderator list in place and refresh it through
 * updateModerators. The model's moderator list is shared state: the moderators adapter is first
 * built on that same list, and the click listeners read link fields from the model when tapped.
 * The binding exists only after onCreateView, so setAboutScreenData needs the view to have been
 * created first.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.ui.data.eventbus.ModActionEvent
import com.lanmedor.ui.databinding.FragmentCommunityAboutBinding
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.adapter.AboutCommunityGuidelineAdapter
import com.lanmedor.ui.ui.adapter.CommunityMemberClickInterface
import com.lanmedor.ui.ui.adapter.CommunityMembersAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Events that arrive before setAboutScreenData has stored a model are dropped, because onModAction
 * checks communityModel first.
 */
class CommunityAboutFragment : Fragment() {
    /**
     * Set in onCreateView and dereferenced with !! in every view update, so updates need a created
     * view.
     */
    private var binding: FragmentCommunityAboutBinding? = null
    private var communityActivity: CommunityDetailsActivity? = null
    /**
     * Copied from the parent fragment in setAboutScreenData, and edited in place by onModAction.
     */
    private var communityModel: CommunityModel? = null
    /**
     * Created on the first updateModerators call that shows the section, then reused with
     * updateData.
     */
    private var moderatorsAdapter: CommunityMembersAdapter? = null
    private var guidelineAdapter: AboutCommunityGuidelineAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a CommunityDetailsActivity; any other host throws at this cast.
        communityActivity = activity as CommunityDetailsActivity
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, not just while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SharedPrefUtils.getStringPreference(communityActivity, "genu_user")
        binding = FragmentCommunityAboutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onModAction(modActionEvent: ModActionEvent) {
        // EventBus's default @Subscribe mode delivers on the posting thread, so list edits and
        // view updates are moved to the UI thread here.
        communityActivity?.runOnUiThread {
            if(communityModel != null) {

                if (modActionEvent.moderatorsAdded.isNotEmpty()) {
                    if (communityModel!!.getModeratorList() == null) {
                        communityModel!!.setModeratorList(ArrayList<MembersModel?>())
                    }
                    // Added moderators go in at index 0, ahead of existing ones. toSet drops
                    // repeats within the event but keeps their order, so [A, A, B] inserts A, B.
                    communityModel!!.getModeratorList()?.addAll(0 , modActionEvent.moderatorsAdded.toSet())
                }

                if (!TextUtils.isEmpty(modActionEvent.moderatorRemovedId)) {
                    if (communityModel!!.getModeratorList() != null) {
                        // Every entry whose user id matches is removed, so an id listed twice is
                        // removed twice.
                        val removed = communityModel!!.getModeratorList()?.filter { it.getUserId() == modActionEvent.moderatorRemovedId }
                        if (removed?.isNotEmpty() == true) {
                            communityModel!!.getModeratorList()?.removeAll(removed.toSet())
                        }
                    }
                }

                // Runs after both edits, so one event that adds and removes triggers only one
                // refresh.
                updateModerators()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Listeners read communityModel at tap time, so they use whatever model setAboutScreenData
        // stored last. Reddit, Instagram, LinkedIn and Twitter join a base URL and an id: a base
        // of "u/" and an id of "abc" give "u/abc".
        binding!!.cardReddit.setOnClickListener { v: View? ->
            val profileUrl: String = communityModel?.redditUrl + "" + communityModel?.redditId
            Utility.openExternalLink(requireActivity(), profileUrl)
        }
        // Discord and the social link pass their stored value as is, with nothing joined to it.
        binding!!.cardDiscord.setOnClickListener { v: View? ->
            val profileUrl: String? = communityModel?.discordId
            Utility.openExternalLink(requireActivity(), profileUrl)
        }
        binding!!.cardInstagram.setOnClickListener { v: View? ->
            val profileUrl: String = communityModel?.instaURL + "" + communityModel?.instaId
            Utility.openExternalLink(requireActivity(), profileUrl)
        }
        binding!!.cardLinkedIn.setOnClickListener { v: View? ->
            val profileUrl: String = communityModel?.linkedinURL + "" + communityModel?.linkedinId
            Utility.openExternalLink(requireActivity(), profileUrl)
        }
        binding!!.cardTwitter.setOnClickListener { v: View? ->
            val profileUrl: String = communityModel?.twitterURL + "" + communityModel?.twitterId
            Utility.openExternalLink(requireActivity(), profileUrl)
        }
        binding!!.cardSocialLink.setOnClickListener { v: View? ->
            val profileUrl: String? = communityModel?.socialWebURL

            Utility.openExternalLink(requireActivity(), profileUrl)
        }
    }

    /**
     * Any failure is logged by the catch and ends the update where it occurred. This includes a
     * parent that is not a CommunityDetailsFragment, a null binding, or a null guideline list at
     * the !! below.
     */
    fun setAboutScreenData() {
        try {
            val fragment = parentFragment as CommunityDetailsFragment
            communityModel = fragment.communityModel

            val model = communityModel

            val b = binding
            // With no model yet, the main layout stays hidden and the shimmer stays visible.
            // Otherwise the shimmer is swapped for the content.
            if (model != null) {
                b!!.llAboutMain.visibility = View.VISIBLE
                b.shimmerAboutDetails.visibility = View.GONE

                updateModerators()

                // The category section is always hidden here, whatever the model holds.
                b.llCategorySection.visibility = View.GONE

                // Social section
                val hasLinks = !TextUtils.isEmpty(model.redditId) ||
                        !TextUtils.isEmpty(model.discordId) ||
                        !TextUtils.isEmpty(model.instaId) ||
                        !TextUtils.isEmpty(model.twitterId) ||
                        !TextUtils.isEmpty(model.linkedinId) ||
                        !TextUtils.isEmpty(model.socialWebURL)

                // The links section shows when any one of the six fields is non-empty. Each card
                // then shows only if its own field is non-empty.
                if (hasLinks) {
                    b.llLinksSection.visibility = View.VISIBLE

                    // Reddit
                    b.cardReddit.visibility = if (!TextUtils.isEmpty(model.redditId)) View.VISIBLE else View.GONE

                    // Discord
                    b.cardDiscord.visibility = if (!TextUtils.isEmpty(model.discordId)) View.VISIBLE else View.GONE

                    // Instagram
                    b.cardInstagram.visibility = if (!TextUtils.isEmpty(model.instaId)) View.VISIBLE else View.GONE

                    // LinkedIn
                    b.cardLinkedIn.visibility = if (!TextUtils.isEmpty(model.linkedinId)) View.VISIBLE else View.GONE

                    // Twitter
                    b.cardTwitter.visibility = if (!TextUtils.isEmpty(model.twitterId)) View.VISIBLE else View.GONE

                    // Social Link
                    if (!TextUtils.isEmpty(model.socialWebURL)) {
                        b.cardSocialLink.visibility = View.VISIBLE
                        // Unlike the other cards, this one also shows the URL as its text.
                        b.tvSocialLink.text = model.socialWebURL
                    } else {
                        b.cardSocialLink.visibility = View.GONE
                    }
                } else {
                    b.llLinksSection.visibility = View.GONE
                }

                val guidelines = model.guideLines!!
                if (guidelines.isNotEmpty()) {
                    b.llGuidelineDetails.visibility = View.VISIBLE
                    communityModel?.guideLines?.let {
                        if (it.size > 1) {
                            // Sorts the model's own list in place by position, so the adapter and
                            // any later reads see the sorted order. A single guideline needs no
                            // sort.
                            it.sortBy { guide -> guide.position }
                        }
                    }
                    // A new adapter is made on every call, replacing the previous one.
                    guidelineAdapter = AboutCommunityGuidelineAdapter(communityModel?.guideLines)
                    b.rvGuideline.layoutManager = LinearLayoutManager(activity)
                    b.rvGuideline.adapter = guidelineAdapter
                } else {
                    b.llGuidelineDetails.visibility = View.GONE
                }
            } else {
                b!!.llAboutMain.visibility = View.GONE
                b.shimmerAboutDetails.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    private fun updateModerators() {
        val model = communityModel
        if (model != null) {
            val hasModerators = !model.getModeratorList().isNullOrEmpty()
            // The section hides only when there are no moderators and isLeader is null. Any
            // non-null isLeader shows it, even with an empty list.
            if (!hasModerators && model.isLeader == null) {
                binding!!.llModerators.visibility = View.GONE
            } else {
                binding!!.llModerators.visibility = View.VISIBLE

                if (moderatorsAdapter == null) {
                    // An empty list is attached to the model first, so the adapter and later
                    // onModAction edits share one list object.
                    if (model.getModeratorList() == null) {
                        model.setModeratorList(ArrayList<MembersModel?>())
                    }
                    moderatorsAdapter = CommunityMembersAdapter(
                        requireActivity(),
                        model.getModeratorList()!!,
                        object : CommunityMemberClickInterface {
                            override fun onMemberClicked(membersModel: MembersModel) {
                                // Members without a nickname do not open the profile sheet.
                                if (!TextUtils.isEmpty(membersModel.getNickname())) {
                                    communityActivity?.openBottomSheetDialogForProfile(membersModel)
                                }
                            }

                            override fun onInviteClicked() {}
                        },
                        null,
                        model.isLeader)

                    binding!!.rvModerators.layoutManager = LinearLayoutManager(activity)
                    binding!!.rvModerators.adapter = moderatorsAdapter
                } else {
                    // Later refreshes pass a copy of the list, not the model's list itself.
                    val moderators = model.getModeratorList()?.let { ArrayList(it) }
                    moderatorsAdapter!!.updateData(moderators)
                }
            }
        } else {
            binding!!.llModerators.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): CommunityAboutFragment = CommunityAboutFragment()
    }
}
