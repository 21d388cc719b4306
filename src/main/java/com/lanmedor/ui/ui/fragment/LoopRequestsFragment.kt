/*
 * Points JoinRequestsFragment at a loop through chat_id and the conversation participation
 * endpoints.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Bundle

/** The people asking to collaborate on a loop (its Requests tab). */
class LoopRequestsFragment : JoinRequestsFragment() {

    var chatId: String = ""

    override val idKey: String get() = "chat_id"
    override val targetId: String get() = chatId
    override val listEndpoint: String get() = "conversation/participation_requests"
    override val answerEndpoint: String get() = "conversation/participation_request/answer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads chat_id back from the arguments, which survive the fragment being recreated while
        // the field set by newInstance does not; with no argument, the field keeps its value.
        chatId = arguments?.getString("chat_id") ?: chatId
    }

    companion object {
        @JvmStatic
        fun newInstance(chatId: String): LoopRequestsFragment {
            val fragment = LoopRequestsFragment()
            fragment.chatId = chatId
            fragment.arguments = Bundle().apply { putString("chat_id", chatId) }
            return fragment
        }
    }
}
