/*
 * Shows the Top search sections in an AutoplayRecyclerView with a sticky-header layout manager,
 * both created in code. setAdapter keeps the sections in pending whether or not the view exists,
 * and onCreateView replays them. Sections sent early, or before the view is recreated, still show.
 * The fragment itself is the SectionExploreAdapter's listener, so taps in any section come back
 * here to open profiles, loops, loop videos or community details.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommunityCategoryModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.AutoplayRecyclerView
import com.lanmedor.ui.core.enums.ExploreSectionType
import com.lanmedor.ui.core.interfaces.ExploreAdapterListener
import com.lanmedor.ui.data.model.ExploreSectionModel
import com.lanmedor.ui.ui.adapter.SectionExploreAdapter

/**
 * The Top tab of search: the best of each kind of result (people, communities, loops, videos,
 * categories) in the order the server ranked them. "See all" moves to that kind's own tab.
 */
class SearchTopFragment : Fragment(), ExploreAdapterListener {

    var recyclerView: AutoplayRecyclerView? = null
        private set
    private var pending: ArrayList<ExploreSectionModel>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = AutoplayRecyclerView(requireContext(), null)
        list.layoutManager = com.lanmedor.core.ui.customview.stickyheaders.StickyHeaderLayoutManager()
        recyclerView = list
        pending?.let { setAdapter(it) }
        return list
    }

    override fun onDestroyView() {
        recyclerView = null
        super.onDestroyView()
    }

    fun setAdapter(sections: ArrayList<ExploreSectionModel>) {
        pending = sections
        val list = recyclerView
        if (list == null) {
            return
        }
        list.adapter = SectionExploreAdapter(requireActivity(), sections, this, true)
    }

    /**
     * Both autoplay calls pass PlayBackSource.NONE and do nothing while there is no view.
     */
    fun resumeAutoplay() {
        recyclerView?.resumeAutoplay(PlayBackSource.NONE)
    }

    fun pauseAutoplay() {
        recyclerView?.pauseAutoplay(PlayBackSource.NONE)
    }

    /**
     * The tap only works when the parent fragment is a SearchPagerFragment; otherwise it is
     * ignored.
     */
    override fun onSeeAllClicked(sectionType: ExploreSectionType) {
        (parentFragment as? SearchPagerFragment)?.openTabFor(sectionType)
    }

    override fun onPersonClicked(model: UserModel) {
        Utility.openProfile(requireActivity(), model)
    }

    override fun onCategoryItemClick(model: CommunityCategoryModel) {}

    /**
     * A video without a chatId opens nothing. A missing messageId is sent as an empty string, and
     * the loop passed along is a new LoopsModel that carries only that chatId.
     */
    override fun onLoopVideoClicked(messageModel: MessageModel) {
        val activity = requireActivity()
        NavigatorRegistry.uiNavigator?.openFeedLoopActivityFromFeed(activity, messageModel.chatId ?: return,
            messageModel.messageId ?: "", LoopsModel().also { it.chatId = messageModel.chatId }, false,
            AppCompatEmbedActivity.getEPIdentityModel(activity))
    }

    /**
     * A community without an id opens nothing; role taps take the same path.
     */
    override fun onCommunityClicked(communityModel: CommunityModel) {
        val activity = requireActivity()
        NavigatorRegistry.uiNavigator?.openCommunityDetailsActivity(activity, communityModel.communityId ?: return,
            AppCompatEmbedActivity.getEPIdentityModel(activity))
    }

    override fun onRoleClicked(communityModel: CommunityModel) = onCommunityClicked(communityModel)

    /**
     * A loop without a chatId opens nothing. Its isWelcomeLoop flag is passed along, and
     * thumbnail-stack taps take the same path.
     */
    override fun onLoopClicked(loop: LoopsModel) {
        val activity = requireActivity()
        NavigatorRegistry.uiNavigator?.openLoopDetailsActivity(activity, loop.chatId ?: return, loop.isWelcomeLoop,
            AppCompatEmbedActivity.getEPIdentityModel(activity))
    }

    override fun onLoopThumbnailStackClicked(loop: LoopsModel) = onLoopClicked(loop)
}
