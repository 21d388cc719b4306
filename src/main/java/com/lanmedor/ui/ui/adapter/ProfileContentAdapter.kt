/*
 * Drives a sticky-header list of a profile's communities: each community is a section whose header
 * shows its picture, name, brand, privacy and a role action, and whose items are its loops, each
 * with a nested three-column grid of videos. Binding reads everything from the shared communities
 * list by section and item index. Those indices are stored as view tags, so click handlers set up
 * once per holder can find the current model after the holder is reused. User actions go out
 * through ProfileContentListener, and the see-more handler also edits a loop's message list and
 * expansion flag directly, then rebinds that item so onBind rebuilds the grid from each message's
 * visibility flag. All nested grids share one recycled view pool.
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
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.ui.customview.CustomBrandTagView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * isMyProfile switches each header between the role action button and a privacy badge, while
 * isBrandProfile is only passed on to the empty-loop panel setup.
 */
class ProfileContentAdapter(
    val context: Activity,
    val communities: ArrayList<CommunityModel>,
    val listener: ProfileContentListener,
    val isMyProfile: Boolean,
    val isBrandProfile: Boolean
) : SectioningAdapter() {
    /**
     * One pool shared by every nested video grid, attached in onBind, so thumbnail views that
     * leave one loop's grid can be reused by another loop's grid.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    init {
        // Lets view type 101 keep up to 100 spare views in the shared pool instead of
        // RecyclerView's default of five per type.
        recycledViewPool.setMaxRecycledViews(101, 100)
    }

    /**
     * Section index equals the index into communities everywhere in this class.
     */
    override fun getNumberOfSections(): Int {
        return communities.size
    }

    /**
     * Every section gets a header and none gets a footer, so header binding runs for each
     * community.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return true
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    /**
     * Item count is the community's loop count, so a community with no loops shows only its
     * header.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return communities[sectionIndex].loops.size
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerUserType: Int): SectioningAdapter.HeaderViewHolder {
        // headerUserType and itemUserType are ignored, so every section uses the same header
        // layout and the same item layout.
        val layout = LayoutInflater.from(parent?.context).inflate(com.lanmedor.ui.R.layout.row_header_profile_community, null)
        return HeaderViewHolder(layout)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemUserType: Int): SectioningAdapter.ItemViewHolder {
        val layout = LayoutInflater.from(parent?.context).inflate(com.lanmedor.ui.R.layout.row_profile_content, null)
        return ItemViewHolder(layout)
    }

    override fun onBindHeaderViewHolder(holder: SectioningAdapter.HeaderViewHolder?, sectionIndex: Int, headerUserType: Int) {
        super.onBindHeaderViewHolder(holder, sectionIndex, headerUserType)
        // The cast relies on onCreateHeaderViewHolder returning this class's own HeaderViewHolder.
        holder as HeaderViewHolder

        // Section index goes on the root view and the arrow because the click handlers in
        // HeaderViewHolder.init are set once, and the holder is later rebound to other sections.
        holder.itemView.tag = sectionIndex
        holder.ivExpandCollapse.tag = sectionIndex
        val community = communities[sectionIndex]
        // A community whose id is "-1001" is drawn as a shimmer placeholder, and none of its other
        // fields are read.
        if (community.communityId == "-1001") {
            holder.shimmerCommunity.visibility = View.VISIBLE
            holder.llHeader.visibility = View.GONE
        } else {
            holder.shimmerCommunity.visibility = View.GONE
            holder.llHeader.visibility = View.VISIBLE
            // The arrow is turned 180 degrees when the community is expanded and left at 0
            // otherwise; the arrow's click handler applies the same rule.
            if (community.isExpandedOnProfile) {
                holder.ivExpandCollapse.rotation = 180f
            } else {
                holder.ivExpandCollapse.rotation = 0f
            }

            // Show Brand
            if (community.brand != null) {
                holder.brandLayout.visibility = View.VISIBLE
                holder.brandLayout.setBrand(community.brand)
                // The brand is kept in the tag for the click handler, and the tag is cleared when
                // there is no brand so a reused holder does not report a previous community's
                // brand.
                holder.brandLayout.tag = community.brand
            } else {
                holder.brandLayout.visibility = View.GONE
                holder.brandLayout.tag = null
            }

            // Without a picture URL the avatar falls back to initials built from the name and the
            // community's two colour codes.
            if (TextUtils.isEmpty(community.dp)) {
                holder.llCommunityDp.setDpWithInitials(context, community.name, community.colorCode, community.textColorCode)
            } else {
                holder.llCommunityDp.setDpWithImage(context, false, community.dp, community.dpS, false)
            }

            if (!TextUtils.isEmpty(community.name))
                holder.tvCommunityHandle.text = community.name
            else
                holder.tvCommunityHandle.text = ""

            // On another user's profile the role button is shown, and a private community also
            // gets the private badge with its expand arrow hidden.
            if (!isMyProfile) {
                holder.llRole.visibility = View.VISIBLE
                // The whole community goes on the button's tag so the handler from
                // setRoleClickListener can pass it to onCommunityRoleClick.
                holder.llRole.tag = community
                holder.llRole.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))

                if(community.type == CommunityType.PRIVATE_COMMUNITY.value){
                    holder.llPrivacy.visibility = View.VISIBLE
                    holder.ivPrivacy.setImageResource(R.drawable.ic_private_community)
                    holder.tvPrivacy.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_pvt)
                    holder.ivExpandCollapse.visibility = View.GONE
                } else {
                    holder.llPrivacy.visibility = View.GONE
                    holder.ivExpandCollapse.visibility = View.VISIBLE
                }

                // A pending join request with no role shows the requested label with a no-op click
                // and returns early, skipping the role switch below; the privacy and arrow
                // settings above are already applied.
                if (community.isCommunityJoinRequested && community.loggedInUserRole == CommunityMemberRole.NONE.value) {
                    holder.removeRoleClickListener()
                    holder.llRole.background = AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                    holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.reqd_cta)
                    return
                }

                // Puts back the real handler, since a reused holder may still carry the no-op one
                // from a requested community.
                holder.setRoleClickListener()
                // Roles 1 and 3 get the same outlined button and label, role 2 gets an outlined
                // button with a different label, and any other value gets the filled join button
                // with white text.
                when (community.loggedInUserRole) {
                    1 -> {
                        holder.llRole.background = AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                        holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_md_tls)
                    }

                    2 -> {
                        holder.llRole.background = AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                        holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jnd_cta)
                    }

                    3 -> {
                        holder.llRole.background = AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                        holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_md_tls)
                    }

                    else -> {
                        holder.llRole.background = AppCompatResources.getDrawable(context, R.drawable.join_option_bg)
                        holder.tvRoleAction.setTextColor(context.getResources().getColor(R.color.colorWhite, null))
                        holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jn_cta)
                    }
                }
            } else {
                // On the user's own profile the role button is hidden and the privacy badge is
                // always shown; a private community where the user has no role also hides the
                // expand arrow.
                holder.llRole.visibility = View.GONE
                holder.llPrivacy.visibility = View.VISIBLE
                if(community.type == CommunityType.PRIVATE_COMMUNITY.value) {
                    holder.ivPrivacy.setImageResource(R.drawable.ic_private_community)
                    holder.tvPrivacy.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_pvt)
                    if(community.loggedInUserRole == CommunityMemberRole.NONE.value) {
                        holder.ivExpandCollapse.visibility = View.GONE
                    } else {
                        holder.ivExpandCollapse.visibility = View.VISIBLE
                    }
                } else {
                    holder.ivPrivacy.setImageResource(com.lanmedor.ui.R.drawable.ic_everyone)
                    holder.tvPrivacy.text = LanguageManager.getStringFromKeyResourceId(
                        context.resources, R.string.en_pub
                    )
                    holder.ivExpandCollapse.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Picks one of three states for a loop row: the locked no-access panel, the video grid, or the
     * empty-loop panel.
     */
    override fun onBindItemViewHolder(viewHolder: SectioningAdapter.ItemViewHolder?, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType)
        viewHolder as ItemViewHolder
        val model = communities[sectionIndex].loops[itemIndex]
        // A loop with chatId "-1002" shows the no-access panel and clears both index tags, which
        // is why the tvNoAccessHeader handler casts them as nullable.
        if (model?.chatId == "-1002") {
            viewHolder.llContainer.visibility = View.GONE
            viewHolder.llNoAccess.visibility = View.VISIBLE
            viewHolder.shimmerLoop.visibility = View.GONE
            viewHolder.llNoPosts.visibility = View.GONE
            viewHolder.ivNoAccess.setImageResource(com.lanmedor.ui.R.drawable.lock_icon)
            viewHolder.tvNoAccessHeader.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.com_pvt_t1)
            viewHolder.tvNoAccessMessage.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jn_com_pst)
            viewHolder.tvLoopName.tag = null
            viewHolder.llContainer.tag = null
        } else if (model?.messages != null && model.messages!!.isNotEmpty()) {
            viewHolder.llContainer.visibility = View.VISIBLE
            viewHolder.llNoAccess.visibility = View.GONE
            viewHolder.llNoPosts.visibility = View.GONE
            // Item and section indices go on tvLoopName and llContainer so the handlers in
            // ItemViewHolder.init can find the loop.
            viewHolder.tvLoopName.tag = itemIndex
            viewHolder.llContainer.tag = sectionIndex
            // The tag encodes the position; for example section 2, item 5 gives "rv_loop_videos 2
            // 5".
            viewHolder.rvProfileLoopVideos.tag = "rv_loop_videos $sectionIndex $itemIndex"
            viewHolder.onBind(model)
        } else {
            // Null or empty messages, or a null loop, show the empty-loop panel, whose icon and
            // text come from the loop's action list; the tags are still set so tapping the panel
            // opens the loop.
            viewHolder.llContainer.visibility = View.GONE
            viewHolder.shimmerLoop.visibility = View.GONE
            viewHolder.tvLoopName.tag = itemIndex
            viewHolder.llContainer.tag = sectionIndex
            viewHolder.llNoAccess.visibility = View.GONE
            viewHolder.llNoPosts.visibility = View.VISIBLE
            ModToolsPrivacyManager.setUIForEmptyProfileLoop(context, model?.actionList, viewHolder.ivNoPosts, viewHolder.tvNoPosts, isBrandProfile)
            viewHolder.tvNoPostLoopName.text = model?.group?.name
        }
    }

    /**
     * Inner class so its handlers can read communities and listener directly; every view is looked
     * up once, when the holder is created.
     */
    inner class HeaderViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        val llCommunityDp: DisplayPictureView = itemView.findViewById(com.lanmedor.ui.R.id.llCommunityDp)
        val tvCommunityHandle: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvCommunityHandle)
        val ivExpandCollapse: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivExpandCollapse)
        val llHeader: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llHeader)
        val shimmerCommunity: ShimmerFrameLayout = itemView.findViewById(com.lanmedor.ui.R.id.shimmerCommunity)
        val llPrivacy: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llPrivacy)
        val ivPrivacy: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivPrivacy)
        val tvPrivacy: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvPrivacy)
        val llRole: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llRole)
        val tvRoleAction: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvRoleAction)
        val brandLayout: CustomBrandTagView = itemView.findViewById(com.lanmedor.ui.R.id.brandLayout)

        init {
            val llCommunityDetail: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llCommunityDetail)
            // The detail area and the avatar share one handler, which opens the community found
            // from the root view's section tag.
            val communityClickListener = View.OnClickListener {
                val sectionIndex = itemView.tag as Int
                val community = communities[sectionIndex]
                listener.onCommunityClick(community.communityId)
            }
            llCommunityDetail.setOnClickListener(communityClickListener)
            llCommunityDp.setOnClickListener(communityClickListener)

            brandLayout.setOnClickListener { v: View ->
                if (v.tag is BrandModel) {
                    listener.onBrandClick(v.tag as BrandModel)
                }
            }
            // The listener is called first, and the arrow is then set from the community's flag as
            // it stands after the listener returns, without rebinding the header.
            ivExpandCollapse.setOnClickListener {
                val sectionIndex = ivExpandCollapse.tag as Int
                listener.onCommunityExpandCollapse(sectionIndex)
                val community = communities[sectionIndex]
                if (community.isExpandedOnProfile) {
                    ivExpandCollapse.rotation = 180f
                } else {
                    ivExpandCollapse.rotation = 0f
                }
            }
        }

        /**
         * Sets an empty handler instead of clearing it, so the row still takes the tap but nothing
         * happens.
         */
        fun removeRoleClickListener() {
            llRole.setOnClickListener { }
        }

        /**
         * Reads the community from the tag set during binding, so it depends on llRole.tag being
         * assigned before the tap.
         */
        fun setRoleClickListener() {
            llRole.setOnClickListener { v: View ->
                val model = v.tag as CommunityModel
                listener.onCommunityRoleClick(model)
            }
        }
    }

    /**
     * Holds a loop row's three panels and its nested grid; its handlers find the loop through the
     * tags set in onBindItemViewHolder.
     */
    inner class ItemViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        val tvLoopName: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvLoopName)
        val llContainer: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llContainer)
        val rvProfileLoopVideos: RecyclerView = itemView.findViewById(com.lanmedor.ui.R.id.rvProfileLoopVideos)
        private val tvSeeMore: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvSeeMore)
        private val separatorView: View = itemView.findViewById(com.lanmedor.ui.R.id.view8dp)
        val shimmerLoop: ShimmerFrameLayout = itemView.findViewById(com.lanmedor.ui.R.id.shimmerLoop)
        private val llLoopDetail: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llLoopDetail)
        val llPrivacy: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llPrivacy)
        private val ivPrivacy: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivPrivacy)
        private val tvPrivacy: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvPrivacy)
        val ivNoAccess: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivNoAccess)
        val llNoAccess: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llNoAccess)
        val tvNoAccessHeader: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvNoAccessHeader)
        val tvNoAccessMessage: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvNoAccessMessage)
        var llNoPosts: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llNoPosts)
        var tvNoPostLoopName: CustomTextView = itemView.findViewById(com.lanmedor.ui.R.id.tvNoPostLoopName)
        var ivNoPosts: CustomImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivNoPosts)
        var tvNoPosts: CustomTextView = itemView.findViewById(com.lanmedor.ui.R.id.tvNoPosts)

        init {
            // Opening a loop passes its chatId and whether it is a welcome loop, with false used
            // when the loop is null.
            llLoopDetail.setOnClickListener {
                val sectionIndex = llContainer.tag as Int
                val tag = tvLoopName.tag as Int
                val model = communities[sectionIndex].loops[tag]
                listener.onLoopClick(model?.chatId, model?.isWelcomeLoop ?: false)
            }
            llNoPosts.setOnClickListener {
                val sectionIndex = llContainer.tag as Int
                val tag = tvLoopName.tag as Int
                val model = communities[sectionIndex].loops[tag]
                listener.onLoopClick(model?.chatId, model?.isWelcomeLoop ?: false)
            }

            // The nullable casts let a tap in the no-access state, where both tags were cleared,
            // do nothing instead of failing.
            tvNoAccessHeader.setOnClickListener {
                val sectionIndex = llContainer.tag as Int?
                val tag = tvLoopName.tag as Int?

                if (sectionIndex != null && tag != null) {
                    val model = communities[sectionIndex].loops[tag]
                    listener.onLoopClick(model?.chatId, model?.isWelcomeLoop ?: false)
                }
            }

            // Handles see more and see less for one loop. Expanding sets the loop's flag, asks the
            // listener to fetch more videos and pads messages with placeholders until that fetch
            // returns; collapsing only happens once every video is loaded. Any exception, such as
            // a failed tag cast or a missing or non-numeric noOfVideos, is caught and printed, and
            // the tap has no further effect.
            tvSeeMore.setOnClickListener {
                try{
                    val sectionIndex = llContainer.tag as Int
                    val itemIndex = tvLoopName.tag as Int
                    val community = communities[sectionIndex]
                    val model = community.loops[itemIndex]
                    if (model != null && !model.isExpandedOnProfile) {//See more click
                        model.isExpandedOnProfile = true
                        // Counts are compared as text; when the loaded count already matches
                        // noOfVideos nothing is fetched, and the rebind below just reveals every
                        // message.
                        if (model.messages?.size.toString() != model.group?.noOfVideos) {
                            listener.onLoadMoreVideos(model, community.communityId)

                            // Adds at most 24 placeholders: with 30 videos and 3 loaded, 27 is
                            // over 24 so 24 are added; with 10 videos and 3 loaded, 7 are added,
                            // which reaches 10.
                            var interval = 24
                            if (model.group?.noOfVideos?.toInt()!! - model.messages!!.size <= 24)
                                interval = model.group?.noOfVideos?.toInt()!! - model.messages!!.size

                            // One MessageModel instance is added repeatedly, so every placeholder
                            // slot refers to the same object.
                            val message = MessageModel()
                            message.messageId = "-1001" // to make message in progress

                            for (x in 0 until interval) {
                                model.messages?.add(message)
                            }
                        }
                        // Rebinding the item runs onBind, which marks every message visible and
                        // refills the nested grid, placeholders included.
                        notifySectionItemChanged(sectionIndex, itemIndex)
                    } else {//See less click
                        // Already expanded: while not every video is loaded, the same button
                        // fetches the next page instead of collapsing.
                        val size = model?.messages?.size
                        if (size.toString() != model?.group?.noOfVideos) {
                            val msgObject = model?.messages?.lastOrNull()
                            if (msgObject != null) {
                                // A placeholder at the end means a fetch is still pending, so the
                                // tap is ignored and no rebind happens.
                                if (msgObject.messageId == "-1001")
                                    return@setOnClickListener
                                listener.onLoadMoreVideos(model!!, community.communityId)

                                var interval = 24
                                if (model.group?.noOfVideos?.toInt()!! - model.messages!!.size <= 24)
                                    interval = model.group?.noOfVideos?.toInt()!! - model.messages!!.size

                                val message = MessageModel()
                                message.messageId = "-1001" // to make message in progress

                                for (x in 0 until interval) {
                                    model.messages?.add(message)
                                }
                            }
                        } else {
                            // Every video is loaded, so the loop collapses; when more than nine
                            // grid cells are attached, the listener is asked to scroll by the
                            // grid's height less one cell's height, for example 900 minus 120
                            // gives 780.
                            model?.isExpandedOnProfile = false
                            val view = rvProfileLoopVideos.children.firstOrNull()
                            if (view != null)
                                if (rvProfileLoopVideos.childCount > 9) {
                                    val heightToScroll = rvProfileLoopVideos.height - view.height
                                    listener.shouldScrollBy(heightToScroll)
                                }
                        }
                        // The rebind runs onBind, which with the flag now false hides all but the
                        // first three videos.
                        notifySectionItemChanged(sectionIndex, itemIndex)
                    }
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        /**
         * Fills a loop row from its model and syncs the nested grid. The adapter is read before it
         * may be created at the end, so on the first bind the list updates below act on null and
         * the newly built adapter takes the visible messages directly; on later binds the existing
         * adapter's list is cleared and refilled. Visibility lives on each MessageModel, so
         * collapse and expand are kept in the shared data.
         */
        fun onBind(loop: LoopsModel?) {
            val adapter = if (rvProfileLoopVideos.adapter != null) rvProfileLoopVideos.adapter as ProfileLoopVideosAdapter else null
            // A loop with chatId "-1001" shows the shimmer and hides its details, privacy badge
            // and see-more button.
            if (loop?.chatId == "-1001") {
                llLoopDetail.visibility = View.INVISIBLE
                shimmerLoop.visibility = View.VISIBLE
                llPrivacy.visibility = View.INVISIBLE
                tvSeeMore.visibility = View.GONE
                separatorView.visibility = View.VISIBLE
            } else {
                llLoopDetail.visibility = View.VISIBLE
                shimmerLoop.visibility = View.GONE

                // The privacy badge appears only when the loop has actions, with its icon and text
                // set by ModToolsPrivacyManager.
                if (loop?.actionList != null && loop.actionList!!.isNotEmpty()) {
                    llPrivacy.visibility = View.VISIBLE
                    ModToolsPrivacyManager.setUIForWhoCanSeeLoopProfile(context, loop.actionList, ivPrivacy, tvPrivacy)
                } else {
                    llPrivacy.visibility = View.GONE
                }

                val name = loop?.group?.name
                if (!TextUtils.isEmpty(name)) {
                    tvLoopName.text = name
                } else {
                    tvLoopName.text = ""
                }
                if (loop?.messages != null && loop.messages!!.size > 0) {

                    // Collapsed: with more than three videos, messages from index 3 on are hidden
                    // and the button shows the rest, for example 10 videos leaves 3 shown and a
                    // count of 7.
                    if (!loop.isExpandedOnProfile) {
                        // Compares against the group's noOfVideos, not the number of messages
                        // loaded, and needs it to be present and numeric.
                        if (loop.group?.noOfVideos?.toInt()!! > 3) {
                            for (x in loop.messages!!.indices) {
                                if (x > 2) {
                                    loop.messages!![x].isVisibleOnProfileScreen = false
                                }
                            }
                            adapter?.messages?.clear()
                            adapter?.messages?.addAll(loop.messages!!.filter { it.isVisibleOnProfileScreen })
                            tvSeeMore.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.s_n_m,(loop.group?.noOfVideos?.toInt()!! -3))
                            tvSeeMore.visibility = View.VISIBLE
                            separatorView.visibility = View.GONE
                            adapter?.notifyDataSetChanged()
                        } else {
                            // With three or fewer videos no flag is changed here, so the grid
                            // shows whichever messages are already marked visible and no button
                            // appears.
                            adapter?.messages?.clear()
                            adapter?.messages?.addAll(loop.messages!!.filter { it.isVisibleOnProfileScreen })
                            adapter?.notifyDataSetChanged()
                            tvSeeMore.visibility = View.GONE
                            separatorView.visibility = View.VISIBLE
                        }
                    } else {
                        // The count is taken before every message is marked visible, so the
                        // see-more number is the total minus what was visible until now, for
                        // example 30 total with 3 visible shows 27.
                        val alreadyShowing = loop.messages!!.count { it.isVisibleOnProfileScreen }
                        for (x in loop.messages!!.indices) {
                            loop.messages!![x].isVisibleOnProfileScreen = true
                        }
                        adapter?.messages?.clear()
                        adapter?.messages?.addAll(loop.messages!!.filter { it.isVisibleOnProfileScreen })
                        // Once every video is loaded the button turns into see less; otherwise it
                        // keeps offering the remaining count.
                        if (loop.messages?.size.toString() == loop.group?.noOfVideos) {
                            tvSeeMore.visibility = View.VISIBLE
                            separatorView.visibility = View.GONE
                            tvSeeMore.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_see_less)
                        } else {
                            tvSeeMore.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(context.resources, R.string.s_n_m), (loop.group?.noOfVideos?.toInt()!! - alreadyShowing))
                            tvSeeMore.visibility = View.VISIBLE
                            separatorView.visibility = View.GONE
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            // Grid setup runs once per holder: fixed size, the shared pool and three columns; the
            // calling branch only reaches onBind when the loop has messages, so the non-null
            // assertion holds.
            if (rvProfileLoopVideos.adapter == null) {

                rvProfileLoopVideos.setHasFixedSize(true)
                rvProfileLoopVideos.setRecycledViewPool(recycledViewPool)
                val profileLoopLayoutManager = GridLayoutManager(context, 3)
                rvProfileLoopVideos.layoutManager = profileLoopLayoutManager
                // A separate list holds the visible messages, so later clears on the adapter's
                // list leave loop.messages untouched.
                val messages = ArrayList(loop?.messages!!.filter { it.isVisibleOnProfileScreen })
                // Each grid cell carries its message id in its tag, which this handler forwards to
                // onMessageClick.
                val profileLoopVideoClickListener = View.OnClickListener { v: View ->
                    val messageId = v.tag as String
                    listener.onMessageClick(messageId)
                }
                val profileLoopAdapter = ProfileLoopVideosAdapter(context, messages, profileLoopVideoClickListener)
                rvProfileLoopVideos.adapter = profileLoopAdapter
            }
        }
    }
}
