/*
 * Renders members grouped into sections for a sticky-header list and reports taps on members that
 * have not been added yet. Each MembersSectionModel supplies an optional title, which becomes a
 * header only when it is non-empty, and a member list that becomes the section's rows; sections
 * never get footers. Binding stores the row's MembersModel as the item view's tag, and the click
 * listener set when the holder is created reads that tag back, so a tap always refers to the
 * member bound last. The sections list is kept by reference, not copied.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.lanmedor.ui.data.model.MembersSectionModel
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider
import java.util.ArrayList

class AddLoopCollaboratorsAdapter : SectioningAdapter {
    private val activity: Activity
    private val sections: ArrayList<MembersSectionModel>
    private val memberSelectListener: MemberSelectInterface
    /**
     * Only chooses the divider colour during binding: tertiary300 when true, tertiary200
     * otherwise.
     */
    private val autoCreate: Boolean
    class HeaderViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        var tvSectionTitle: TextView = itemView.findViewById<View?>(com.lanmedor.ui.R.id.tvSectionTitle) as TextView
    }

    /**
     * Inner so the click handler can reach the adapter's memberSelectListener.
     */
    inner class ItemViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        val llDp: DisplayPictureView = itemView.findViewById<View?>(com.lanmedor.ui.R.id.llDp) as DisplayPictureView
        val tvMemberNickname: TextView = itemView.findViewById<View?>(com.lanmedor.ui.R.id.tvMemberNickname) as TextView
        val tvMemberName: TextView = itemView.findViewById<View?>(com.lanmedor.ui.R.id.tvMemberName) as TextView
        val viewDivider: View = itemView.findViewById<View?>(com.lanmedor.ui.R.id.viewDivider) as View
        val ivBlueTick: CustomMaterialCardView = itemView.findViewById<View?>(com.lanmedor.ui.R.id.ivBlueTick) as CustomMaterialCardView
        val llProfileBadge: BrandProfileBadgeView = itemView.findViewById<View?>(com.lanmedor.ui.R.id.llProfileBadge) as BrandProfileBadgeView

        init {
            // Registered once per holder rather than per bind; members already added are ignored,
            // so tapping a dimmed row does nothing.
            itemView.setOnClickListener { v: View? ->
                val section: MembersModel = itemView.tag as MembersModel
                if (!section.isAlreadyAdded) {
                    memberSelectListener.onMemberSelect(section)
                }
            }
        }
    }

    constructor(
        context: Activity,
        sections: ArrayList<MembersSectionModel>,
        listener: MemberSelectInterface,
        autoCreate: Boolean
    ) {
        this.activity = context
        this.sections = sections
        this.memberSelectListener = listener
        this.autoCreate = autoCreate

        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(0, 100)
    }

    override fun getNumberOfSections(): Int {
        return sections.size
    }

    /**
     * TextUtils.isEmpty is true for both null and empty titles, so such a section shows its rows
     * with no header above them.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return !TextUtils.isEmpty(sections.get(sectionIndex).sectionTitle)
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return sections.get(sectionIndex).memberList.size
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): HeaderViewHolder {
        val itemView = LayoutInflaterProvider.from(parent, "parent").inflate(com.lanmedor.ui.R.layout.raw_community_section, parent, false)
        return HeaderViewHolder(itemView)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): ItemViewHolder {
        val itemView = LayoutInflaterProvider.from(parent, "parent").inflate(com.lanmedor.ui.R.layout.item_add_collaborator, parent, false)

        return ItemViewHolder(itemView)
    }


    override fun onBindHeaderViewHolder(
        viewHolder: SectioningAdapter.HeaderViewHolder,
        sectionIndex: Int,
        headerUserType: Int
    ) {
        val section: MembersSectionModel = sections.get(sectionIndex)
        val headerVh = viewHolder as HeaderViewHolder
        headerVh.tvSectionTitle.text = section.sectionTitle
    }

    override fun onBindItemViewHolder(
        viewHolder: SectioningAdapter.ItemViewHolder,
        sectionIndex: Int,
        itemIndex: Int,
        itemType: Int
    ) {
        val itemVh = viewHolder as ItemViewHolder

        // The divider appears only under the last row of the first section and only when another
        // section follows, separating that section from the rest; e.g. with section sizes 3 and 5
        // it shows at section 0, item 2, and with a single section it never shows.
        if (sections.size > 1 && sectionIndex == 0 && itemIndex == sections.get(0).memberList.size - 1) {
            itemVh.viewDivider.visibility = View.VISIBLE
        } else {
            itemVh.viewDivider.visibility = View.GONE
        }
        if (autoCreate) {
            itemVh.viewDivider.setBackgroundColor(activity.resources.getColor(R.color.tertiary300, null))
        } else {
            itemVh.viewDivider.setBackgroundColor(activity.resources.getColor(R.color.tertiary200, null))
        }

        val member: MembersModel = sections.get(sectionIndex).memberList.get(itemIndex)
        // Read back by the click listener in ItemViewHolder to know which member was tapped.
        itemVh.itemView.tag = member
        // Visibility is set in both branches here and below because holders are recycled and would
        // otherwise keep the previous member's state.
        if (member.isSelected) {
            itemVh.ivBlueTick.visibility = View.VISIBLE
        } else {
            itemVh.ivBlueTick.visibility = View.GONE
        }

        // Members with a brand get a badge; the rest hide it so a recycled row does not show a
        // stale badge.
        if (member.brand != null) {
            itemVh.llProfileBadge.visibility = View.VISIBLE
            itemVh.llProfileBadge.setBrandBadge(member.brand!!)
        } else {
            itemVh.llProfileBadge.visibility = View.GONE
        }

        // Without a nickname the row is treated as a contact: placeholder picture,
        // nonGenuinContactName as the title, and the second line used only for the already-added
        // label.
        if (TextUtils.isEmpty(member.nickname)) {
            itemVh.llDp.setPlaceHolderContactDp()

            if (member.isAlreadyAdded) {
                itemVh.tvMemberName.visibility = View.VISIBLE
                itemVh.tvMemberName.text =
                    LanguageManager.getStringFromKeyResourceId(
                            activity.resources,
                        R.string.already_added
                    )
            } else {
                itemVh.tvMemberName.visibility = View.GONE
            }

            itemVh.tvMemberNickname.text = member.nonGenuinContactName
        } else {
            itemVh.llDp.setDpWithImage(
                activity, member.isAvatar, member.profileImage,
                member.profileImage, false
            )

            // With a nickname the title is the nickname prefixed with @, e.g. abc becomes @abc.
            itemVh.tvMemberNickname.text = "@" + member.nickname
            if (!TextUtils.isEmpty(member.name)) {
                itemVh.tvMemberName.visibility = View.VISIBLE

                // The already-added label takes the place of the member's name rather than
                // appearing alongside it.
                if (member.isAlreadyAdded) {
                    itemVh.tvMemberName.text =
                        LanguageManager.getStringFromKeyResourceId(
                            activity.resources,
                            R.string.already_added
                        )
                } else {
                    itemVh.tvMemberName.text = member.name
                }
            } else {
                // With no name, the second line exists only to show the already-added label.
                if (member.isAlreadyAdded) {
                    itemVh.tvMemberName.visibility = View.VISIBLE
                    itemVh.tvMemberName.text =
                        LanguageManager.getStringFromKeyResourceId(
                            activity.resources,
                            R.string.already_added
                        )
                } else {
                    itemVh.tvMemberName.visibility = View.GONE
                }
            }
        }
        // Already-added members are drawn at half opacity, matching the click handler that ignores
        // them; all others are reset to full opacity for recycled rows.
        if (member.isAlreadyAdded) {
            itemVh.itemView.alpha = 0.5f
        } else {
            itemVh.itemView.alpha = 1f
        }
    }
}
