/*
 * Binds a list of members into a RecyclerView with two row kinds: an invite row for the entry
 * whose userId is "-1", and a member row for everyone else. Each bind stores the member in the
 * row's tag, and the member row's click handler reads that tag back to report the member to
 * memberClickListener. A member without a nickname is labelled with a saved contact's first name
 * from contactListHashMap, keyed by phone, or else with the formatted phone number. The current
 * user's id and the device country code are read once, when the adapter is built.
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
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.ui.customview.CustomMaterialCardView

class LoopMembersAdapter(val context: Activity, private val memberList: ArrayList<MembersModel>, private val memberClickListener: MemberClickListener, var contactListHashMap: HashMap<String, ContactsModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val memberItemViewType = 1
    /**
     * Read at construction and not re-read on bind; it marks the viewer's own row, which gets a
     * localized label instead of a name.
     */
    var userId: String = SharedPrefUtils.getStringPreference(context, "genu_user")
    private var deviceCountryCode = Utility.getDeviceCountryCode(context)

    override fun getItemCount(): Int {
        return memberList.size
    }

    override fun getItemViewType(position: Int): Int {
        val member = memberList[position]
        // A userId of "-1" marks the invite entry and gets type 0, the same value
        // onCreateViewHolder checks to build an InviteViewHolder.
        return if(member.userId == "-1") 0;
        else memberItemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val member = memberList[position]
        // Set on every bind so that a recycled row's click reports the member it now shows, not
        // the one it held before.
        holder.itemView.tag = member
        // Invite rows need no binding, because their text is set once in InviteViewHolder's init.
        if(holder is ViewHolder){
            // With no nickname, only the nickname line stays visible and the rest is hidden. Both
            // branches set the visibility of every view they toggle, since a recycled holder keeps
            // whatever the previous bind left.
            if(TextUtils.isEmpty(member.nickname)){
                holder.llDp.setPlaceHolderContactDp()
                holder.tvMemberBio.visibility = View.GONE
                holder.tvMemberName.visibility = View.GONE
                holder.tvMemberNickname.visibility = View.VISIBLE
                holder.llProfileBadge.visibility= View.GONE
                holder.cvOwner.visibility =View.GONE

                // The lookup uses the member's phone string as it stands, so it hits only if
                // contactListHashMap is keyed the same way.
                var contactModel: ContactsModel? = contactListHashMap[member.phone]
                if(contactModel != null){
                    // Uses the contact's first name. If that is blank, it uses the contact's
                    // number with "+" prefixed, formatted for the device country.
                    if(!TextUtils.isEmpty(contactModel.firstName))
                        holder.tvMemberNickname.text = contactModel.firstName
                    else
                        holder.tvMemberNickname.text = PhoneNumberUtils.formatNumber("+" + contactModel.phoneNumber,deviceCountryCode)

                }else
                    holder.tvMemberNickname.text = PhoneNumberUtils.formatNumber("+" + member.phone, deviceCountryCode)
            }else{
                // For example, the nickname "sam" is shown as "@sam".
                val nickname = "@" + member.nickname
                holder.tvMemberNickname.visibility = View.VISIBLE
                holder.tvMemberNickname.text = nickname
                // A null member userId compares as an empty string, so it never matches the
                // viewer. The viewer's own row shows the localized R.string.en_y label rather than
                // member.name.
                if(!userId.equals(member.userId ?: "", ignoreCase = true))
                     holder.tvMemberName.text = member.name
                else
                      holder.tvMemberName.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_y)

                // An empty name hides the name line for other members but not for the viewer,
                // whose line holds the label set above.
                if(TextUtils.isEmpty(member.name)) {
                    if(!userId.equals(member.userId ?: "", ignoreCase = true))
                       holder.tvMemberName.visibility = View.GONE
                    else
                        holder.tvMemberName.visibility = View.VISIBLE
                }else
                    holder.tvMemberName.visibility = View.VISIBLE
                 // The badge is shown only when a brand is present, and is hidden otherwise, so a
                 // recycled row does not keep an old badge.
                 if(member.brand!=null){
                   holder.llProfileBadge.visibility= View.VISIBLE
                     holder.llProfileBadge.setBrandBadge(member.brand)
                 }else {
                     holder.llProfileBadge.visibility= View.GONE
                 }
                if(TextUtils.isEmpty(member.bio)){
                    holder.tvMemberBio.visibility = View.GONE
                }else{
                    holder.tvMemberBio.visibility = View.VISIBLE
                    holder.tvMemberBio.text = member.bio
                }

               // The same profile image value is passed for both image arguments.
               holder.llDp.setDpWithImage(context, member.isAvatar, member.profileImage,member.profileImage, false)
                   // A memberRole of "1" shows the owner card. Any other value, including null,
                   // hides it.
                   if(member.memberRole=="1"){
                     holder.cvOwner.visibility =View.VISIBLE
                 }else{
                     holder.cvOwner.visibility =View.GONE
                    }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 comes only from the "-1" sentinel in getItemViewType, and every other type builds
        // the member row.
        return if(viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(com.lanmedor.ui.R.layout.item_invite_community_member, parent, false)
            InviteViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(com.lanmedor.ui.R.layout.item_loop_people, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * Holds the member row's views. The click listener is attached once here and finds the member
     * through the tag that onBindViewHolder sets.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var llDp: DisplayPictureView
        var tvMemberName: TextView
        var tvMemberNickname: TextView
        var tvMemberBio: TextView
        var cvOwner: CustomMaterialCardView
        var llProfileBadge: BrandProfileBadgeView


        init {
            llDp = itemView.findViewById(com.lanmedor.ui.R.id.llDp)
            tvMemberName = itemView.findViewById(com.lanmedor.ui.R.id.tvMemberName)
            tvMemberNickname = itemView.findViewById(com.lanmedor.ui.R.id.tvMemberNickname)
            tvMemberBio = itemView.findViewById(com.lanmedor.ui.R.id.tvMemberBio)
            llProfileBadge = itemView.findViewById(com.lanmedor.ui.R.id.llProfileBadge)
            cvOwner = itemView.findViewById(com.lanmedor.ui.R.id.cvOwner)
            itemView.setOnClickListener{ v: View -> onMemberClick(v)}

        }
        private fun onMemberClick(view: View) {
            // The cast relies on onBindViewHolder having tagged this row with a MembersModel
            // before any click.
            memberClickListener.onMemberClicked(view.tag as MembersModel)
        }
    }

    /**
     * The invite row's label is localized once, at creation. A click passes the first entry of
     * memberList to memberClickListener.
     */
    inner class InviteViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        init {
            val tvInviteMemberText: TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvInviteMemberText)
            tvInviteMemberText.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_add_mem)

            itemView.setOnClickListener{ v: View -> onInviteClick(v)}
        }

        private fun onInviteClick(view: View) {
            memberClickListener.onMemberClicked(memberList[0])
        }
    }



}
