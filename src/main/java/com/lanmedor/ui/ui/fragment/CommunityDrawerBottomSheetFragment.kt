package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.StepModel
import com.lanmedor.ui.data.model.CommunityDrawerModel
import com.lanmedor.ui.ui.adapter.CommunityDrawerDetailsAdapter
import com.lanmedor.ui.ui.adapter.CommunityDrawerItemClick

/**
 * The set-up checklist of a new community, as a sheet: the five steps (created, video tour, first
 * loop, guidelines, members), the done ones ticked. Tapping a step that isn't done runs it
 * (CallListener); the members step goes through InviteMembersListener.
 */
class CommunityDrawerBottomSheetFragment : BottomSheetDialogFragment(), CommunityDrawerItemClick {

    fun interface CallListener {
        fun onStepClicked(step: Int)
    }

    fun interface InviteMembersListener {
        fun onInviteMembers()
    }

    private var steps: List<StepModel> = emptyList()
    private var community: CommunityModel = CommunityModel()
    private var callListener: CallListener? = null
    private var inviteMembersListener: InviteMembersListener? = null

    fun setCall(listener: CallListener) {
        callListener = listener
    }

    fun setInviteMembers(listener: InviteMembersListener) {
        inviteMembersListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        steps = arguments?.getSerializable(ARG_STEPS) as? List<StepModel> ?: steps
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = CommunityDrawerDetailsAdapter(drawerRows(), this)
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    /** The steps in order; the first not done is the current one. */
    fun drawerRows(): List<CommunityDrawerModel> {
        val done = steps.filter { it.isCompleted == true }.mapNotNull { it.id }.toMutableSet()
        done.add(1) // the community exists
        val current = STEP_TITLES.keys.firstOrNull { it !in done }
        return STEP_TITLES.map { (index, texts) ->
            CommunityDrawerModel(index, texts.first, texts.second, index in done, index == current)
        }
    }

    override fun communityDrawerClicked(position: Int, isSelected: Boolean) {
        // The rows report their step number (1 to 5), not their place in the list
        val step = position
        dismiss()
        if (step == 5) inviteMembersListener?.onInviteMembers() else callListener?.onStepClicked(step)
    }

    companion object {
        private const val ARG_STEPS = "steps"
        private val STEP_TITLES = linkedMapOf(
            1 to ("Create your community" to "Your community is live."),
            2 to ("Take the video tour" to "See how loops and posts work."),
            3 to ("Create your first loop" to "Start a conversation with a video."),
            4 to ("Add guidelines" to "Tell members what belongs here."),
            5 to ("Add members" to "Invite people to join."),
        )

        @JvmStatic
        fun newInstance(activity: Activity, steps: List<StepModel>?, community: CommunityModel): CommunityDrawerBottomSheetFragment {
            val fragment = CommunityDrawerBottomSheetFragment()
            // In the arguments, so a sheet recreated after a configuration change shows the same steps
            fragment.arguments = Bundle().apply { putSerializable(ARG_STEPS, ArrayList(steps ?: emptyList())) }
            fragment.community = community
            return fragment
        }
    }
}
