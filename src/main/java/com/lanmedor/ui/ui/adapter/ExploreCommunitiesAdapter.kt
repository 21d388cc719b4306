/*
 * Binds a list of CommunityModel entries into RecyclerView rows that show a picture, name, member
 * count, privacy icon, brand line, description and an optional role button. onCreateViewHolder
 * picks one of two row layouts from isFromSearch, but every row uses the same
 * CommunitiesViewHolder. onBindViewHolder stores the bound model in the tags of the card and the
 * role container, and the click listeners set up in the holder read those tags back and pass the
 * model to CommunityAdapterListener. Rows are recycled, so each optional view has its visibility
 * or text set in both branches, and nothing from a previous item stays on screen.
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
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.CommunityAdapterListener
import com.lanmedor.core.data.model.CommunityModel
import com.google.android.material.card.MaterialCardView

/**
 * The list reference is kept as given, so later changes to it show up only after the caller
 * notifies the adapter.
 */
class ExploreCommunitiesAdapter(
    val context: Activity, private val communities: ArrayList<CommunityModel>,
    val communityAdapterListener: CommunityAdapterListener, private val isFromSearch: Boolean, private val shouldShowRole: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return communities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? CommunitiesViewHolder)?.let {
            val communityModel = communities[position]
            // The holder's click listeners read these tags, so they must be set again on every
            // bind, or a recycled row would report the community it showed before.
            it.cardCommunity.tag = communityModel
            it.llRole.tag = communityModel
            // TextUtils.isEmpty is true for null as well, so a missing image URL falls back to
            // initials drawn from the name and the model's two colour codes.
            if (TextUtils.isEmpty(communityModel.dp)) {
                it.llCommunityDp.setDpWithInitials(context, communityModel.name, communityModel.colorCode, communityModel.textColorCode)
            } else {
                it.llCommunityDp.setDpWithImage(context, false, communityModel.dp, communityModel.dpS, false)
            }
            // The else branch clears the text so a recycled row does not keep the previous name.
            if (!TextUtils.isEmpty(communityModel.name)) {
                it.tvCommunityHandle.text = communityModel.name
            } else
                it.tvCommunityHandle.text = ""
            val noOfMembers = Utility.formatNumber(communityModel.noOfMembers)
            // The test compares the formatted text, not the count, so only output that is exactly
            // "1" selects num_mem; any other output selects num_mems.
            if(noOfMembers == "1"){
                it.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.num_mem,
                    noOfMembers)
            }
            else{
                it.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.num_mems,
                    noOfMembers)
            }
            // The lock icon is shown only when type equals the PRIVATE_COMMUNITY value; every
            // other type hides it.
            if (communityModel.type == CommunityType.PRIVATE_COMMUNITY.value) {
                it.ivCommunityPrivacy.visibility = View.VISIBLE
            } else {
                it.ivCommunityPrivacy.visibility = View.GONE
            }
            // The brand text and its separator dot are shown or hidden together. Only null is
            // tested, so a non-null empty brand still shows the line.
            if (communityModel.brand != null)
                {
                    it.tvBrandName.visibility = View.VISIBLE
                    it.ivDot.visibility = View.VISIBLE
                    it.tvBrandName.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.on_br,
                        communityModel.brand)

                }
            else
                {
                    it.tvBrandName.visibility = View.GONE
                    it.ivDot.visibility = View.GONE

                }
            if (!TextUtils.isEmpty(communityModel.description)) {
                it.tvCommunityDesc.visibility = View.VISIBLE
                it.tvCommunityDesc.text = communityModel.description
            } else {
                it.tvCommunityDesc.visibility = View.GONE
                it.tvCommunityDesc.text = ""
            }
            // The tint is applied before the role branch replaces the background drawable.
            if (shouldShowRole) {
                it.llRole.visibility = View.VISIBLE
                it.llRole.backgroundTintList =
                    ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                // Role 1 and role 2 share the bordered background and primary text colour and
                // differ only in label (en_ed, jnd_cta). Any other value, such as 0, gets the join
                // background, white text and jn_cta.
                when (communityModel.role) {
                    1 -> {
                        it.llRole.background = AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                        it.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        it.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.en_ed)
                    }
                    2 -> {
                        it.llRole.background = AppCompatResources.getDrawable(context, R.drawable.edit_option_border_bg)
                        it.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                        it.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.jnd_cta)
                    }
                    else -> {
                        it.llRole.background = AppCompatResources.getDrawable(context, R.drawable.join_option_bg)
                        it.tvRoleAction.setTextColor(context.resources.getColor(R.color.colorWhite,null))
                        it.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.jn_cta)
                    }
                }
            }
            else
                it.llRole.visibility = View.GONE
        }
    }

    /**
     * The layout is chosen per adapter instance and viewType is ignored. Both layouts must contain
     * every id the holder looks up, because a null from findViewById assigned to a non-null
     * property throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (isFromSearch) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(com.lanmedor.ui.R.layout.row_search_community_list, parent, false)
            return CommunitiesViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(com.lanmedor.ui.R.layout.row_explore_community_list, parent, false)
            return CommunitiesViewHolder(itemView)
        }
    }

    /**
     * The holder is inner so its listeners can reach the adapter's communityAdapterListener.
     */
    inner class CommunitiesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var  cardCommunity  :MaterialCardView = itemView.findViewById(com.lanmedor.ui.R.id.cardCommunity)
        var llCommunityDp: DisplayPictureView =
           itemView.findViewById(com.lanmedor.ui.R.id.llCommunityDp)
        var tvCommunityHandle: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvCommunityHandle)
        var tvNoOfCommunityMembers: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvNoOfCommunityMembers)
        var llRole: LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llRole)
        var tvRoleAction: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvRoleAction)
        var tvCommunityDesc: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvCommunityDesc)
        var ivCommunityPrivacy: ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivCommunityPrivacy)
        var tvBrandName: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvBrandName)
        var ivDot : ImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivDot)
        init {
            cardCommunity.setOnClickListener {
                // The tag is set only in onBindViewHolder, so this cast depends on the row having
                // been bound first.
                val cmModel = it.tag as CommunityModel
                communityAdapterListener.onCommunityClicked(cmModel)
            }
            llRole.setOnClickListener {
                val cmModel = it.tag as CommunityModel
                communityAdapterListener.onRoleClicked(cmModel)
            }

        }

    }

}
