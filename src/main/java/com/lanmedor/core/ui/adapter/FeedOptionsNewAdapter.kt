/*
 * Drives a sticky-header sectioned list in which each entry of brands is one section and its
 * communities are the rows. A brand whose brandId is -1 forms a headerless section drawn with menu
 * rows; every other brand gets a brand header above community rows. Clicks are routed back out
 * through view tags set while binding: the header reports its BrandModel, a community row reports
 * its section and item index, and a menu row passes its model type to feedMenuSelectListener.
 * Highlight state is kept in highlightedCommunityId/highlightedCommBrandIndex for one community
 * and selectedMenuIndex for the menu, and is refreshed via targeted notify calls.
 */
package com.lanmedor.core.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.bumptech.glide.Glide

class FeedOptionsNewAdapter(
    val context: Activity,
    private val brands: ArrayList<BrandModel>,
    private val brandCommunitySelectListener: BrandCommunitySelectListener,
    private val feedMenuSelectListener: (type:Int)->Unit,
    private var highlightedCommunityId: String,
    private var highlightedCommBrandIndex: Int,
    var selectedMenuIndex: Int?) : SectioningAdapter()
{
    /**
     * Item user type returned for menu sections; onCreateItemViewHolder checks for it to inflate
     * the menu layout instead of a community row.
     */
    private val menuUserType = 1
    inner class HeaderViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        val llDp: DisplayPictureView = itemView.findViewById(R.id.llDp)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val llMain: LinearLayout = itemView.findViewById(R.id.llMain)

        init {
            // The tag is set to the section's BrandModel in onBindHeaderViewHolder; a click on a
            // view carrying any other tag does nothing.
            llMain.setOnClickListener { view ->
                val obj = view.tag
                if (obj is BrandModel) {
                    brandCommunitySelectListener.onBrandClick(obj)
                }
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        val llDp: DisplayPictureView = itemView.findViewById(R.id.llDp)
        val tvCommunityName: TextView = itemView.findViewById(R.id.tvCommunityName)
        val itemDivider: View = itemView.findViewById(R.id.itemDivider)
        val llMain: LinearLayout = itemView.findViewById(R.id.llMain)
        val ivLock: ImageView = itemView.findViewById(R.id.ivLock)

        init {
            // Reads the section and item indices stored on llMain and llDp at bind time, falling
            // back to 0 when a tag is null; a tag of another type throws, which is caught and
            // printed so the click is dropped.
            llMain.setOnClickListener {
                try{
                    val brandIndex: Int = llMain.tag as Int? ?: 0
                    val communityIndex: Int = llDp.tag as Int? ?: 0
                    brandCommunitySelectListener.onSelect(brandIndex, communityIndex)
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getNumberOfSections(): Int {
        return brands.size
    }

    /**
     * For example, a brand with brandId -1 makes every row in its section type 1; other sections
     * keep the base type.
     */
    override fun getSectionItemUserType(sectionIndex: Int, itemIndex: Int): Int {
        return if (brands[sectionIndex].brandId == -1) {
            menuUserType
        } else super.getSectionItemUserType(sectionIndex, itemIndex)
    }

    /**
     * The menu section (brandId -1) is shown without a header.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return brands[sectionIndex].brandId != -1
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    /**
     * A brand with a null community list yields an empty section.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return brands[sectionIndex].communities?.size ?: 0
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemUserType: Int): SectioningAdapter.ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent?.context)
        if (itemUserType == menuUserType) {
            return MenuOptionViewHolder(layoutInflater.inflate(R.layout.raw_menu_item, parent, false))
        }
        // The row layout depends on whether an app navigator is registered; with none, the sdk
        // variant is inflated.
        val view: View = if(NavigatorRegistry.getAppNavigator() == null) {
            layoutInflater.inflate(R.layout.item_feed_community_sdk, parent, false)
        }else{
            layoutInflater.inflate(R.layout.item_feed_community_option, parent, false)
        }
        return ItemViewHolder(view)
    }

    override fun onBindItemViewHolder(
        viewHolder: SectioningAdapter.ItemViewHolder?,
        sectionIndex: Int,
        itemIndex: Int,
        itemUserType: Int
    ) {
        if(viewHolder is MenuOptionViewHolder) {
            // Menu rows take their model from brands[0] rather than sectionIndex, so the menu
            // section is expected first, which matches the notifySectionDataSetChanged(0) calls
            // below.
            val model: CommunityModel? = brands[0].communities?.get(itemIndex)
            with(viewHolder) {
                tvMenuTitle.tag = model?.type
                Glide.with(context).asDrawable().load(model?.dp).into(ivMenuImage)
                tvMenuTitle.text = model?.handle?: ""
                llMain.contentDescription =context.resources.getString(R.string.acc_community_ns,model?.handle)
                // selectedMenuIndex holds a menu type value, not a position, so it is matched
                // against model.type; a match overrides the background and description just set.
                if (selectedMenuIndex != null && model?.type == selectedMenuIndex) {
                    llMain.background = ContextCompat.getDrawable(context, R.color.tertiary200)
                    llMain.contentDescription = context.resources.getString(R.string.acc_community_s,model?.handle)
                }else{
                    llMain.setBackgroundColor(BEColorType.parsedColor(BEColorType.BACKGROUND.value))
                }
                // Only the last menu row hides its divider and shows the end view; e.g. with 3
                // menu items, index 2 does. A null list gives size - 1 = -1, which no index
                // matches.
                itemDivider.visibility =
                    if (itemIndex == (brands[sectionIndex].communities?.size ?: 0) - 1) View.GONE else View.VISIBLE
                viewMenuEnd.visibility = if (itemIndex == (brands[sectionIndex].communities?.size ?: 0) - 1)  View.VISIBLE else View.GONE
            }
        }else if (viewHolder is ItemViewHolder) {
            val model: CommunityModel? = brands[sectionIndex].communities?.get(itemIndex)
            with(viewHolder) {
                // These two tags are what ItemViewHolder's click listener reads back to report the
                // selection.
                llMain.tag = sectionIndex  //we don't have index so I have set sectionIndex as tag in this place
                llDp.tag = itemIndex //we don't have index so I have set itemIndex as tag in this place
                // The highlight is matched by community id, so it follows the community rather
                // than a row position.
                if (model?.communityId == highlightedCommunityId) {
                    llMain.background = ContextCompat.getDrawable(context, R.color.tertiary200)
                    llMain.contentDescription =
                        context.resources.getString(R.string.acc_community_s,model?.name)
                } else llMain.setBackgroundColor(BEColorType.parsedColor(BEColorType.BACKGROUND.value))
                // A non-empty dp shows the image; otherwise initials are drawn with the model's
                // colours.
                if (!TextUtils.isEmpty(model?.dp)) llDp.setDpWithImage(context,
                    false,
                    model?.dp,
                    model?.dp,
                    false)
                else llDp.setDpWithInitials(
                    context,
                    model?.name,
                    model?.colorCode,
                    model?.textColorCode
                )

                tvCommunityName.text = model?.name
                // The not-selected description is set here, after the name, for every row that is
                // not highlighted.
                if (model?.communityId != highlightedCommunityId) llMain.contentDescription =
                    context.resources.getString(R.string.acc_community_ns,model?.name)
                // The divider is hidden only under the very last row of the last section; e.g.
                // with 3 brands and 4 communities in the last one, section 2 item 3.
                itemDivider.visibility =
                    if (sectionIndex == brands.size - 1 && itemIndex == (brands[sectionIndex].communities?.size ?: 0) - 1) View.GONE else View.VISIBLE
                // The lock icon marks private communities only.
                ivLock.visibility = if (model?.type == CommunityType.PRIVATE_COMMUNITY.value) View.VISIBLE else View.GONE
            }
        }
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType)
    }

    override fun onCreateHeaderViewHolder(
        parent: ViewGroup?,
        headerUserType: Int
    ): SectioningAdapter.HeaderViewHolder {
        val layoutInflater = LayoutInflater.from(parent?.context)
        // With no app navigator and exactly two brands, headers use a plain label layout that
        // onBindHeaderViewHolder does not fill and that has no click handling.
        if(NavigatorRegistry.getAppNavigator() == null && brands.size == 2) {
            return MyCommunitiesLabelViewHolder(layoutInflater.inflate(R.layout.item_my_communities, parent, false))
        }
        return HeaderViewHolder(layoutInflater.inflate(R.layout.item_feed_brand, parent, false))
    }

    override fun onBindHeaderViewHolder(
        viewHolder: SectioningAdapter.HeaderViewHolder?,
        sectionIndex: Int,
        headerUserType: Int
    ) {
        // Only brand headers are bound with data; the label holder keeps its inflated content.
        if (viewHolder is HeaderViewHolder) {
            with(viewHolder) {
                val model = brands[sectionIndex]
                llMain.tag = model
                tvName.text = model.name
                Utility.displayBrandImage(context, model.logo, llDp.ivProfile)
            }
        }
        super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerUserType)
    }

    /**
     * Clears both kinds of highlight: the menu section is redrawn, then the previously highlighted
     * community is looked up so only its row is refreshed. The id is cleared before the notify so
     * the rebind draws it unhighlighted; if the community is no longer found, no row refresh
     * happens. highlightedCommBrandIndex must be a valid index into brands.
     */
    fun removeHighlight() {
        selectedMenuIndex = null
        notifySectionDataSetChanged(0)
        if (brands.isNotEmpty()) {
            val model: CommunityModel? =
                brands[highlightedCommBrandIndex].communities?.find { it.communityId == highlightedCommunityId }
            highlightedCommunityId = ""
            if (model != null) {
                notifySectionItemChanged(highlightedCommBrandIndex,
                    brands[highlightedCommBrandIndex].communities?.indexOf(
                        model)?:0)
            }
        }
    }

    /**
     * Selects a menu entry by its type value and redraws section 0; a community highlight is left
     * as it is.
     */
    fun setMenuItemAndHighlight(menuId: Int){
        selectedMenuIndex = menuId
        notifySectionDataSetChanged(0)
    }

    /**
     * Clears any earlier highlight first so that only one row stays highlighted. If communityId is
     * not found in that brand, the stored id becomes "" and nothing matches it when rows are
     * bound.
     */
    fun highlightCommunity(brandIndex: Int, communityId: String) {
        removeHighlight()
        val model: CommunityModel? =
            brands[brandIndex].communities?.find { it.communityId == communityId }
        highlightedCommunityId  = model?.communityId?:""
        highlightedCommBrandIndex = brandIndex
        notifySectionItemChanged(brandIndex, brands[brandIndex].communities?.indexOf(model)?:0)
    }

    /**
     * Header holder for the plain label layout; it has no fields or listeners.
     */
    inner class MyCommunitiesLabelViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView)

    inner class MenuOptionViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        val llMain: CustomLinearLayout = itemView.findViewById(R.id.llMain)
        val ivMenuImage: CustomImageView = itemView.findViewById(R.id.ivMenuImage)
        val tvMenuTitle: CustomTextView = itemView.findViewById(R.id.tvMenuTitle)
        val itemDivider: View = itemView.findViewById(R.id.itemDivider)
        val viewMenuEnd: View = itemView.findViewById(R.id.viewMenuEnd)

        init {
            // The tag is set to the model type in onBindItemViewHolder and is cast straight to
            // Int.
            itemView.setOnClickListener {
                val type: Int = tvMenuTitle.tag as Int
                feedMenuSelectListener(type)
            }

        }
    }
}
