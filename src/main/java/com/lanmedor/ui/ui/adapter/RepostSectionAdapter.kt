/*
 * Shows communities as sticky-header sections, each listing its filtered loops, so the user can
 * repost into a loop or pick exactly one loop. The sectioning base class asks for counts, creates
 * holders and binds them, and each bind reads straight from the shared `communities` list. Binding
 * writes the section and item indices into view tags. The click handlers, wired once per holder,
 * read those tags back at click time and pass the position to `RepostListener`. The constructor
 * flag fixes the mode: with it set, a tick picker replaces the repost button.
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
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.enums.RepostState
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.ui.customview.CustomBrandTagView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView

/**
 * The `communities` list is read at bind time and changed in place by selection clicks, so it is
 * the single state shared by binding and clicks. `isSelectUnselectEnable` is read when each item
 * holder is created, so it cannot be changed later.
 */
class RepostSectionAdapter(val context: Activity,
                           val communities: ArrayList<CommunityModel>,
                           val listener: RepostListener,
                           private val isSelectUnselectEnable: Boolean = false
) : SectioningAdapter() {

    /**
     * Sections map one-to-one onto communities. For example, two communities give two sections
     * with indices 0 and 1.
     */
    override fun getNumberOfSections(): Int {
        return communities.size
    }

    /**
     * Every section gets a header and none gets a footer, so a community with no filtered loops
     * still appears as a header row alone.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return true
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    /**
     * Counts `filteredLoops`, not any fuller loop list, and `onBindItemViewHolder` indexes the
     * same list, so both must see the same contents.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return communities[sectionIndex].filteredLoops.size
    }

    /**
     * `headerUserType` is ignored, so every header uses the same layout.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerUserType: Int): SectioningAdapter.HeaderViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(com.lanmedor.ui.R.layout.row_header_profile_community, null,
            )
        return HeaderViewHolder(view)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemUserType: Int): SectioningAdapter.ItemViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(com.lanmedor.ui.R.layout.row_repost_loop, null)
        return ItemViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: SectioningAdapter.HeaderViewHolder?, sectionIndex: Int, headerUserType: Int) {
        super.onBindHeaderViewHolder(holder, sectionIndex, headerUserType)
        val headerHolder = holder as HeaderViewHolder
        // Stores the section index on the header view so code that has only the view can recover
        // which community it shows.
        headerHolder.itemView.tag = sectionIndex
        headerHolder.ivExpandCollapse.visibility = View.GONE

        // Holders are recycled, so each branch sets both the shimmer and the content visibility
        // and never relies on what a previous bind left behind.
        communities[sectionIndex].let { model ->
            // "-1001" marks a placeholder community that shows the loading shimmer
            if (model.communityId == "-1001") {
                headerHolder.shimmerCommunity.visibility = View.VISIBLE
                headerHolder.llHeader.visibility = View.GONE
            } else {
                headerHolder.shimmerCommunity.visibility = View.GONE
                headerHolder.llHeader.visibility = View.VISIBLE
                // The brand is kept in the tag as well as shown, and the tag is reset to null when
                // there is no brand so a recycled header carries no stale brand.
                if (model.brand != null) {
                    headerHolder.brandLayout.visibility = View.VISIBLE
                    headerHolder.brandLayout.setBrand(model.brand)
                    headerHolder.brandLayout.tag = model.brand
                } else {
                    headerHolder.brandLayout.visibility = View.GONE
                    headerHolder.brandLayout.tag = null
                }
                // An empty or null `dp` falls back to initials drawn from the name and the
                // community's colour codes; otherwise the image URLs are loaded.
                if (TextUtils.isEmpty(model.dp)) {
                    headerHolder.llCommunityDp.setDpWithInitials(context, model.name, model.colorCode, model.textColorCode)
                } else {
                    headerHolder.llCommunityDp.setDpWithImage(context, false, model.dp, model.dpS, false)
                }
                // An empty name writes an explicit empty string so a recycled header does not keep
                // the previous community's name.
                if (!TextUtils.isEmpty(model.name)) {
                    headerHolder.tvCommunityHandle.text = model.name
                } else {
                    headerHolder.tvCommunityHandle.text = ""
                }

                headerHolder.llPrivacy.visibility = View.VISIBLE
                headerHolder.llRole.visibility = View.GONE
                headerHolder.ivExpandCollapse.visibility = View.GONE
                // Only the private type value gets the private icon and label; every other type
                // value, including unknown ones, is shown as public.
                if (model.type == CommunityType.PRIVATE_COMMUNITY.value) {
                    headerHolder.ivPrivacy.setImageResource(R.drawable.ic_private_community)
                    headerHolder.tvPrivacy.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_pvt)
                } else {
                    headerHolder.ivPrivacy.setImageResource(com.lanmedor.ui.R.drawable.ic_everyone)
                    headerHolder.tvPrivacy.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_pub)
                }
            }
        }
    }

    /**
     * Binds one loop row. Tags come first so clicks can resolve the row, then either the shimmer
     * or the real content is shown, then the row shows one of two modes: the selection tick or the
     * repost button.
     */
    override fun onBindItemViewHolder(viewHolder: SectioningAdapter.ItemViewHolder?, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType)
        (viewHolder as ItemViewHolder).let {
            val holder = it
            // Runs on every bind, including placeholder rows, so the loader animation is set up
            // before any state can show it.
            Utility.setMixLoaderIfBrand(holder.animationViewRepost)

            val loopModel = communities[sectionIndex].filteredLoops[itemIndex]

            // `llContainer` holds the section index, and both `cardRepost` and `rbSelectUnselect`
            // hold the item index. For example, the second loop of the second community tags 1 and
            // 1, and a click reports (1, 1).
            holder.llContainer.tag = sectionIndex
            holder.cardRepost.tag = itemIndex
            holder.rbSelectUnselect.tag = itemIndex

            // Set before the placeholder check, so placeholder rows also get the name, or null
            // when the loop or its group is null.
            holder.tvLoopName.text = loopModel?.group?.name

            // "-1001" marks a placeholder loop that shows the loading shimmer
            if (loopModel?.chatId == "-1001") {
                holder.shimmerLoop.visibility = View.VISIBLE
                holder.llContainer.visibility = View.GONE
            } else {
                holder.shimmerLoop.visibility = View.GONE
                holder.llContainer.visibility = View.VISIBLE

                // show who can see the loop
                if(loopModel?.actionList!=null){
                    holder.llPrivacy.visibility = View.VISIBLE
                    // Only called when `actionList` is non-null, so the privacy manager never
                    // receives a null list from here.
                    ModToolsPrivacyManager.setUIForWhoCanSeeLoopProfile(context,
                        loopModel.actionList,
                        holder.ivPrivacy,
                        holder.tvPrivacy
                    )
                }else{
                    holder.llPrivacy.visibility = View.GONE
                }

                // In selection mode the repost controls are hidden and the tick is driven solely
                // by `isSelected`; a null loop or a null flag shows the unticked icon.
                if (isSelectUnselectEnable) {
                    holder.rlRepost.visibility = View.GONE
                    holder.rbSelectUnselect.visibility = View.VISIBLE
                    if (loopModel?.isSelected == true){
                        holder.rbSelectUnselect.setImageResource(R.drawable.ic_tick)
                        holder.rbSelectUnselect.setImageTint(BEColorType.PRIMARY_MAIN.value)
                    }else{
                        holder.rbSelectUnselect.setImageResource(R.drawable.ic_untick)
                        // Clearing the tint list undoes the primary tint a recycled holder may
                        // still carry from a ticked row.
                        holder.rbSelectUnselect.imageTintList = null
                    }
                } else {
                    holder.rlRepost.visibility = View.VISIBLE
                    holder.rbSelectUnselect.visibility = View.GONE
                    // A null loop or a null state falls into the `else` branch, so the card shows
                    // as an enabled repost button.
                    when (loopModel?.repostState) {
                        RepostState.REPOSTING -> {
                            holder.cardRepost.isEnabled = false
                            // INVISIBLE keeps the card's space in the layout while the animation
                            // plays in its place. The text and icon keep whatever they were last
                            // bound to, because the card is hidden.
                            holder.cardRepost.visibility = View.INVISIBLE
                            holder.animationViewRepost.visibility = View.VISIBLE
                            holder.cardRepost.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.WHITE.value))
                            holder.cardRepost.strokeColor = BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
                        }
                        RepostState.REPOSTED -> {
                            // The card is disabled in both the reposting and the reposted state,
                            // so `onRepostClick` fires only from the enabled branch.
                            holder.cardRepost.isEnabled = false
                            holder.cardRepost.visibility = View.VISIBLE
                            holder.animationViewRepost.visibility = View.GONE
                            holder.cardRepost.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.TERTIARY_MAIN.value))
                            holder.cardRepost.strokeColor = BEColorType.parsedColor(BEColorType.TERTIARY_MAIN.value)
                            holder.tvRepost.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_rpstd)
                            holder.tvRepost.setTextColor(BEColorType.parsedColor(BEColorType.WHITE.value))
                            holder.ivRepost.imageTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorWhite, null))
                        }
                        else -> {
                            holder.cardRepost.isEnabled = true
                            holder.cardRepost.visibility = View.VISIBLE
                            holder.animationViewRepost.visibility = View.GONE
                            holder.cardRepost.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.WHITE.value))
                            holder.cardRepost.strokeColor = BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
                            holder.tvRepost.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_rpst)
                            holder.tvRepost.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                            holder.ivRepost.imageTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up every header view once per holder. Binding then only toggles visibility and content
     * on these fields.
     */
    inner class HeaderViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        val llCommunityDp: DisplayPictureView = itemView.findViewById(com.lanmedor.ui.R.id.llCommunityDp)
        val tvCommunityHandle: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvCommunityHandle)

        init {
            val layout: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llCommunityDetail)
        }

        val ivExpandCollapse: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivExpandCollapse)
        val llHeader: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llHeader)
        val shimmerCommunity: ShimmerFrameLayout = itemView.findViewById(com.lanmedor.ui.R.id.shimmerCommunity)
        val shimmerExpand: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.shimmerExpand)
        val llPrivacy: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llPrivacy)
        val ivPrivacy: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivPrivacy)
        val tvPrivacy: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvPrivacy)
        val llRole: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llRole)
        val tvRoleAction: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvRoleAction)
        val brandLayout: CustomBrandTagView = itemView.findViewById(com.lanmedor.ui.R.id.brandLayout)

        /**
         * Runs after every field above is initialised, since Kotlin runs property initialisers and
         * `init` blocks in declaration order; here it hides the expand shimmer from the start.
         */
        init{
            shimmerExpand.visibility = View.GONE
        }
    }

    /**
     * Item views are looked up once, and the click listeners are attached once in `init`, so they
     * must rely on tags rather than captured positions.
     */
    inner class ItemViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        val tvLoopName: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvLoopName)
        val llContainer: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llContainer)
        val shimmerLoop: ShimmerFrameLayout = itemView.findViewById(com.lanmedor.ui.R.id.shimmerLoop)

        init {
            val layout: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llLoopDetail)
        }

        val llPrivacy: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llPrivacy)
        val ivPrivacy: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivPrivacy)
        val tvPrivacy: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvPrivacy)
        val cardRepost: MaterialCardView = itemView.findViewById(com.lanmedor.ui.R.id.cardRepost)
        val tvRepost: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvRepost)
        val ivRepost: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivRepost)
        val animationViewRepost: LottieAnimationView = itemView.findViewById(com.lanmedor.ui.R.id.animationViewRepost)
        val llRePost: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llRePost)
        val rbSelectUnselect: CustomImageView = itemView.findViewById(com.lanmedor.ui.R.id.rbSelectUnselect)
        val rlRepost: RelativeLayout = itemView.findViewById(com.lanmedor.ui.R.id.rlRepost)
        init {
            // Reads the tags when clicked instead of capturing indices, so a recycled holder
            // reports the row it currently shows. Untagged or non-Int tags make the click do
            // nothing.
            cardRepost.setOnClickListener { _ ->
                val llContainerTag = llContainer.tag
                val cardViewTag = cardRepost.tag
                if (llContainerTag is Int && cardViewTag is Int) {
                    listener.onRepostClick(llContainerTag, cardViewTag)
                }
            }

            // The container click handler exists only in selection mode. In repost mode, tapping
            // the row outside the card does nothing.
            if(isSelectUnselectEnable) {
                llContainer.setOnClickListener { _ ->
                    val llContainerTag = llContainer.tag
                    val rbSelectUnselectTag = rbSelectUnselect.tag
                    if (llContainerTag is Int && rbSelectUnselectTag is Int) {
                        // only one loop across all communities can be selected at a time
                        if(communities[llContainerTag].filteredLoops[rbSelectUnselectTag]?.isSelected!=true) {
                            // Clicking a loop that is already selected does nothing, so there is
                            // no deselect and the listener is always told `true`. The adapter
                            // issues no notify call here, so ticks on screen change only when rows
                            // are rebound.
                            for (i in communities) for (item in i.filteredLoops) item?.isSelected = false
                            communities[llContainerTag].filteredLoops[rbSelectUnselectTag]?.isSelected = true
                            listener.onLoopSelectUnSelectClick(llContainerTag, rbSelectUnselectTag,true)
                        }
                    }
                }
            }
        }
    }


}
