/*
 * Holds the include_brand_collapse_view views under a LinearLayout root: profile picture, user
 * name, edit and share actions, a QR code frame, social profile cards, a brand link, a bio and
 * three count and label text pairs. inflate loads the layout and calls bind. bind performs
 * twenty-three id lookups in declaration order, any of which can end the search, and passes every
 * found view to the constructor in that same order. Callers keep the returned object and read its
 * public fields, all of which are final.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of include_brand_collapse_view. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class IncludeBrandCollapseViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flQRCode;

  @NonNull
  public final CustomLinearLayout llEditProfile;

  @NonNull
  public final CustomLinearLayout llShareProfile;

  /**
   * This CustomLinearLayout is found under the root by the id main. It is a separate view from
   * rootView, not the root itself.
   */
  @NonNull
  public final CustomLinearLayout main;

  @NonNull
  public final RelativeLayout rlProfilePicView;

  @NonNull
  public final CustomTextView tvUserName;

  /**
   * Despite its name, this field is bound as a CustomTextView, so only text view behaviour is
   * available through it.
   */
  @NonNull
  public final CustomTextView btnEditProfile;

  @NonNull
  public final DisplayPictureView llDp;

  /**
   * This field is typed as a plain LinearLayout, unlike the custom layouts used for the other
   * rows.
   */
  @NonNull
  public final LinearLayout llSocialProfiles;

  @NonNull
  public final CustomCardView cardInstagram;

  @NonNull
  public final CustomCardView cardLinkedIn;

  @NonNull
  public final CustomCardView cardTiktok;

  @NonNull
  public final CustomCardView cardTwitter;

  @NonNull
  public final CustomCardView cardYoutube;

  @NonNull
  public final CustomCardView cardBrandUrl;

  @NonNull
  public final CustomTextView tvBrandUrl;

  @NonNull
  public final CustomTextView tvBio;

  @NonNull
  public final CustomTextView tvCommunities;

  @NonNull
  public final CustomTextView tvCommunityCountLabel;

  @NonNull
  public final CustomTextView tvVideos;

  @NonNull
  public final CustomTextView tvVideoCountLabel;

  @NonNull
  public final CustomTextView tvViews;

  @NonNull
  public final CustomTextView tvViewCountLabel;

  /**
   * There are twenty-four parameters, most of them CustomTextView or CustomCardView, so a
   * reordering would still compile. The order here and in the call at the end of bind must stay in
   * step with the field assignments.
   */
  public IncludeBrandCollapseViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flQRCode, @NonNull CustomLinearLayout llEditProfile, @NonNull CustomLinearLayout llShareProfile, @NonNull CustomLinearLayout main, @NonNull RelativeLayout rlProfilePicView, @NonNull CustomTextView tvUserName, @NonNull CustomTextView btnEditProfile, @NonNull DisplayPictureView llDp, @NonNull LinearLayout llSocialProfiles, @NonNull CustomCardView cardInstagram, @NonNull CustomCardView cardLinkedIn, @NonNull CustomCardView cardTiktok, @NonNull CustomCardView cardTwitter, @NonNull CustomCardView cardYoutube, @NonNull CustomCardView cardBrandUrl, @NonNull CustomTextView tvBrandUrl, @NonNull CustomTextView tvBio, @NonNull CustomTextView tvCommunities, @NonNull CustomTextView tvCommunityCountLabel, @NonNull CustomTextView tvVideos, @NonNull CustomTextView tvVideoCountLabel, @NonNull CustomTextView tvViews, @NonNull CustomTextView tvViewCountLabel) {
    this.rootView = rootView;
    this.flQRCode = flQRCode;
    this.llEditProfile = llEditProfile;
    this.llShareProfile = llShareProfile;
    this.main = main;
    this.rlProfilePicView = rlProfilePicView;
    this.tvUserName = tvUserName;
    this.btnEditProfile = btnEditProfile;
    this.llDp = llDp;
    this.llSocialProfiles = llSocialProfiles;
    this.cardInstagram = cardInstagram;
    this.cardLinkedIn = cardLinkedIn;
    this.cardTiktok = cardTiktok;
    this.cardTwitter = cardTwitter;
    this.cardYoutube = cardYoutube;
    this.cardBrandUrl = cardBrandUrl;
    this.tvBrandUrl = tvBrandUrl;
    this.tvBio = tvBio;
    this.tvCommunities = tvCommunities;
    this.tvCommunityCountLabel = tvCommunityCountLabel;
    this.tvVideos = tvVideos;
    this.tvVideoCountLabel = tvVideoCountLabel;
    this.tvViews = tvViews;
    this.tvViewCountLabel = tvViewCountLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBrandCollapseViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBrandCollapseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from parent while
    // returning the inflated root, which bind needs. addView attaches it afterwards and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.include_brand_collapse_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static IncludeBrandCollapseViewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first and breaks out on null, so the code after this block always sees
    // the id of the view that stopped the search.
    missingId: {
      id = R.id.flQRCode;
      FrameLayout flQRCode = ViewBindings.findChildViewById(rootView, id);
      if (flQRCode == null) {
        break missingId;
      }

      id = R.id.llEditProfile;
      CustomLinearLayout llEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (llEditProfile == null) {
        break missingId;
      }

      id = R.id.llShareProfile;
      CustomLinearLayout llShareProfile = ViewBindings.findChildViewById(rootView, id);
      if (llShareProfile == null) {
        break missingId;
      }

      id = R.id.main;
      CustomLinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.rlProfilePicView;
      RelativeLayout rlProfilePicView = ViewBindings.findChildViewById(rootView, id);
      if (rlProfilePicView == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      CustomTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.btnEditProfile;
      // The lookup is generic. If the view with this id is not a CustomTextView, the assignment
      // throws ClassCastException instead of reaching the break.
      CustomTextView btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      // llDp is a DisplayPictureView despite its prefix, so code using it gets that class's API
      // rather than a layout's.
      id = R.id.llDp;
      DisplayPictureView llDp = ViewBindings.findChildViewById(rootView, id);
      if (llDp == null) {
        break missingId;
      }

      id = R.id.llSocialProfiles;
      LinearLayout llSocialProfiles = ViewBindings.findChildViewById(rootView, id);
      if (llSocialProfiles == null) {
        break missingId;
      }

      // The six cards are searched in the order Instagram, LinkedIn, Tiktok, Twitter, Youtube,
      // brand URL. For example, a layout with no Tiktok card finds the first two and stops with id
      // equal to R.id.cardTiktok, leaving Twitter, Youtube and brand URL unsearched.
      id = R.id.cardInstagram;
      CustomCardView cardInstagram = ViewBindings.findChildViewById(rootView, id);
      if (cardInstagram == null) {
        break missingId;
      }

      id = R.id.cardLinkedIn;
      CustomCardView cardLinkedIn = ViewBindings.findChildViewById(rootView, id);
      if (cardLinkedIn == null) {
        break missingId;
      }

      id = R.id.cardTiktok;
      CustomCardView cardTiktok = ViewBindings.findChildViewById(rootView, id);
      if (cardTiktok == null) {
        break missingId;
      }

      id = R.id.cardTwitter;
      CustomCardView cardTwitter = ViewBindings.findChildViewById(rootView, id);
      if (cardTwitter == null) {
        break missingId;
      }

      id = R.id.cardYoutube;
      CustomCardView cardYoutube = ViewBindings.findChildViewById(rootView, id);
      if (cardYoutube == null) {
        break missingId;
      }

      id = R.id.cardBrandUrl;
      CustomCardView cardBrandUrl = ViewBindings.findChildViewById(rootView, id);
      if (cardBrandUrl == null) {
        break missingId;
      }

      // tvBrandUrl is searched after cardBrandUrl, so a layout missing both reports only the card.
      id = R.id.tvBrandUrl;
      CustomTextView tvBrandUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandUrl == null) {
        break missingId;
      }

      id = R.id.tvBio;
      CustomTextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      // The count fields come in value and label pairs, with each label searched right after its
      // value. A missing label is therefore reported only if its value was found.
      id = R.id.tvCommunities;
      CustomTextView tvCommunities = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunities == null) {
        break missingId;
      }

      id = R.id.tvCommunityCountLabel;
      CustomTextView tvCommunityCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityCountLabel == null) {
        break missingId;
      }

      id = R.id.tvVideos;
      CustomTextView tvVideos = ViewBindings.findChildViewById(rootView, id);
      if (tvVideos == null) {
        break missingId;
      }

      id = R.id.tvVideoCountLabel;
      CustomTextView tvVideoCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCountLabel == null) {
        break missingId;
      }

      id = R.id.tvViews;
      CustomTextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      id = R.id.tvViewCountLabel;
      CustomTextView tvViewCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCountLabel == null) {
        break missingId;
      }

      // The argument order mirrors the lookups above and the constructor's parameter order. The
      // cast requires the root to be a LinearLayout.
      return new IncludeBrandCollapseViewBinding((LinearLayout) rootView, flQRCode, llEditProfile, llShareProfile, main, rlProfilePicView, tvUserName, btnEditProfile, llDp, llSocialProfiles, cardInstagram, cardLinkedIn, cardTiktok, cardTwitter, cardYoutube, cardBrandUrl, tvBrandUrl, tvBio, tvCommunities, tvCommunityCountLabel, tvVideos, tvVideoCountLabel, tvViews, tvViewCountLabel);
    }
    // id here is the one set just before the failed lookup. getResourceName turns it into a
    // package:type/entry name; when tvBio is the first absent view, the name ends in id/tvBio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
