/*
 * Binds the item_community_member layout: an owner card, a display picture, a profile badge, bio,
 * name and nickname text views, and main, which is the root layout itself. inflate parses the
 * layout and passes the root to bind, or a caller passes an existing root to bind directly. bind
 * checks the six children by id in order and fails with the resource name of the first one absent.
 * A binding therefore exists only when every one is present.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.common.BrandProfileBadgeView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class ItemCommunityMemberBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView cvOwner;

  @NonNull
  public final DisplayPictureView llDp;

  @NonNull
  public final BrandProfileBadgeView llProfileBadge;

  /**
   * Same object as rootView. bind takes it from the root instead of looking it up by id.
   */
  @NonNull
  public final CustomLinearLayout main;

  @NonNull
  public final CustomTextView tvMemberBio;

  @NonNull
  public final CustomTextView tvMemberName;

  @NonNull
  public final CustomTextView tvMemberNickname;

  /**
   * Assigns the views as given; rootView and main are expected to be one object, which bind
   * ensures but this constructor does not check.
   */
  public ItemCommunityMemberBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomMaterialCardView cvOwner, @NonNull DisplayPictureView llDp,
      @NonNull BrandProfileBadgeView llProfileBadge, @NonNull CustomLinearLayout main,
      @NonNull CustomTextView tvMemberBio, @NonNull CustomTextView tvMemberName,
      @NonNull CustomTextView tvMemberNickname) {
    this.rootView = rootView;
    this.cvOwner = cvOwner;
    this.llDp = llDp;
    this.llProfileBadge = llProfileBadge;
    this.main = main;
    this.tvMemberBio = tvMemberBio;
    this.tvMemberName = tvMemberName;
    this.tvMemberNickname = tvMemberNickname;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunityMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommunityMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always receives the row root. Attaching is a separate addView,
    // which throws on a null parent.
    View root = inflater.inflate(R.layout.item_community_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommunityMemberBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id. After a break, id names the missing view; when all are
    // found, the return inside the block means the code after it never runs.
    missingId: {
      id = R.id.cvOwner;
      CustomMaterialCardView cvOwner = ViewBindings.findChildViewById(rootView, id);
      if (cvOwner == null) {
        break missingId;
      }

      id = R.id.llDp;
      DisplayPictureView llDp = ViewBindings.findChildViewById(rootView, id);
      if (llDp == null) {
        break missingId;
      }

      id = R.id.llProfileBadge;
      BrandProfileBadgeView llProfileBadge = ViewBindings.findChildViewById(rootView, id);
      if (llProfileBadge == null) {
        break missingId;
      }

      // main is the cast root, so it needs no null check and does not touch id. The next lookup
      // sets its own id before any break, so an error never names main.
      CustomLinearLayout main = (CustomLinearLayout) rootView;

      id = R.id.tvMemberBio;
      CustomTextView tvMemberBio = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberBio == null) {
        break missingId;
      }

      id = R.id.tvMemberName;
      CustomTextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      id = R.id.tvMemberNickname;
      CustomTextView tvMemberNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberNickname == null) {
        break missingId;
      }

      return new ItemCommunityMemberBinding((CustomLinearLayout) rootView, cvOwner, llDp,
          llProfileBadge, main, tvMemberBio, tvMemberName, tvMemberNickname);
    }
    // Converts the recorded id to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
