/*
 * Gives JoinRequestsFragment the community's id key, target id and endpoints for listing and
 * answering join requests, and posts each approval on the EventBus.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Bundle
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.ui.data.eventbus.ModActionEvent
import org.greenrobot.eventbus.EventBus

/** The people asking to join a private community (its Requests tab, for leaders and moderators). */
class CommunityRequestsFragment : JoinRequestsFragment() {

    /**
     * Set by newInstance, then read again from the arguments in onCreate. It stays empty if
     * neither supplies it.
     */
    var communityId: String = ""

    override val idKey: String get() = "community_id"
    override val targetId: String get() = communityId
    override val listEndpoint: String get() = "community/join_requests"
    override val answerEndpoint: String get() = "community/join_request/answer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments lack the id, the current value is kept.
        communityId = arguments?.getString("community_id") ?: communityId
    }

    /** An approved member joins the members tab (CommunityMembersFragment listens). */
    override fun onAnswered(member: MembersModel, approved: Boolean) {
        // Declined requests post no event.
        if (!approved) return
        val event = ModActionEvent()
        event.memberRequestApproved = member
        EventBus.getDefault().post(event)
    }

    companion object {
        @JvmStatic
        fun newInstance(communityId: String): CommunityRequestsFragment {
            val fragment = CommunityRequestsFragment()
            fragment.communityId = communityId
            // The id also goes in the arguments, because a fragment recreated by the system keeps
            // only its arguments, not this field.
            fragment.arguments = Bundle().apply { putString("community_id", communityId) }
            return fragment
        }
    }
}
