/*
 * Shows community search results in a list built in code, with a text shown only when the results
 * are empty. Results may arrive before the view exists or after it is gone. setAdapter always
 * keeps them in pending, and onCreateView replays them, so a recreated view shows the last
 * results. A tap on a community, or on its role, opens that community's details through
 * NavigatorRegistry.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.core.interfaces.CommunityAdapterListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.ui.adapter.ExploreCommunitiesAdapter

/** The Communities tab of search: the communities found, or "no results". */
class SearchCommunitiesFragment : Fragment() {

    var recyclerView: RecyclerView? = null
        private set
    private var noResult: TextView? = null
    private var pending: ArrayList<CommunityModel>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        val list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(requireContext()) }
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val empty = TextView(requireContext()).apply { text = "No communities found"; visibility = View.GONE }
        root.addView(empty)
        recyclerView = list
        noResult = empty
        pending?.let { setAdapter(it) }
        return root
    }

    override fun onDestroyView() {
        recyclerView = null
        noResult = null
        super.onDestroyView()
    }

    fun setAdapter(communities: ArrayList<CommunityModel>) {
        // Stored first so that a call made while there is no view is not lost; without a view
        // nothing else happens.
        pending = communities
        val list = recyclerView
        if (list == null) {
            return
        }
        // The empty label depends only on this list: an empty list shows it over the empty
        // RecyclerView.
        noResult?.visibility = if (communities.isEmpty()) View.VISIBLE else View.GONE
        val activity = requireActivity()
        list.adapter = ExploreCommunitiesAdapter(activity, communities, object : CommunityAdapterListener {
            override fun onCommunityClicked(communityModel: CommunityModel) {
                // A community without an id opens nothing, and neither does anything when
                // uiNavigator is unset.
                NavigatorRegistry.uiNavigator?.openCommunityDetailsActivity(activity, communityModel.communityId ?: return,
                    AppCompatEmbedActivity.getEPIdentityModel(activity))
            }

            override fun onCreateCommunityClicked() {}

            override fun onRoleClicked(communityModel: CommunityModel) {
                onCommunityClicked(communityModel)
            }
        }, true, false)
    }
}
