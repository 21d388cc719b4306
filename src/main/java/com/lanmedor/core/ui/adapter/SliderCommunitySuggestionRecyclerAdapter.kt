/*
 * Shows a list of community cards, each with a picture or initials, a name, a member count, a
 * privacy icon, an optional brand line and a role button. isVertical only chooses which of two row
 * layouts is inflated, so both layouts need the same view ids. onBindViewHolder styles the role
 * button from the community's role value. The button's click handler is set once per holder. It
 * reports the community at the holder's current position to the listener and restyles the button
 * at once.
 */
package com.lanmedor.core.ui.adapter

import android.content.Context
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
import com.google.android.material.card.MaterialCardView

class SliderCommunitySuggestionRecyclerAdapter(
    val context: Context,
    private val communities: List<CommunityModel>, private val listener: CommunityAdapterListener,
    private val isVertical: Boolean
) :
    RecyclerView.Adapter<SliderCommunitySuggestionRecyclerAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = if (isVertical)
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_search_community_list, parent, false)
        else
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_slider_community_suggestion, parent, false)

        return ItemViewHolder(v)
    }

    override fun getItemCount(): Int {
        return communities.size
    }

    /**
     * Looks up all row views once per holder. Each field is non-null, so a layout that lacks any
     * of these ids fails when the holder is built.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardCommunity: MaterialCardView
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
            cardCommunity = itemView.findViewById(R.id.cardCommunity)
            llCommunityDp = itemView.findViewById(R.id.llCommunityDp)
            tvCommunityHandle = itemView.findViewById(R.id.tvCommunityHandle)
            tvNoOfCommunityMembers = itemView.findViewById(R.id.tvNoOfCommunityMembers)
            llRole = itemView.findViewById(R.id.llRole)
            tvRoleAction = itemView.findViewById(R.id.tvRoleAction)
            tvCommunityDesc = itemView.findViewById(R.id.tvCommunityDesc)
            ivCommunityPrivacy = itemView.findViewById(R.id.ivCommunityPrivacy)
            tvBrandName = itemView.findViewById(R.id.tvBrandName)
            ivDot = itemView.findViewById(R.id.ivDot)

            // Sets the tint at creation; onBindViewHolder sets the same tint again on every bind.
            llRole.backgroundTintList =
                ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            // Reads the community through absoluteAdapterPosition at click time because the holder
            // is reused for different rows. Only the two roles below react. Any other role value
            // leaves the button unchanged and does not call the listener.
            llRole.setOnClickListener(View.OnClickListener {
                // A community with no role gets the bordered primary-colour style and jnd_cta text
                // right after the listener call, without waiting for a rebind. This handler does
                // not change the model's role, so a later rebind styles the button from whatever
                // role the model then holds.
                if (communities[absoluteAdapterPosition].role == CommunityMemberRole.NONE.value) {
                    listener.onRoleClicked(communities[absoluteAdapterPosition])
                    llRole.background = AppCompatResources.getDrawable(
                        context, R.drawable.edit_option_border_bg
                    )

                    tvRoleAction.setTextColor(
                        BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
                    )
                    tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jnd_cta)

                } else if (communities[absoluteAdapterPosition].role == CommunityMemberRole.MEMBER.value) {
                    listener.onRoleClicked(communities[absoluteAdapterPosition])
                    llRole.background = AppCompatResources.getDrawable(
                        context, R.drawable.join_option_bg
                    )

                    tvRoleAction.setTextColor(
                        context.resources.getColor(
                            R.color.colorWhite,
                            null
                        )
                    )
                    tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jn_cta)
                }
            })
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val community = communities[position]
        // Tags are overwritten on every bind, so they always hold the model of the row the holder
        // currently shows.
        holder.cardCommunity.tag = community
        holder.llRole.tag = community

        // TextUtils.isEmpty is true for both null and empty dp. In that case, initials are drawn
        // from the name and the two colour codes; otherwise the image path with dpS is used.
        if (TextUtils.isEmpty(community.dp)) {
            holder.llCommunityDp.setDpWithInitials(
                context,
                community.name, community.colorCode, community.textColorCode
            )
        } else {
            holder.llCommunityDp.setDpWithImage(
                context,
                false,
                community.dp,
                community.dpS,
                false
            )
        }

        // Every view is set in both branches because a recycled holder would otherwise keep the
        // previous row's text or visibility.
        if (!TextUtils.isEmpty(community.name)) {
            holder.tvCommunityHandle.text = community.name
        } else {
            holder.tvCommunityHandle.text = ""
        }

        val memberCount = Utility.formatNumber(community.noOfMembers)
        // The plural choice is made on the formatted text. Only text that is exactly "1" uses
        // num_mem: noOfMembers 1 formats to "1" and picks num_mem, and any other formatted text
        // picks num_mems.
        if (memberCount == "1") {
            holder.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.num_mem, memberCount)
        } else {
            holder.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.num_mems, memberCount)
        }
        // The privacy icon shows only when type equals the private community value.
        if (community.type == CommunityType.PRIVATE_COMMUNITY.value) {
            holder.ivCommunityPrivacy.visibility = View.VISIBLE
        } else {
            holder.ivCommunityPrivacy.visibility = View.GONE
        }

        // A brand shows the on_br line and the separator dot together. A null brand name is passed
        // as an empty string.
        if (community.brand != null) {
            holder.tvBrandName.visibility = View.VISIBLE
            holder.ivDot.visibility = View.VISIBLE
            holder.tvBrandName.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.on_br,
                community.brand?.name ?: ""
            )
        } else {
            holder.tvBrandName.visibility = View.GONE
            holder.ivDot.visibility = View.GONE
        }

        holder.tvCommunityDesc.text = community.description

        // Tint and visibility are reset on every bind, so a reused holder starts from the same
        // base before the role style is applied.
        holder.llRole.backgroundTintList =
            ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
        holder.llRole.visibility = View.VISIBLE

        // Raw role values pick the style. 1 gets the bordered style with en_ed text, 2 gets the
        // bordered style with jnd_cta, and every other value, including unknown ones, gets the
        // filled join style with white jn_cta text.
        when (community.role) {
            1 -> {
                holder.llRole.background = AppCompatResources.getDrawable(
                    context, R.drawable.edit_option_border_bg
                )
                holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_ed)
            }
            2 -> {
                holder.llRole.background = AppCompatResources.getDrawable(
                    context, R.drawable.edit_option_border_bg
                )
                holder.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jnd_cta)
            }
            else -> {
                holder.llRole.background = AppCompatResources.getDrawable(
                    context, R.drawable.join_option_bg
                )
                holder.tvRoleAction.setTextColor(
                    context.resources.getColor(
                        R.color.colorWhite,
                        null
                    )
                )
                holder.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jn_cta)
            }
        }
    }
}
