/*
 * Shows a list of communities during onboarding, with a placeholder loading row for entries that
 * have no community id. Each entry's id picks a view type, `onCreateViewHolder` inflates the
 * matching layout, and `onBindViewHolder` fills the community card and stores the entry's model in
 * the role button's tag. Tapping the role button switches the model's role between the two
 * `CommunityMemberRole` values in place and updates the button at once, then reports the model to
 * the listener. Because the models in the shared list are changed directly, a row that is bound
 * again later shows the updated role.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.CommunityAdapterListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.ui.customview.CustomCardView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView

import java.util.ArrayList

/**
 * The community list is held by reference, so entries the caller adds and role changes made here
 * are visible on both sides; `context` supplies the drawables, colours and localized strings.
 */
class OnboardingCommunitiesAdapter(
    val context: Activity,
    private val communities: ArrayList<CommunityModel>,
    val communityAdapterListener:CommunityAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The onboarding screen's listener: a community's join button tapped (the row's role button
     * reports here).
     */
    interface OnCommunitySelectionListener : CommunityAdapterListener {
        fun onCommunityJoinClicked(community: CommunityModel)

        /**
         * These two no-op defaults mean an implementer only has to supply
         * `onCommunityJoinClicked`.
         */
        override fun onCommunityClicked(communityModel: CommunityModel) {}

        override fun onCreateCommunityClicked() {}

        /**
         * Every role-button tap reaches `onCommunityJoinClicked`, including a tap that has just
         * set the role back to none, so the implementer must read `community.role` to tell joining
         * from leaving.
         */
        override fun onRoleClicked(communityModel: CommunityModel) = onCommunityJoinClicked(communityModel)
    }

    private val loadingViewType = 1
    override fun getItemViewType(position: Int): Int {
        // An entry with a null community id becomes a loading row (type 1); every other entry is a
        // community row (type 0).
        return if (communities[position].getCommunityId() == null) loadingViewType else 0
    }

   override  fun getItemCount(): Int {
        return communities.size
    }

    override  fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommunitiesViewHolder) {
            val model = communities[position]
            // The row layout also holds a shimmer and an empty-state block, and holders are
            // recycled, so all three visibilities are reset on each bind.
            holder.shimmerCommunity.visibility = View.GONE
            holder.llNoCommunity.visibility = View.GONE
            holder.cardCommunity.visibility = View.VISIBLE
            // The click listener is attached once in the holder's init, so this tag is how it
            // finds the model currently bound to the row.
            holder.llRole.tag = model
            // An empty or null picture falls back to initials built from the name and the model's
            // colour codes.
            if(TextUtils.isEmpty(model.dp)){
                holder.llCommunityDp.setDpWithInitials(context,model.name, model.colorCode, model.textColorCode)
            }
            else{
                holder.llCommunityDp.setDpWithImage(context, false, model.dp, model.getDpS(), false)
            }
            if (!TextUtils.isEmpty(model.name)) {
                holder.tvCommunityHandle.text = model.name
            } else {
                holder.tvCommunityHandle.text = ""
            }
            // The singular string is used only when the formatted count is exactly "1"; a count of
            // 0 takes the plural `num_mems` path.
            val formattedNum = Utility.formatNumber(model.noOfMembers)
            if (formattedNum == "1") {
                holder.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.num_mem,
                    formattedNum
                )
            } else {
                holder.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.num_mems,
                    formattedNum
                )
            }

            if(model.type == CommunityType.PRIVATE_COMMUNITY.value){
                holder.ivCommunityPrivacy.visibility = View.VISIBLE
            }
            else{
                holder.ivCommunityPrivacy.visibility = View.GONE
            }

            // Only null hides the brand line and its separator dot; an empty brand string would
            // still be shown.
            if(model.brand!=null){
                holder.tvBrandName.visibility = View.VISIBLE
                holder.ivDot.visibility = View.VISIBLE
                holder.tvBrandName.text = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.on_br,
                    model.brand
                )
            }
            else{
                holder.tvBrandName.visibility = View.GONE
                holder.ivDot.visibility = View.GONE
            }

            if(!TextUtils.isEmpty(model.description)){
                holder.tvCommunityDesc.visibility = View.VISIBLE
                holder.tvCommunityDesc.text = model.description
            }
            else{
                holder.tvCommunityDesc.visibility = View.GONE
                // The text is cleared as well, so a recycled holder keeps no old description.
                holder.tvCommunityDesc.text = ""
            }

            // The tint is set before the `when` below replaces the background drawable.
            holder.llRole.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))

            // role 1 shows the edit action, role 2 shows joined, any other role shows join
            when (model.role) {
                1 -> {
                    holder.llRole.background = AppCompatResources.getDrawable(context,R.drawable.edit_option_border_bg)
                    holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.en_ed)
                }

                2 -> {
                    holder.llRole.background = AppCompatResources.getDrawable(context,R.drawable.edit_option_border_bg)
                    holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.jnd_cta)
                }
                else -> {
                    holder.llRole.background = AppCompatResources.getDrawable(context,R.drawable.join_option_bg)
                    holder.tvRoleAction.setTextColor(context.resources.getColor(R.color.colorWhite, null))
                    holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.jn_cta)
                }
            }
        }

    }

    override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        // Only type 0 gets a community row; any other view type is inflated as a loading row.
        return if (viewType == 0) {
            v = LayoutInflater.from(parent.context).inflate(com.lanmedor.ui.R.layout.raw_community_list, parent, false)
            CommunitiesViewHolder(v)
        } else {
            v = LayoutInflater.from(parent.context).inflate(com.lanmedor.ui.R.layout.item_loading, parent, false)
            LoadingViewHolder(v)
        }
    }

    /**
     * Nothing is bound into this holder; `onBindViewHolder` ignores it, so it only shows its
     * progress bar.
     */
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLazyLoading: ContentLoadingProgressBar

        init {
            pbLazyLoading = itemView.findViewById(com.lanmedor.ui.R.id.pbLazyLoading)
        }
    }

    inner class CommunitiesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var shimmerCommunity: ShimmerFrameLayout
        var cardCommunity: MaterialCardView
        var llNoCommunity: LinearLayout
        var llCommunityDp: DisplayPictureView
        var tvCommunityHandle: TextView
        var tvNoOfCommunityMembers: TextView
        var llRole: LinearLayout
        var tvRoleAction: TextView
        var tvCommunityDesc: TextView
        var ivCommunityPrivacy: ImageView
        var tvBrandName: TextView
        var ivDot: ImageView

        init {
            shimmerCommunity = itemView.findViewById(com.lanmedor.ui.R.id.shimmerCommunity)
            cardCommunity = itemView.findViewById(com.lanmedor.ui.R.id.cardCommunity)
            llNoCommunity = itemView.findViewById(com.lanmedor.ui.R.id.llNoCommunity)
            val llNewCommunity: CustomCardView = itemView.findViewById(com.lanmedor.ui.R.id.llNewCommunity)
            llCommunityDp = itemView.findViewById(com.lanmedor.ui.R.id.llCommunityDp)
            tvCommunityHandle = itemView.findViewById(com.lanmedor.ui.R.id.tvCommunityHandle)
            tvNoOfCommunityMembers = itemView.findViewById(com.lanmedor.ui.R.id.tvNoOfCommunityMembers)
            llRole = itemView.findViewById(com.lanmedor.ui.R.id.llRole)
            tvRoleAction = itemView.findViewById(com.lanmedor.ui.R.id.tvRoleAction)
            tvCommunityDesc = itemView.findViewById(com.lanmedor.ui.R.id.tvCommunityDesc)
            ivCommunityPrivacy = itemView.findViewById(com.lanmedor.ui.R.id.ivCommunityPrivacy)
            tvBrandName = itemView.findViewById(com.lanmedor.ui.R.id.tvBrandName)
            ivDot = itemView.findViewById(com.lanmedor.ui.R.id.ivDot)
            // The model is read from the tag when the tap happens, not captured here, so the
            // listener stays correct after the holder is recycled.
            llRole.setOnClickListener {
                handleRoleClick(it)
             }
        }

        /**
         * Updates the button in place, without `notifyItemChanged`, so the change shows at once. A
         * role of none becomes member and member becomes none; any other role, such as the one
         * bound as the edit action, changes nothing here but is still passed to the listener.
         */
        private fun handleRoleClick(view: View) {
            // The cast relies on `onBindViewHolder` having set the tag, which happens on every
            // bind of this holder.
            val model = view.tag as CommunityModel

            when (model.role) {
                CommunityMemberRole.NONE.getValue() -> {
                    // join as member
                    llRole.background = AppCompatResources.getDrawable(
                        context,
                        R.drawable.edit_option_border_bg
                    )
                    tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(
                        context.resources,
                        R.string.jnd_cta
                    )
                    // Writing the role into the shared model makes a later rebind of this row pick
                    // the matching branch of the role `when` in `onBindViewHolder`.
                    model.role = CommunityMemberRole.MEMBER.getValue()

                }

                CommunityMemberRole.MEMBER.getValue() -> {
                    // leave community
                    llRole.background = AppCompatResources.getDrawable(
                        context,
                        R.drawable.join_option_bg
                    )
                    tvRoleAction.setTextColor(context.resources.getColor(R.color.colorWhite,null))
                    tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(
                        context.resources,
                        R.string.jn_cta
                    )
                    // The role is reset in the same model object, so the leave takes effect in the
                    // list without any notify call.
                    model.role = CommunityMemberRole.NONE.getValue()
                }
            }
            // The listener is called after the role is updated, so it receives the new role rather
            // than the one that was tapped.
            communityAdapterListener.onRoleClicked(model)
        }

    }

}
