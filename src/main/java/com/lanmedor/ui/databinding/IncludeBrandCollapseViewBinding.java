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

  @NonNull
  public final CustomLinearLayout main;

  @NonNull
  public final RelativeLayout rlProfilePicView;

  @NonNull
  public final CustomTextView tvUserName;

  public IncludeBrandCollapseViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flQRCode, @NonNull CustomLinearLayout llEditProfile, @NonNull CustomLinearLayout llShareProfile, @NonNull CustomLinearLayout main, @NonNull RelativeLayout rlProfilePicView, @NonNull CustomTextView tvUserName) {
    this.rootView = rootView;
    this.flQRCode = flQRCode;
    this.llEditProfile = llEditProfile;
    this.llShareProfile = llShareProfile;
    this.main = main;
    this.rlProfilePicView = rlProfilePicView;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBrandCollapseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBrandCollapseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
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

      return new IncludeBrandCollapseViewBinding((LinearLayout) rootView, flQRCode, llEditProfile, llShareProfile, main, rlProfilePicView, tvUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
