/*
 * Shows a list of MembersModel requestors, one row each, with approve and reject controls.
 * onBindViewHolder takes one of two paths. When a member has no nickname, the row shows only a
 * name from the device contacts or a formatted phone number. When a member has a nickname, the row
 * shows the handle, name, bio, brand badge and profile picture. Each row's model is stored in
 * itemView.tag, and the click listeners set up in ViewHolder read it back at click time to report
 * to RequestClickInterface. updateData replaces the list contents and redraws every row.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.ui.R

/**
 * members is the caller's ArrayList itself, so updateData changes that same list object.
 */
class LoopRequestsAdapter(val context: Activity, private val members: ArrayList<MembersModel>, private val requestClickInterface: RequestClickInterface, var contactListHashMap: HashMap<String, ContactsModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once in init and used as the region for every PhoneNumberUtils.formatNumber call in
     * this adapter.
     */
    private var deviceCountryCode: String = ""

    init {
        deviceCountryCode = Utility.getDeviceCountryCode(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loop_requestor, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val requestsModel = members[position]
        // The tag is set before the holder type check, so the click listeners always find the
        // model bound most recently to this row.
        holder.itemView.tag = requestsModel

        // Only this adapter's ViewHolder has the member views; any other holder keeps just the
        // tag.
        if (holder !is ViewHolder) {
            return
        }
        // A member without a nickname gets the reduced layout: a placeholder picture, bio, name
        // and badge hidden, and a single label.
        if (TextUtils.isEmpty(requestsModel.nickname)) {
            holder.llDp.setPlaceHolderContactDp()
            holder.tvMemberBio.visibility = View.GONE
            holder.tvMemberName.visibility = View.GONE
            holder.llProfileBadge.visibility = View.GONE
            holder.tvMemberNickname.visibility = View.VISIBLE
            // The lookup is keyed by the member's phone. A contact with a first name shows that
            // name. A contact without one shows its own number, prefixed with "+" and formatted
            // for the device country. With no contact at all, the member's phone is formatted the
            // same way.
            val contactsModel = contactListHashMap[requestsModel.phone]
            if (contactsModel != null) {
                if (!TextUtils.isEmpty(contactsModel.firstName)) {
                    holder.tvMemberNickname.text = contactsModel.firstName
                } else {
                    holder.tvMemberNickname.text = PhoneNumberUtils.formatNumber("+" + contactsModel.phoneNumber, deviceCountryCode)
                }
            } else {
                holder.tvMemberNickname.text = PhoneNumberUtils.formatNumber("+" + requestsModel.phone, deviceCountryCode)
            }
            // Returning here skips every nickname-only step below; the views that step touches
            // were all set explicitly above.
            return
        }

        // The handle is the nickname prefixed with "@", so the nickname "sam" is shown as "@sam".
        val nickName = "@" + requestsModel.nickname
        holder.tvMemberNickname.visibility = View.VISIBLE
        holder.tvMemberNickname.text = nickName
        // Each optional view is set to shown or hidden in both branches because holders are
        // recycled, and a row that once hid a view must show it again.
        if (TextUtils.isEmpty(requestsModel.name)) {
            holder.tvMemberName.visibility = View.GONE
        } else {
            holder.tvMemberName.visibility = View.VISIBLE
            val contactName = requestsModel.name
            holder.tvMemberName.text = contactName
        }
        if (TextUtils.isEmpty(requestsModel.bio)) {
            holder.tvMemberBio.visibility = View.GONE
        } else {
            holder.tvMemberBio.visibility = View.VISIBLE
            holder.tvMemberBio.text = requestsModel.bio
        }
        // The badge is shown only when brand is non-null and is hidden otherwise, for the same
        // recycling reason.
        if (requestsModel.brand != null) {
            holder.llProfileBadge.visibility = View.VISIBLE
            holder.llProfileBadge.setBrandBadge(requestsModel.brand)
        } else {
            holder.llProfileBadge.visibility = View.GONE
        }
        // member role = 1 means owner of the loop
        if (requestsModel.memberRole != null && requestsModel.memberRole == "1") {
            // Owners get setDpForOwner. Everyone else gets setDpWithImage, with profileImage
            // passed in both image slots and false as the last argument.
            holder.llDp.setDpForOwner(context, requestsModel.isAvatar, requestsModel.profileImage)
        } else {
            holder.llDp.setDpWithImage(context, requestsModel.isAvatar, requestsModel.profileImage, requestsModel.profileImage, false)
        }
    }

    override fun getItemCount(): Int {
        return members.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llDp : DisplayPictureView = itemView.findViewById<View>(R.id.llDp) as DisplayPictureView
        var tvMemberName: TextView = itemView.findViewById<View>(R.id.tvMemberName) as TextView
        var tvMemberNickname: TextView = itemView.findViewById<View>(R.id.tvMemberNickname) as TextView
        var tvMemberBio: TextView = itemView.findViewById<View>(R.id.tvMemberBio) as TextView
        var llProfileBadge: BrandProfileBadgeView

        /**
         * Listeners are attached once, when the holder is created. They read itemView.tag when
         * clicked, so after recycling they report the current member, not the first one bound.
         */
        init {
            val llReject: LinearLayout = itemView.findViewById(R.id.llReject)
            val ivApprove: ImageView = itemView.findViewById(R.id.ivApprove)
            llProfileBadge = itemView.findViewById<View>(R.id.llProfileBadge) as BrandProfileBadgeView
            // Here it is the item view itself, so this reads the same tag as the two buttons
            // below.
            itemView.setOnClickListener {
                requestClickInterface.onMemberClicked(it.tag as MembersModel)
            }
            ivApprove.setOnClickListener { requestClickInterface.onApprove(itemView.tag as MembersModel) }
            llReject.setOnClickListener { requestClickInterface.onReject(itemView.tag as MembersModel) }
        }
    }

    /**
     * The old list is cleared in place before the new rows are added, and notifyDataSetChanged
     * then rebinds every visible row.
     */
    fun updateData(requestorsUpdatedData: ArrayList<MembersModel>) {
        members.clear()
        members.addAll(requestorsUpdatedData)
        this.notifyDataSetChanged()
    }
}
