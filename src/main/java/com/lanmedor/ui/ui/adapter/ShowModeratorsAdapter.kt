/*
 * Displays a list of members through a diffing list adapter in two row kinds. Items whose userId
 * is "-1" become an add-moderator row whose click calls onModeratorAdd, and every other item
 * becomes a member row whose click calls onMemberClicked. The member row shows name, nickname,
 * bio, brand badge and picture. The current user's id is read from shared preferences once, at
 * construction. It decides whether a row shows the member's name or a localized string.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.ui.R

class ShowModeratorsAdapter(private val clickInterface: ModeratorsClickInterface, private val context: Context) : ListAdapter<MembersModel, RecyclerView.ViewHolder>(DiffUtils) {
    private val memberViewType = 1
    private val moderatorAddViewType = 0
    /**
     * Read only once, so a later change to the stored preference is not seen by this adapter
     * instance; when null, no row matches it and every row shows the member's name.
     */
    private val currentUserId: String? = SharedPrefUtils.getStringPreference(context, "genu_user")
    override fun getItemViewType(position: Int): Int {
        // "-1" marks a placeholder item, so the list [userId "-1", userId "42"] yields view types
        // 0 then 1.
        return if(getItem(position).userId == "-1") {
            moderatorAddViewType
        } else {
            memberViewType
        }
    }

    object DiffUtils : DiffUtil.ItemCallback<MembersModel>() {
        override fun areItemsTheSame(
            oldItem: MembersModel,
            newItem: MembersModel
        ): Boolean {
            // Identity is userId alone, so an entry whose other fields change is animated as an
            // update of the same row, not a remove plus insert.
            return oldItem.userId == newItem.userId

        }

        override fun areContentsTheSame(
            oldItem: MembersModel,
            newItem: MembersModel
        ): Boolean {
            // Uses MembersModel's own equals to decide whether the row must be rebound.
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return  if (viewType == moderatorAddViewType) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_add_moderators, parent, false)
            AddModeratorViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.moderators_each_row, parent, false)
            ShowModeratorsViewHolder(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = getItem(position) as MembersModel
        // The add row has nothing to bind; its click handling is wired once in
        // AddModeratorViewHolder's init.
        when (holder.itemViewType) {
            moderatorAddViewType -> {
                //No code
            }
            memberViewType -> {
                val memberViewHolder = holder as ShowModeratorsViewHolder
                memberViewHolder.onBind(currentItem)
            }
        }
    }


    inner class ShowModeratorsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val nameView: TextView = itemView.findViewById(R.id.tvMemberName)
        val nicknameView: TextView = itemView.findViewById(R.id.tvMemberNickname)
        val bioView: TextView = itemView.findViewById(R.id.tvMemberBio)
        val dpView: DisplayPictureView = itemView.findViewById(R.id.llMemberDp)
        val mainLayout: LinearLayout = itemView.findViewById(R.id.llMain)
        val badgeView: BrandProfileBadgeView = itemView.findViewById(R.id.llProfileBadge)
        init {
            mainLayout.setOnClickListener {
                // The listener is installed once per holder and reads the model from the tag that
                // onBind sets, so a recycled row always reports the member it currently shows.
                clickInterface.onMemberClicked(mainLayout.tag as MembersModel)
            }
        }
        fun onBind(currentItem: MembersModel){
            mainLayout.tag = currentItem
            // Ids are compared ignoring case, and a null userId is compared as an empty string;
            // the current user's own row gets a localized string instead of their name.
            if(!currentUserId.equals(currentItem.userId ?: "", ignoreCase = true)){
                nameView.text = currentItem.name
            } else {
                nameView.text = LanguageManager.getStringFromKeyResourceId(context.resources,com.lanmedor.core.R.string.en_y)
            }

            if (currentItem.brand != null) {
                badgeView.visibility = View.VISIBLE
                badgeView.setBrandBadge(currentItem.brand)
            } else {
                badgeView.visibility = View.GONE
            }
            // An empty name hides the name view on other members' rows, but the user's own row
            // stays visible because it shows the localized string.
            if(TextUtils.isEmpty(currentItem.name)) {
                if(!currentUserId.equals(currentItem.userId ?: "", ignoreCase = true)){
                    nameView.visibility = View.GONE
                } else {
                    nameView.visibility = View.VISIBLE
                }
            } else {
                nameView.visibility = View.VISIBLE
            }

            nicknameView.text = "@"+currentItem.nickname
            if(!TextUtils.isEmpty(currentItem.bio)) {
                bioView.visibility = View.VISIBLE
                bioView.text = currentItem.bio
            } else {
                bioView.visibility = View.GONE
            }

            // An empty string is passed as the fourth argument and false as the last, the same
            // values the profile switcher passes.
            dpView.setDpWithImage(context, currentItem.isAvatar, currentItem.profileImage, "", false)
        }
    }

    inner class AddModeratorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        init {
            itemView.setOnClickListener {
                clickInterface.onModeratorAdd()
            }
        }

    }
}
