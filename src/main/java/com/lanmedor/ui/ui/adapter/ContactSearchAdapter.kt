/*
 * Feeds a sticky-header list in which each SectionContactModel becomes one header, showing its
 * title, followed by one row per entry in its contactList, with no footers. Rows for contacts with
 * a genuin profile show the @userName, an avatar (a Lottie animation or a Glide image) and an
 * optional brand badge. Other rows show a name or formatted number with a placeholder image.
 * Blocked and already-added contacts get an overlay and a disabled row. A tap reads the model from
 * the tag set at bind time and passes the toggled selection to the listener; the adapter does not
 * change isSelected itself.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.LottieAnimModel
import com.lanmedor.core.ui.customview.CircleImageView
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.lanmedor.ui.data.model.SectionContactModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ContactSearchAdapter(
    val context: Context,
    val sectionList: ArrayList<SectionContactModel>,
    val selectedContacts: ArrayList<ContactsModel>,
    val listener: SearchContactSelectionInterface
) : SectioningAdapter() {
    /**
     * Computed once per adapter and passed as the default country to PhoneNumberUtils.formatNumber
     * for every row.
     */
    private val deviceCountryCode: String = Utility.getDeviceCountryCode(context)


    /**
     * Section and item indices from SectioningAdapter follow the order of sectionList and each
     * section's contactList.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return sectionList[sectionIndex].contactList.size
    }

    /**
     * Called to find out how many sections are in your dataset.
     *
     * @return The number of sections.
     */
    override fun getNumberOfSections(): Int {
        return sectionList.size
    }

    /**
     * Every section gets a header, including one whose contactList is empty; such a section shows
     * a title with no rows under it.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return true
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    override fun onBindHeaderViewHolder(
        viewHolder: SectioningAdapter.HeaderViewHolder?, sectionIndex: Int, headerUserType: Int
    ) {
        // The cast holds because onCreateHeaderViewHolder only ever creates this adapter's
        // HeaderViewHolder.
        super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerUserType)
        (viewHolder as HeaderViewHolder).tvSectionTitle.text =
            sectionList[sectionIndex].sectionTitle
    }

    override fun onBindItemViewHolder(
        viewHolder: SectioningAdapter.ItemViewHolder?, sectionIndex: Int, itemIndex: Int, itemUserType: Int
    ) {
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType)
        val contactsModel = sectionList[sectionIndex].contactList[itemIndex]
        val holder = viewHolder as ItemViewHolder

        // The tag is read back in onClick, so the click always acts on the contact bound most
        // recently.
        holder.rlMain.tag = contactsModel

        // The genuin field chooses how the two text views are used. Profile rows put the display
        // name in tvPhone and the @handle in tvName, while plain contacts put the name or number
        // in tvName and the number in tvPhone.
        if (contactsModel.genuin != null) {
            holder.setContactName(contactsModel)
            holder.setAvatarData(contactsModel)
            holder.setUserName(contactsModel)
        } else {
            // Holders are recycled between both kinds of row, so each view the genuin branch sets
            // is reset here: the animation, the badge and the image.
            holder.animationView.visibility = View.GONE
            // The "+" prefix makes the number parse as international. formatNumber returns null
            // when it cannot format, which leaves the text empty.
            val phoneNo = PhoneNumberUtils.formatNumber("+${contactsModel.phoneNumber}", deviceCountryCode)
            holder.tvName.text = if (!TextUtils.isEmpty(contactsModel.firstName)) {
                contactsModel.firstName
            } else {
                phoneNo
            }
            holder.tvPhone.text = PhoneNumberUtils.formatNumber("+${contactsModel.phoneNumber}", deviceCountryCode)
            holder.tvPhone.visibility = View.VISIBLE
            holder.llProfileBadge.visibility = View.GONE
            Glide.with(holder.itemView.context).load(R.drawable.placeholder_contact)
                .into(holder.contactImage)
        }
        if (contactsModel.isSelected) {
            holder.ivBlueTick.visibility = View.VISIBLE
        } else {
            holder.ivBlueTick.visibility = View.GONE
        }
        holder.viewGenuinSeparator.visibility = View.GONE
        // Returning early leaves the overlay shown and the row disabled. A later bind of a
        // non-blocked contact reaches the branch below, which resets both.
        if(contactsModel.isBlocked) { 
            holder.viewDisablePrivate.visibility = View.VISIBLE
            holder.rlMain.isEnabled = false
            return
        }
        // This has to run after the text set above, because it replaces tvPhone's name or number
        // with the localized already-added label.
        if (contactsModel.isAlreadyAdded) {
            holder.tvPhone.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.alr_ad)
            holder.viewDisablePrivate.visibility = View.VISIBLE
            holder.rlMain.isEnabled = false
        } else {
            holder.viewDisablePrivate.visibility = View.GONE
            holder.rlMain.isEnabled = true
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerUserType: Int): SectioningAdapter.HeaderViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(com.lanmedor.ui.R.layout.raw_community_section, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemUserType: Int): SectioningAdapter.ItemViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(com.lanmedor.ui.R.layout.item_contacts_list, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView), View.OnClickListener {
        var contactImage: CircleImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivContactPicture)
        var tvName: TextView = itemView.findViewById(com.lanmedor.ui.R.id.contact_name)
        var tvPhone: TextView = itemView.findViewById(com.lanmedor.ui.R.id.contact_phone)
        var animationView: LottieAnimationView = itemView.findViewById(com.lanmedor.ui.R.id.animationView)
        var rlFront: RelativeLayout = itemView.findViewById(com.lanmedor.ui.R.id.rlFront)
        var rlMain: RelativeLayout = itemView.findViewById(com.lanmedor.ui.R.id.rlMain)
        var ivBlueTick: CustomMaterialCardView = itemView.findViewById(com.lanmedor.ui.R.id.ivBlueTick)
        var viewLine: View = itemView.findViewById(com.lanmedor.ui.R.id.viewLine)
        var viewDisablePrivate: View = itemView.findViewById(com.lanmedor.ui.R.id.viewDisablePrivate)
        var viewGenuinSeparator: View = itemView.findViewById(com.lanmedor.ui.R.id.viewGenuinSeparator)
        var llProfileBadge: BrandProfileBadgeView = itemView.findViewById(com.lanmedor.ui.R.id.llProfileBadge)

        init {
            rlMain.setOnClickListener(this)
        }

        /**
         * Already-added contacts are ignored. Otherwise the listener gets the inverse of
         * isSelected, so a contact with isSelected false is reported as true. Blocked rows are
         * disabled, so taps on them do not reach this handler.
         */
        override fun onClick(v: View) {
            if (v.id == com.lanmedor.ui.R.id.rlMain) {
                val contactModel = rlMain.tag as ContactsModel
                if (!contactModel.isAlreadyAdded) {
                    listener.onContactSelect(contactModel, !contactModel.isSelected)
                }
            }
        }

        /**
         * For avatars, profileImage is looked up by name as a raw resource. If mapData has a
         * colour for that id, it fills the image behind the animation. Otherwise Glide loads
         * profileImageM when it is non-empty, else profileImage, circle-cropped. Any exception is
         * only printed, leaving the views as they last were.
         */
        fun setAvatarData(model: ContactsModel) {
            try {
                if (model.genuin?.isAvatar == true) {
                    val resourceId = context.resources.getIdentifier(
                        model.genuin?.profileImage,
                        "raw",
                        context.packageName
                    )
                    if (LottieAnimModel.mapData[resourceId] != null) {
                        contactImage.setImageDrawable(
                            ColorDrawable(context.resources.getColor(
                                LottieAnimModel.mapData[resourceId]!!, null))
                        )
                    }
                    animationView.visibility = View.VISIBLE
                    animationView.setAnimation(resourceId)
                    animationView.playAnimation()
                } else {
                    animationView.visibility = View.GONE
                    Glide.with(itemView.context).load(
                        if (TextUtils.isEmpty(model.genuin?.profileImageM)) {
                            model.genuin?.profileImage
                        } else {
                            model.genuin?.profileImageM
                        }
                    )
                        .apply(RequestOptions.circleCropTransform().circleCrop())
                        .into(contactImage)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * In this mode tvPhone holds the display name: firstName if it is non-empty, else
         * genuin.name, else the formatted number. If genuin.name is non-null but empty, it falls
         * back to the equally empty firstName, so tvPhone ends up empty and is hidden below.
         */
        fun setContactName(contactsModel: ContactsModel) {
            if (TextUtils.isEmpty(contactsModel.firstName)) {
                if (contactsModel.genuin?.name != null) {
                    tvPhone.text = if (TextUtils.isEmpty(contactsModel.genuin?.name)) {
                        contactsModel.firstName
                    } else contactsModel.genuin?.name
                } else {
                    tvPhone.text = PhoneNumberUtils.formatNumber("+${contactsModel.phoneNumber}", deviceCountryCode)
                }
            } else {
                tvPhone.text = contactsModel.firstName
            }
            if (TextUtils.isEmpty(tvPhone.text)) {
                tvPhone.visibility = View.GONE
            } else {
                tvPhone.visibility = View.VISIBLE
            }
        }

        /**
         * The brand badge is shown only when genuin.brand is non-null, and it is explicitly hidden
         * otherwise so recycled rows lose a previous badge.
         */
        fun setUserName(contactsModel: ContactsModel) {
            tvName.text = String.format("@%s", contactsModel.genuin?.userName)
            if (contactsModel.genuin?.brand != null) {
                llProfileBadge.visibility = View.VISIBLE
                llProfileBadge.setBrandBadge(contactsModel.genuin?.brand)
            } else {
                llProfileBadge.visibility = View.GONE
            }
        }
    }

    /**
     * Bound in onBindHeaderViewHolder with the section's title.
     */
    inner class HeaderViewHolder(headerView: View) : SectioningAdapter.HeaderViewHolder(headerView) {
        val tvSectionTitle: TextView = headerView.findViewById(com.lanmedor.ui.R.id.tvSectionTitle)
    }
}
