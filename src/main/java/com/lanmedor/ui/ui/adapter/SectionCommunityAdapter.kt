/*
 * Shows community sections as a sticky-header list, with one header per non-empty section and one
 * row per entry in that section's communityList. Every row uses the same layout, which holds four
 * alternative containers: a shimmer placeholder, an empty-state panel, a create card and the
 * community card. onBindItemViewHolder picks one of them from the entry's communityId and fills
 * it. Click handlers are attached once, when a row holder is created, and read the bound
 * CommunityModel from the view tag at tap time, so binding must set the tags. Taps go to the
 * CommunityAdapterListener given to the constructor, which the inner ItemViewHolder reaches
 * through its outer adapter instance.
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
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.CommunityAdapterListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.lanmedor.ui.data.model.CommunitySectionModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView

/**
 * The sections list is held by reference, so the caller's later edits to it reach the adapter, but
 * the rows only redraw after the adapter is notified.
 */
class SectionCommunityAdapter(context: Activity, sections: ArrayList<CommunitySectionModel>,
                              communityAdapterListener: CommunityAdapterListener
) : SectioningAdapter() {

    private val activity: Activity
    private val sections: ArrayList<CommunitySectionModel>
    private val listener: CommunityAdapterListener

    init {
        activity = context
        this.sections = sections
        listener = communityAdapterListener
        val recycledPool = RecyclerView.RecycledViewPool()
        recycledPool.setMaxRecycledViews(0, 100)
    }

    override fun getNumberOfSections(): Int {
        return sections.size
    }

    /**
     * A section with an empty communityList gets no header and zero items, so it takes no space in
     * the list at all.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        val section = sections[sectionIndex]
        return section.communityList.isNotEmpty()
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    /**
     * Placeholder entries such as shimmer or create rows are ordinary members of communityList, so
     * they count as items and also give their section a header.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        val section = sections[sectionIndex]
        return section.communityList.size
    }

    /**
     * Each binding rewrites every view it might have touched in an earlier binding, because
     * holders are recycled between rows with different states.
     */
    override fun onBindItemViewHolder(
        viewHolder: SectioningAdapter.ItemViewHolder,
        sectionIndex: Int,
        itemIndex: Int,
        itemType: Int
    ) {
        val section = sections[sectionIndex]
        val holder = viewHolder as SectionCommunityAdapter.ItemViewHolder
        val community = section.communityList[itemIndex]

        // Both tags are refreshed on every bind because the click lambdas were created with the
        // holder and would otherwise report the model the row showed before.
        holder.cardCommunity.tag = community //set tag for click listener
        holder.llRole.tag = community //set tag for click listener
        // The special communityId values are tested before the real-community branch. Each branch
        // sets the visibility of all four containers, since a recycled row may arrive showing any
        // one of them.
        if (community.communityId.equals("-102", ignoreCase = true)) { //for shimmer
            holder.shimmerCommunity.visibility = View.VISIBLE
            holder.llNoCommunity.visibility = View.GONE
            holder.cardCommunity.visibility = View.GONE
            holder.cardCreateCommunity.visibility = View.GONE
        } else if (community.communityId.equals("-103", ignoreCase = true)) { //for no community
            holder.cardCommunity.visibility = View.GONE
            holder.llNoCommunity.visibility = View.VISIBLE
            // The empty-state text is a localized format string filled with the brand name that
            // Utility supplies.
            holder.tvNoCommunityDesc.text =
                GenuinString.format(LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.f_com_st), Utility.getGlobalBrandForName())
            holder.shimmerCommunity.visibility = View.GONE
            holder.cardCreateCommunity.visibility = View.GONE
        } else if (community.communityId.equals("-104", ignoreCase = true)) { //for create community
            holder.cardCommunity.visibility = View.GONE
            holder.llNoCommunity.visibility = View.GONE
            holder.shimmerCommunity.visibility = View.GONE
            holder.cardCreateCommunity.visibility = View.VISIBLE
        } else { //for community
            holder.shimmerCommunity.visibility = View.GONE
            holder.llNoCommunity.visibility = View.GONE
            holder.cardCreateCommunity.visibility = View.GONE
            holder.cardCommunity.visibility = View.VISIBLE

            // An empty dp draws initials using the community's own colors. Otherwise the image
            // path is used with both the dp and dpS values.
            if (TextUtils.isEmpty(community.dp)) { //If there is no community dp then show community name initials
                holder.llCommunityDp.setDpWithInitials(activity, community.name, community.colorCode, community.textColorCode)
            } else {
                holder.llCommunityDp.setDpWithImage(
                    activity,
                    false,
                    community.dp,
                    community.dpS,
                    false
                )
            }

            // The name is set to empty text explicitly so that a name from a previous binding does
            // not stay on screen.
            if (!TextUtils.isEmpty(community.name)) {
                holder.tvCommunityHandle.text = community.name
            } else {
                holder.tvCommunityHandle.text = ""
            }

            // The singular wording is used only when the formatted count is exactly "1". For
            // example, noOfMembers 1 gives num_mem, while 0 or 25 give num_mems.
            val memberCount = Utility.formatNumber(community.noOfMembers)
            if (memberCount == "1") {
                holder.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.num_mem, memberCount)
            } else {
                holder.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.num_mems, memberCount)
            }

            if (community.type == CommunityType.PRIVATE_COMMUNITY.value) {
                holder.ivCommunityPrivacy.visibility = View.VISIBLE
            } else {
                holder.ivCommunityPrivacy.visibility = View.GONE
            }

            // Only null hides the brand label and dot. An empty brand string still shows both of
            // them.
            if (community.brand != null) {
                holder.tvBrandName.visibility = View.VISIBLE
                holder.ivDot.visibility = View.VISIBLE
                holder.tvBrandName.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.on_br, community.brand)
            } else {
                holder.tvBrandName.visibility = View.GONE
                holder.ivDot.visibility = View.GONE
            }

            // Clearing the text as well as hiding the view leaves no stale description when the
            // row is shown again.
            if (!TextUtils.isEmpty(community.description)) {
                holder.tvCommunityDesc.visibility = View.VISIBLE
                holder.tvCommunityDesc.text = community.description
            } else {
                holder.tvCommunityDesc.visibility = View.GONE
                holder.tvCommunityDesc.text = ""
            }

            // For a non-member with a pending join request, the pill shows the requested label and
            // the no-op listener ignores taps. Every other case reinstalls the real listener,
            // because a recycled holder may still carry the no-op one.
            if (community.role == CommunityMemberRole.NONE.value && community.isCommunityJoinRequested) {
                holder.removeRoleClickListener()
                holder.llRole.background = AppCompatResources.getDrawable(activity, R.drawable.edit_option_border_bg)
                holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.reqd_cta)
            } else {
                holder.setRoleClickListener()
                holder.llRole.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                // Roles 1 and 3 get the same outlined style and label, and role 2 gets the
                // outlined style with jnd_cta. Any other value, including NONE without a request,
                // gets the filled join background with white text.
                when (community.role) {
                    1 -> {
                        holder.llRole.background = AppCompatResources.getDrawable(activity, R.drawable.edit_option_border_bg)
                        holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.cta_md_tls)
                    }
                    3 -> {
                        holder.llRole.background = AppCompatResources.getDrawable(activity, R.drawable.edit_option_border_bg)
                        holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.cta_md_tls)
                    }
                    2 -> {
                        holder.llRole.background = AppCompatResources.getDrawable(activity, R.drawable.edit_option_border_bg)
                        holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.jnd_cta)
                    }
                    else -> {
                        holder.llRole.background = AppCompatResources.getDrawable(activity, R.drawable.join_option_bg)
                        holder.tvRoleAction.setTextColor(activity.resources.getColor(R.color.colorWhite, null))
                        holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.jn_cta)
                    }
                }
            }
        }
    }

    /**
     * The header has no state besides its title, so binding only copies sectionTitle.
     */
    override fun onBindHeaderViewHolder(
        viewHolder: SectioningAdapter.HeaderViewHolder,
        sectionIndex: Int,
        headerType: Int
    ) {
        val section = sections[sectionIndex]
        (viewHolder as SectionCommunityAdapter.HeaderViewHolder).tvSectionTitle.text = section.sectionTitle
    }

    /**
     * itemType is ignored and every row inflates the same layout. That is why binding switches
     * between the containers inside it instead of using separate view types.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): SectioningAdapter.ItemViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(com.lanmedor.ui.R.layout.raw_community_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): HeaderViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(com.lanmedor.ui.R.layout.raw_community_section, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * Nested rather than inner, because the header holder needs nothing from the adapter.
     */
    class HeaderViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        var tvSectionTitle: TextView

        init {
            tvSectionTitle = itemView.findViewById(com.lanmedor.ui.R.id.tvSectionTitle)
        }
    }

    /**
     * Inner, so that the click lambdas set up here can reach the adapter's listener.
     */
    inner class ItemViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        var shimmerCommunity: ShimmerFrameLayout
        var cardCommunity: MaterialCardView
        var llNoCommunity: LinearLayout
        var tvCommunityDesc: TextView
        var tvNoOfCommunityMembers: TextView
        var tvNoCommunityDesc: TextView
        var llCommunityDp: DisplayPictureView
        var ivCommunityPrivacy: ImageView
        var tvCommunityHandle: TextView
        var llRole: LinearLayout
        var tvRoleAction: TextView
        var tvBrandName: TextView
        var ivDot: ImageView
        var cardCreateCommunity: CustomMaterialCardView

        init {
            shimmerCommunity = itemView.findViewById(com.lanmedor.ui.R.id.shimmerCommunity)
            cardCommunity = itemView.findViewById(com.lanmedor.ui.R.id.cardCommunity)
            llNoCommunity = itemView.findViewById(com.lanmedor.ui.R.id.llNoCommunity)
            tvNoCommunityDesc = itemView.findViewById(com.lanmedor.ui.R.id.tvNoCommDesc)
            // llNewCommunity is kept only as a local variable. Just its click listener is wired
            // here, and binding never changes its visibility.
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

            cardCreateCommunity = itemView.findViewById(com.lanmedor.ui.R.id.cardCreateCommunity)
            // The cast relies on binding having stored a CommunityModel in the tag. A tap on a
            // holder that was never bound would fail the cast.
            cardCommunity.setOnClickListener { v ->
                val community = v.tag as CommunityModel
                listener.onCommunityClicked(community)
            }
            // Both create entry points fire the same callback, and neither passes a model.
            llNewCommunity.setOnClickListener {
                listener.onCreateCommunityClicked()
            }
            cardCreateCommunity.setOnClickListener {
                listener.onCreateCommunityClicked()
            }
            // The real role listener is installed up front so that a fresh holder responds to taps
            // before binding decides whether to replace it.
            setRoleClickListener()
        }

        /**
         * The lambda reads the model from the tag at tap time instead of capturing one, so the
         * same listener serves every community the holder is later bound to.
         */
        fun setRoleClickListener() {
            llRole.setOnClickListener { v ->
                val community = v.tag as CommunityModel
                listener.onRoleClicked(community)
            }
        }

        fun removeRoleClickListener() {
            // A no-op listener keeps the view clickable while ignoring taps
            llRole.setOnClickListener { }
        }
    }
}
