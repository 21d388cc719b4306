/*
 * Turns a list of community sections into a sticky-header list, with a title header for each
 * non-empty section and one row per community. The adapter keeps the passed ArrayList and reads it
 * by index on every bind, so later changes to it show up on the next bind. Each bound row stores
 * its CommunityModel in the tags of the row and role views. The click listeners, attached once per
 * holder, read that tag and forward the model to CommunityAdapterListener. Special community ids
 * turn a row into a shimmer placeholder or hide it. The role button's style and label depend on
 * the logged-in user's role, and the button is made inert while a join request is pending.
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
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.CommunityAdapterListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.lanmedor.ui.data.model.CommunitySectionModel
import com.facebook.shimmer.ShimmerFrameLayout

import java.util.ArrayList

class ProfileCommunitySectionAdapter(
    private val context: Activity,
    private val sections: ArrayList<CommunitySectionModel>,
    val communityAdapterListener: CommunityAdapterListener
) : SectioningAdapter() {
    /**
     * Return whether each section has a header.
     * If false is returned, section's header will be ignored.
     *
     * @param sectionIndex index of the section
     * @return true if this section has a header, false otherwise
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        // A section whose community list is empty gets no header, and since its item count is also
        // zero, it takes no space at all.
        return sections[sectionIndex].communityList.isNotEmpty()
    }

    /**
     * Return number of item in each section.
     *
     * @param sectionIndex index of the section
     * @return number of item in this section
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        // This count bounds the itemIndex later passed to onBindItemViewHolder, which indexes
        // communityList directly.
        return sections[sectionIndex].communityList.size
    }

    /**
     * Return number of sections.
     *
     * @return number of sections
     */
    override fun getNumberOfSections(): Int {
        return sections.size
    }

    /**
     * The cast below holds because onCreateHeaderViewHolder only ever creates this class's
     * HeaderViewHolder.
     */
    override fun onBindHeaderViewHolder(
        viewHolder: SectioningAdapter.HeaderViewHolder,
        sectionIndex: Int,
        headerType: Int
    ) {
        val communitySectionModel: CommunitySectionModel = sections[sectionIndex]
        (viewHolder as HeaderViewHolder).tvSectionTitle.text = communitySectionModel.sectionTitle
    }

    override fun onBindItemViewHolder(
        viewHolder: SectioningAdapter.ItemViewHolder,
        sectionIndex: Int,
        itemIndex: Int,
        itemType: Int
    ) {
        val communitySectionModel: CommunitySectionModel = sections[sectionIndex]
        // The cast holds because onCreateItemViewHolder returns this class's ItemViewHolder for
        // every itemType.
        val holder = viewHolder as ItemViewHolder
        val communityModel: CommunityModel =
            communitySectionModel.communityList[itemIndex]
        // Tags are set before the early returns, so the click listeners, which read view.tag at
        // click time, always get the model now bound to this recycled holder.
        holder.llRowCommunity.tag = communityModel
        holder.llRole.tag = communityModel

        // "-102" marks a loading placeholder row, "-103" a row that shows nothing
        if (communityModel.communityId.equals("-102", true)) {
            holder.shimmerCommunity.visibility = View.VISIBLE
            holder.llRowCommunity.visibility = View.GONE
            return
        }
        if (communityModel.communityId.equals("-103", true)) {
            holder.llRowCommunity.visibility = View.GONE
            holder.shimmerCommunity.visibility = View.GONE
            return
        }
        // Both visibilities are reset here because a recycled holder may last have shown a
        // placeholder or a hidden row.
        holder.shimmerCommunity.visibility = View.GONE
        holder.llRowCommunity.visibility = View.VISIBLE

        // With no dp value, the picture falls back to initials built from the name and the model's
        // colour codes. Otherwise dp and dpS go to setDpWithImage.
        if (TextUtils.isEmpty(communityModel.dp)) {
            holder.llCommunityDp.setDpWithInitials(
                context,
                communityModel.name,
                communityModel.colorCode,
                communityModel.textColorCode
            )
        } else {
            holder.llCommunityDp.setDpWithImage(
                context,
                false,
                communityModel.dp,
                communityModel.dpS,
                false
            )
        }

        // Every branch assigns the text, so a recycled row never keeps the previous community's
        // name.
        if (!TextUtils.isEmpty(communityModel.name)) {
            holder.tvCommunityHandle.text = communityModel.name
        } else {
            holder.tvCommunityHandle.text = ""
        }
        // Singular or plural is chosen by comparing the formatted string with "1". For example,
        // noOfMembers 1 uses num_mem and 2 uses num_mems.
        val formatNumber = Utility.formatNumber(communityModel.noOfMembers)
        if (formatNumber == "1")
            holder.tvNoOfCommunityMembers.text =
                LanguageManager.getStringFromKeyResourceId(context.resources, R.string.num_mem, formatNumber)
        else
            holder.tvNoOfCommunityMembers.text =
                LanguageManager.getStringFromKeyResourceId(context.resources, R.string.num_mems, formatNumber)

        // The privacy icon appears only for the private community type and is hidden for every
        // other type value.
        if (communityModel.type == CommunityType.PRIVATE_COMMUNITY.value)
            holder.ivCommunityPrivacy.visibility = View.VISIBLE
        else
            holder.ivCommunityPrivacy.visibility = View.GONE

        // The brand label and its separating dot are shown or hidden together, depending only on
        // whether brand is non-null.
        if (communityModel.brand != null) {
            holder.tvBrandName.visibility = View.VISIBLE
            holder.ivDot.visibility = View.VISIBLE
            holder.tvBrandName.text =
                LanguageManager.getStringFromKeyResourceId(context.resources, R.string.on_br, communityModel.brand)
        }
        else {
            holder.tvBrandName.visibility = View.GONE
            holder.ivDot.visibility = View.GONE
        }

        // The tint is applied on every bind, whichever background drawable is picked below.
        holder.llRole.backgroundTintList =
            ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
        
        // With a pending join request and no role, the listener is swapped for a no-op and the
        // requested label is shown. Because holders are recycled, the else branch has to re-attach
        // the real listener every time.
        if (communityModel.isCommunityJoinRequested && communityModel.loggedInUserRole == CommunityMemberRole.NONE.value) {
            holder.removeRoleClickListener()
            holder.llRole.background =
                AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
            holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            holder.tvRoleAction.text =
                LanguageManager.getStringFromKeyResourceId(context.resources, R.string.reqd_cta)
        } else {
            holder.setRoleClickListener()
            // Roles 1 and 3 get the same label and role 2 gets another, all in the bordered style.
            // Any other value gets the filled join background with white text.
            when (communityModel.loggedInUserRole) {
                1 -> {
                    holder.llRole.background =
                        AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                    holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    holder.tvRoleAction.text =
                        LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_md_tls)
                }

                3 -> {
                    holder.llRole.background =
                        AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                    holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    holder.tvRoleAction.text =
                        LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_md_tls)
                }

                2 -> {
                    holder.llRole.background =
                        AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                    holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    holder.tvRoleAction.text =
                        LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jnd_cta)
                }

                else -> {
                    holder.llRole.background =
                        AppCompatResources.getDrawable(context, R.drawable.join_option_bg)
                    holder.tvRoleAction.setTextColor(
                        context.resources.getColor(
                            R.color.colorWhite,
                            null
                        )
                    )
                    holder.tvRoleAction.text =
                        LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jn_cta)
                }
            }
        }
    }

    /**
     * Looks up the section-title view once at creation so header binding only sets text.
     */
    class HeaderViewHolder : SectioningAdapter.HeaderViewHolder {
        var tvSectionTitle: TextView

        constructor(itemView: View) : super(itemView) {
            tvSectionTitle = itemView.findViewById(com.lanmedor.ui.R.id.tvSectionTitle)
        }

    }

    /**
     * Declared inner so its listeners can reach the adapter's communityAdapterListener.
     */
    inner class ItemViewHolder : SectioningAdapter.ItemViewHolder {
        var shimmerCommunity: ShimmerFrameLayout
        var llCommunityDp: DisplayPictureView
        var tvCommunityHandle: TextView
        var tvNoOfCommunityMembers: TextView
        var llRole: LinearLayout//Join or edit
        var tvRoleAction: TextView//Join or edit
        var llRowCommunity: LinearLayout
        var ivCommunityPrivacy: ImageView
        var tvBrandName: TextView
        var ivDot: ImageView

        constructor(itemView : View) : super(itemView) {
            shimmerCommunity = itemView.findViewById(com.lanmedor.ui.R.id.shimmerCommunity)
            llCommunityDp = itemView.findViewById(com.lanmedor.ui.R.id.llCommunityDp)
            tvCommunityHandle = itemView.findViewById(com.lanmedor.ui.R.id.tvCommunityHandle)
            tvNoOfCommunityMembers = itemView.findViewById(com.lanmedor.ui.R.id.tvNoOfCommunityMembers)
            llRole = itemView.findViewById(com.lanmedor.ui.R.id.llRole)
            tvRoleAction = itemView.findViewById(com.lanmedor.ui.R.id.tvRoleAction)
            llRowCommunity = itemView.findViewById(com.lanmedor.ui.R.id.llRowCommunity)
            ivCommunityPrivacy = itemView.findViewById(com.lanmedor.ui.R.id.ivCommunityPrivacy)
            tvBrandName = itemView.findViewById(com.lanmedor.ui.R.id.tvBrandName)
            ivDot = itemView.findViewById(com.lanmedor.ui.R.id.ivDot)
            // The listener is attached once per holder. Because it reads the tag at click time, it
            // serves whatever model is bound later.
            llRowCommunity.setOnClickListener { view: View ->
                val communityModel =
                    view.tag as CommunityModel
                communityAdapterListener.onCommunityClicked(communityModel)
            }
            // The role listener starts out active. onBindItemViewHolder may replace it with a
            // no-op and later restore it through this method.
            setRoleClickListener()
        }
        fun setRoleClickListener() {
            llRole.setOnClickListener { view: View ->
                val communityModel =
                    view.tag as CommunityModel
                communityAdapterListener.onRoleClicked(communityModel)
            }
        }
        fun removeRoleClickListener() {
            // An empty lambda replaces the real listener, so taps on llRole are consumed and do
            // nothing.
            llRole.setOnClickListener { }
        }
    }

    var viewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(0, 100)
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches holder views
     * itself.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): HeaderViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(com.lanmedor.ui.R.layout.raw_community_section, parent, false)
        return HeaderViewHolder(v)
    }

    /**
     * The same row layout is inflated for every itemType.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(com.lanmedor.ui.R.layout.row_profile_community, parent, false)
        return ItemViewHolder(v)
    }
}
