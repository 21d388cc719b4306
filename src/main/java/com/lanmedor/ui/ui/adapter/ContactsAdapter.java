/*
 * Shows a selectable list of phone contacts in which each row shows either a profile with a
 * username, avatar and optional brand badge, or a plain contact with a formatted phone number and
 * a placeholder image. onBindViewHolder rebuilds every row state from its ContactsModel, plus the
 * adapter's separatorPosition and focusPosition. The holder's click handler flips the model's
 * selected flag, keeps selectedContacts in step and reports the change to the optional listener.
 * It then rebinds the row so the tick shows. filterList swaps the whole list and both positions at
 * once, then redraws everything.
 */
package com.lanmedor.ui.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.R;
import com.lanmedor.core.common.BrandProfileBadgeView;
import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.data.model.ContactsModel;
import com.lanmedor.core.data.model.LottieAnimModel;
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.ui.core.interfaces.ContactsAdapterListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.embrace.android.embracesdk.internal.instrumentation.bytecode.OnClickBytecodeEntrypoint;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder> {
    /**
     * Raw list whose items are cast to ContactsModel on bind and click; it may be null, which
     * getItemCount treats as empty.
     */
    public List contacts;
    public final Activity activity;
    public ContactsAdapterListener contactsListener;
    public boolean communityMemberLabel;
    /**
     * Grows and shrinks only through row clicks; filterList leaves it untouched, so selections
     * survive a new list.
     */
    public List<ContactsModel> selectedContacts = new ArrayList<>();
    /**
     * focusPosition starts at -1, so no row gets the focus line until filterList sets it;
     * separatorPosition marks the row that carries the separator.
     */
    public int focusPosition = -1, separatorPosition;
    /**
     * Read once from the device here and used as the default region whenever a phone number is
     * formatted.
     */
    public final String countryCode;
    /**
     * Applied once per holder when it is created, not on each bind.
     */
    public final boolean tintSeparators;

    public ContactsAdapter(Activity activity, List<ContactsModel> contacts, int separatorPosition, boolean tintSeparators) {
        this.activity = activity;
        this.contacts = contacts;
        this.separatorPosition = separatorPosition;
        this.tintSeparators = tintSeparators;
        countryCode = Utility.getDeviceCountryCode(activity);
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.lanmedor.ui.R.layout.item_contacts_list, parent, false);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactsViewHolder holder, final int position) {
        // Holders are recycled, so every branch below sets each view's visibility and text again
        // rather than relying on the previous bind.
        final ContactsModel currentItem = (ContactsModel) contacts.get(position);

        String formattedPhoneNumber = "";
        if (currentItem.getGenuin() != null) {
            // The secondary line shows the contact's name, else the Genuin name, else the phone number
            if (TextUtils.isEmpty(currentItem.getFirstName())) {
                if (currentItem.getGenuin().getName() != null) {
                    String genuinName = currentItem.getGenuin().getName();
                    // If the profile name is empty this falls back to the first name, which is
                    // known to be empty here, so the line ends up blank and is hidden just below.
                    holder.phoneText.setText(TextUtils.isEmpty(genuinName) ? currentItem.getFirstName() : genuinName);
                } else {
                    // The stored digits get a "+" so formatNumber reads them as an international
                    // number, with countryCode as the default region.
                    holder.phoneText.setText(PhoneNumberUtils.formatNumber("+" + currentItem.getPhoneNumber(), countryCode));
                }
            } else {
                holder.phoneText.setText(currentItem.getFirstName());
            }
            if (TextUtils.isEmpty(holder.phoneText.getText())) {
                holder.phoneText.setVisibility(View.GONE);
            } else {
                holder.phoneText.setVisibility(View.VISIBLE);
            }
            holder.setContactImage(currentItem);
            // For profile rows the main line is always the username, and the contact's own name
            // drops to the secondary line.
            holder.nameText.setText("@" + currentItem.getGenuin().getUserName());
            if(currentItem.getGenuin().getBrand() != null) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setBrandBadge(currentItem.getGenuin().getBrand());
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
        } else {
            holder.animationView.setVisibility(View.GONE);
            formattedPhoneNumber = PhoneNumberUtils.formatNumber("+" + currentItem.getPhoneNumber(), countryCode);
            holder.phoneText.setVisibility(View.VISIBLE);
            // With no first name, the main line shows the formatted number, so the number appears
            // on both lines.
            holder.nameText.setText(!TextUtils.isEmpty(currentItem.getFirstName()) ? currentItem.getFirstName() : formattedPhoneNumber);
            holder.phoneText.setText(PhoneNumberUtils.formatNumber("+" + currentItem.getPhoneNumber(), countryCode));
            holder.badgeView.setVisibility(View.GONE);
            Glide.with(holder.itemView.getContext())
                    .load(R.drawable.placeholder_contact)
                    .into(holder.profileImage);
        }

        if (currentItem.isSelected()) {
            holder.blueTickView.setVisibility(View.VISIBLE);
        } else {
            holder.blueTickView.setVisibility(View.GONE);
        }

        // The separator is never drawn under the last row; for example, with 5 contacts and
        // separatorPosition 4, nothing shows.
        if (position == separatorPosition && separatorPosition != contacts.size() - 1) {
            holder.genuinSeparator.setVisibility(View.VISIBLE);
        } else
            holder.genuinSeparator.setVisibility(View.GONE);

        if (position == focusPosition) {

            holder.lineView.setVisibility(View.VISIBLE);
            // The community label only ever appears on the focused row, and only when
            // setCommunityMemberLabel(true) was called beforehand.
            if (communityMemberLabel)
                holder.communityMembersText.setVisibility(View.VISIBLE);
            else
                holder.communityMembersText.setVisibility(View.GONE);

        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.communityMembersText.setVisibility(View.GONE);
        }

        // Blocked takes precedence over already-added. Disabling mainLayout, which holds the click
        // listener, keeps taps on these rows from toggling selection.
        if (currentItem.isBlocked()) {
            holder.disabledOverlay.setVisibility(View.VISIBLE);
            holder.mainLayout.setEnabled(false);
        } else if (currentItem.isAlreadyAdded()) {
            // Overwrites whichever secondary text was chosen above, and forces it visible even if
            // it was hidden for being empty.
            holder.phoneText.setText(LanguageManager.getStringFromKeyResourceId(activity.getResources(), R.string.alr_ad));
            holder.phoneText.setVisibility(View.VISIBLE);
            holder.disabledOverlay.setVisibility(View.VISIBLE);
            holder.mainLayout.setEnabled(false);

        } else {

            holder.disabledOverlay.setVisibility(View.GONE);
            holder.mainLayout.setEnabled(true);
        }

    }


    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }

    public void setCommunityMemberLabel(boolean communityMemberLabel) {
        this.communityMemberLabel = communityMemberLabel;
    }

    public void setInterfaceListener(ContactsAdapterListener contactsListener) {
        this.contactsListener = contactsListener;
    }

    /**
     * Takes the new list without copying it, and replaces both positions together before the full
     * redraw.
     */
    public void filterList(ArrayList<ContactsModel> itemList, int focusPosition, int separatorPosition) {
        this.focusPosition = focusPosition;
        this.separatorPosition = separatorPosition;
        this.contacts = itemList;
        // Every row is rebound, so the separator and focus line move to their new positions.
        notifyDataSetChanged();
    }

    public class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CircleImageView profileImage;
        public final RelativeLayout mainLayout;
        public final TextView nameText, phoneText, communityMembersText;
        public final CustomMaterialCardView blueTickView;
        public final View lineView, disabledOverlay, genuinSeparator;
        public final LottieAnimationView animationView;
        public final BrandProfileBadgeView badgeView;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(com.lanmedor.ui.R.id.ivContactPicture);
            nameText = itemView.findViewById(com.lanmedor.ui.R.id.contact_name);
            phoneText = itemView.findViewById(com.lanmedor.ui.R.id.contact_phone);
            animationView = itemView.findViewById(com.lanmedor.ui.R.id.animationView);
            // Looked up but not kept; only mainLayout gets the click listener.
            RelativeLayout rlFront = itemView.findViewById(com.lanmedor.ui.R.id.rlFront);
            mainLayout = itemView.findViewById(com.lanmedor.ui.R.id.rlMain);

            blueTickView = itemView.findViewById(com.lanmedor.ui.R.id.ivBlueTick);
            lineView = itemView.findViewById(com.lanmedor.ui.R.id.viewLine);
            disabledOverlay = itemView.findViewById(com.lanmedor.ui.R.id.viewDisablePrivate);
            genuinSeparator = itemView.findViewById(com.lanmedor.ui.R.id.viewGenuinSeparator);
            communityMembersText = itemView.findViewById(com.lanmedor.ui.R.id.tvCommunityMembers);
            badgeView = itemView.findViewById(com.lanmedor.ui.R.id.llProfileBadge);

            // Overrides the line and separator colours from the layout with the tertiary300 colour
            // for this whole adapter.
            if (tintSeparators) {
                lineView.setBackgroundColor(activity.getResources().getColor(R.color.tertiary300, null));
                genuinSeparator.setBackgroundColor(activity.getResources().getColor(R.color.tertiary300, null));
            }
            mainLayout.setOnClickListener(this);
        }

        /**
         * An avatar is the name of a raw Lottie resource, and its background colour is looked up
         * by resource id. A name with no colour mapped (an unknown name gives id 0) is no avatar,
         * so the row shows the contact placeholder and no animation. The catch only logs, so the
         * rest of the bind still runs.
         */
        public final void setContactImage(ContactsModel currentItem) {
            try {
                if (currentItem.getGenuin().isAvatar()) {
                    int resourceId = activity.getResources().getIdentifier(currentItem.getGenuin().getProfileImage(), "raw", activity.getPackageName());

                    Object colourRes = LottieAnimModel.getMapData().get(resourceId);
                    if (colourRes == null) {
                        animationView.setVisibility(View.GONE);
                        Glide.with(itemView.getContext())
                                .load(R.drawable.placeholder_contact)
                                .into(profileImage);
                        return;
                    }
                    ColorDrawable drawable = new ColorDrawable(activity.getResources().getColor((Integer) colourRes, null));
                    profileImage.setImageDrawable(drawable);
                    animationView.setVisibility(View.VISIBLE);

                    animationView.setAnimation(resourceId);
                    animationView.playAnimation();
                } else {
                    animationView.setVisibility(View.GONE);
                    // The M-sized image URL is used first, with the plain profile image as the
                    // fallback when it is empty; both are cropped to a circle.
                    String imageString = currentItem.getGenuin().getProfileImageM();
                    Glide.with(itemView.getContext())
                            .load(TextUtils.isEmpty(imageString) ? currentItem.getGenuin().getProfileImage() : imageString)
                            .apply(RequestOptions.circleCropTransform().circleCrop())
                            .into(profileImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            OnClickBytecodeEntrypoint.onClick(view);
            // Only mainLayout is registered, so this check only guards against the listener being
            // attached elsewhere.
            if (view.getId() == com.lanmedor.ui.R.id.rlMain) {
                int position = getAbsoluteAdapterPosition();

                ContactsModel currentItem = (ContactsModel) contacts.get(position);
                // Selection state lives on the model itself, which is why it shows correctly again
                // after the row is recycled or the list is filtered.
                currentItem.setSelected(!currentItem.isSelected());
                if (currentItem.isSelected()) {
                    selectedContacts.add(currentItem);
                    if (contactsListener != null) {
                        // The index passed is where the contact now sits in selectedContacts,
                        // which is always the end; for example, the third pick passes 2 and then
                        // the count 3.
                        contactsListener.AddContact(currentItem, selectedContacts.size() - 1);
                        contactsListener.changeCount(selectedContacts.size());
                    }
                } else {
                    // Removal goes by equals on ContactsModel. Here changeCount runs before
                    // RemoveContact, which gets the size after removal; this is the reverse of the
                    // add order.
                    selectedContacts.remove(currentItem);
                    if (contactsListener != null) {
                        contactsListener.changeCount(selectedContacts.size());
                        contactsListener.RemoveContact(currentItem, selectedContacts.size());
                    }
                }
                // Rebinds just this row so the tick appears or disappears.
                notifyItemChanged(position);
            }
        }
    }
}
