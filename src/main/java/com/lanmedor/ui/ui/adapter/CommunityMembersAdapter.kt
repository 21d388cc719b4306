/*
 * Shows a community's members in a RecyclerView, with an optional owner pinned as the first row
 * and any member whose userId is "-1" drawn as an invite row instead. getItemViewType,
 * onBindViewHolder and the member click handler all map positions to data the same way. With an
 * owner, row 0 is the owner and row n is memberList[n-1]; without one, row n is memberList[n].
 * Taps go out through CommunityMemberClickInterface, and updateData refills memberList in place
 * and redraws every row.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.ui.customview.CustomMaterialCardView

/**
 * memberList is kept by reference, so the clear and addAll in updateData also change the list the
 * caller passed in. contactListHashMap is looked up by a member's phone.
 */
class CommunityMembersAdapter(
    val context: Activity,
    var memberList: ArrayList<MembersModel>,
    val communityMemberClickInterface: CommunityMemberClickInterface,
    var contactListHashMap: java.util.HashMap<String, ContactsModel>?,
    var owner: MembersModel? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type 1 marks member rows and 0 marks the invite row, which onCreateViewHolder uses to
     * pick the layout and holder class.
     */
    private val normalViewType = 1
    var userId = ""
    private var countryCode = ""

    /**
     * The stored user id and the device country code are read once, when the adapter is built, and
     * reused for every bind.
     */
    init {
        userId = SharedPrefUtils.getStringPreference(context, "genu_user")
        countryCode = Utility.getDeviceCountryCode(context)
    }

    /**
     * The owner row, when present, adds one to the count: an owner and three members give 4.
     */
    override fun getItemCount(): Int {
        return if (owner == null) {
            memberList.size
        } else memberList.size + 1
    }

    /**
     * Example: with an owner and memberList [A, invite], position 0 is the owner, position 1 maps
     * to A, and position 2 maps to the invite entry and returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        // A member with userId "-1" stands for the invite row (view type 0)
        if (owner != null && position == 0) {
            return normalViewType
        } else if (owner != null) {
            if (memberList.isNotEmpty() && memberList[position - 1].userId == "-1") return 0
        } else {
            if (memberList.isNotEmpty() && memberList[position].userId == "-1") return 0
        }
        return normalViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Invite rows need no data, so only NormalViewHolder is filled in here.
        if (holder is NormalViewHolder) {
            val memberModel: MembersModel = when {
                position == 0 && owner != null -> {
                    owner!!
                }
                owner == null -> {
                    memberList[position]
                }
                else -> {
                    memberList[position - 1]
                }
            }
            // Without a nickname, the row falls back to a device contact name or a formatted phone
            // number and hides the nickname, bio, badge and leader tag.
            if (TextUtils.isEmpty(memberModel.nickname)) {
                holder.llDp.setPlaceHolderContactDp()
                holder.tvMemberNickname.visibility = View.GONE
                holder.tvMemberBio.visibility = View.GONE
                holder.tvMemberName.visibility = View.VISIBLE
                holder.llProfileBadge.visibility = View.GONE
                holder.cvOwner.visibility = View.GONE
                if (contactListHashMap != null) {
                    // A contact without a first name shows its own number. A missing contact, or a
                    // null map, shows the member's number instead; each number is prefixed with
                    // "+" and formatted for the device country.
                    var cm = contactListHashMap!![memberModel.phone]
                    if (cm != null) {
                        if (!TextUtils.isEmpty(cm.firstName)) {
                            holder.tvMemberName.text = cm.firstName
                        } else {
                            holder.tvMemberName.text = PhoneNumberUtils.formatNumber(
                                "+" + cm.phoneNumber,
                                countryCode
                            )
                        }
                    } else {
                        holder.tvMemberName.text = PhoneNumberUtils.formatNumber(
                            "+" +
                                    memberModel.phone, countryCode
                        )
                    }
                } else {
                    holder.tvMemberName.text = PhoneNumberUtils.formatNumber(
                        "+" +
                                memberModel.phone, countryCode
                    )
                }
            } else {
                // The signed-in user is matched by userId, ignoring case and treating null as
                // empty, and is labeled with a localized string instead of their name.
                if (!userId.equals(memberModel.userId ?: "", ignoreCase = true)) {
                    holder.tvMemberName.text = memberModel.name
                } else  {
                    holder.tvMemberName.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.en_y)
                }
                // An empty name hides the name line for other members but keeps it for the
                // signed-in user, whose line shows the localized label.
                if (TextUtils.isEmpty(memberModel.name)) {
                    if (!userId.equals(memberModel.userId ?: "", ignoreCase = true)) {
                        holder.tvMemberName.visibility = View.GONE
                    } else {
                        holder.tvMemberName.visibility = View.VISIBLE
                    }
                } else {
                    holder.tvMemberName.visibility = View.VISIBLE
                }
                holder.tvMemberNickname.text = "@" + memberModel.nickname
                if (TextUtils.isEmpty(memberModel.nickname)) {
                    holder.tvMemberNickname.visibility = View.GONE
                } else {
                    holder.tvMemberNickname.visibility = View.VISIBLE
                }
                if (memberModel.getBrand() != null) {
                    holder.llProfileBadge.visibility = View.VISIBLE
                    holder.llProfileBadge.setBrandBadge(memberModel.getBrand())
                } else {
                    holder.llProfileBadge.visibility = View.GONE
                }
                // The leader tag appears only when memberRole equals the LEADER value turned into
                // a string.
                if (memberModel.memberRole == CommunityMemberRole.LEADER.value.toString()) {
                    holder.cvOwner.visibility = View.VISIBLE
                } else {
                    holder.cvOwner.visibility = View.GONE
                }
                holder.tvMemberBio.text = memberModel.bio
                if (TextUtils.isEmpty(memberModel.bio)) {
                    holder.tvMemberBio.visibility = View.GONE
                } else {
                    holder.tvMemberBio.visibility = View.VISIBLE
                }
                holder.llDp.setDpWithImage(
                    context,
                    memberModel.isAvatar,
                    memberModel.profileImage,
                    memberModel.profileImage,
                    false
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.lanmedor.ui.R.layout.item_invite_community_member, parent, false)
            InviteMemberViewHolder(view)
        }
        else {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.lanmedor.ui.R.layout.item_community_member, parent, false)
            NormalViewHolder(view)
        }
    }

    /**
     * The invite row sets its listener once, at creation, and any tap calls onInviteClicked
     * through the adapter's interface.
     */
    inner class InviteMemberViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                onInviteItemClicked(this@CommunityMembersAdapter,it)
            }
        }
    }
    companion object {

        private fun onInviteItemClicked(
            communityMembersAdapter: CommunityMembersAdapter,
            v: View
        ) {
            communityMembersAdapter.communityMemberClickInterface.onInviteClicked()
        }
        /**
         * Resolves the tapped row from absoluteAdapterPosition with the same owner offset as
         * onBindViewHolder, so the reported model matches what the row shows.
         */
        private fun onMemberItemClicked(
            communityMembersAdapter: CommunityMembersAdapter,
            normalViewHolder: NormalViewHolder,
            it: View?
        ) {
            val memberModel = if (communityMembersAdapter.owner != null && normalViewHolder.absoluteAdapterPosition == 0) {
                communityMembersAdapter.owner!!
            } else if (communityMembersAdapter.owner != null) {
                communityMembersAdapter.memberList[normalViewHolder.absoluteAdapterPosition - 1]
            } else {
                communityMembersAdapter.memberList[normalViewHolder.absoluteAdapterPosition]
            }
            communityMembersAdapter.communityMemberClickInterface.onMemberClicked(memberModel)
        }
    }

    /**
     * Views are looked up once per inflated row and reused across binds, and the click listener is
     * set here rather than in onBindViewHolder.
     */
    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llDp: DisplayPictureView = itemView.findViewById(com.lanmedor.ui.R.id.llDp)
        var tvMemberName: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvMemberName)
        var tvMemberNickname: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvMemberNickname)
        var tvMemberBio: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvMemberBio)
        var llProfileBadge: BrandProfileBadgeView = itemView.findViewById(com.lanmedor.ui.R.id.llProfileBadge)
        var cvOwner : CustomMaterialCardView = itemView.findViewById(com.lanmedor.ui.R.id.cvOwner)

        init {
            itemView.setOnClickListener {
                onMemberItemClicked(this@CommunityMembersAdapter, this@NormalViewHolder, it)
            }
        }
    }

    /**
     * A null list leaves the adapter with only the owner row, if there is one;
     * notifyDataSetChanged then redraws every row.
     */
    fun updateData(data: ArrayList<MembersModel>?) {
        memberList.clear()
        if(data!=null) memberList.addAll(data)
        notifyDataSetChanged()
    }
}
