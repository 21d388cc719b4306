/*
 * Wraps the fragment_new_profile view tree so callers reach fourteen typed fields, two of them
 * nested bindings for included layouts. The inflate overloads build the tree from the layout
 * resource and hand its root to bind, which also works on a tree inflated elsewhere. bind resolves
 * each id in field order and binds fragmentFeedNoInternet and llProfileBasicDetails through their
 * own classes as it reaches them. It calls the constructor only when every id is found under a
 * LinearLayout root. A missing id aborts the process with a NullPointerException carrying its
 * resource name.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of fragment_new_profile. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentNewProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCardView cvWallet;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * This is a binding object, not a View; the included layout's views are reached through its
   * fields.
   */
  @NonNull
  public final LayoutNoInternetScreenWhiteBinding fragmentFeedNoInternet;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivHamburgerMenu;

  @NonNull
  public final CustomImageView ivMoreOptions;

  @NonNull
  public final CustomImageView ivProfileSwitchArrow;

  /**
   * Declared as ConstraintLayout, so the view with this id must be one or a subclass.
   */
  @NonNull
  public final ConstraintLayout llNotifications;

  /**
   * Nested binding for the second included layout, built by IncludeBrandCollapseViewBinding.bind.
   */
  @NonNull
  public final IncludeBrandCollapseViewBinding llProfileBasicDetails;

  @NonNull
  public final RelativeLayout rlNoInternet;

  @NonNull
  public final ShimmerFrameLayout shimmerProfileDetails;

  @NonNull
  public final TableRow tbSwitchProfile;

  @NonNull
  public final CustomTextView tvFullName;

  @NonNull
  public final CustomTextView tvWalletAmount;

  public FragmentNewProfileBinding(@NonNull LinearLayout rootView, @NonNull CustomCardView cvWallet, @NonNull FrameLayout flContainer, @NonNull LayoutNoInternetScreenWhiteBinding fragmentFeedNoInternet, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivHamburgerMenu, @NonNull CustomImageView ivMoreOptions, @NonNull CustomImageView ivProfileSwitchArrow, @NonNull ConstraintLayout llNotifications, @NonNull IncludeBrandCollapseViewBinding llProfileBasicDetails, @NonNull RelativeLayout rlNoInternet, @NonNull ShimmerFrameLayout shimmerProfileDetails, @NonNull TableRow tbSwitchProfile, @NonNull CustomTextView tvFullName, @NonNull CustomTextView tvWalletAmount) {
    this.rootView = rootView;
    this.cvWallet = cvWallet;
    this.flContainer = flContainer;
    this.fragmentFeedNoInternet = fragmentFeedNoInternet;
    this.ivBack = ivBack;
    this.ivHamburgerMenu = ivHamburgerMenu;
    this.ivMoreOptions = ivMoreOptions;
    this.ivProfileSwitchArrow = ivProfileSwitchArrow;
    this.llNotifications = llNotifications;
    this.llProfileBasicDetails = llProfileBasicDetails;
    this.rlNoInternet = rlNoInternet;
    this.shimmerProfileDetails = shimmerProfileDetails;
    this.tbSwitchProfile = tbSwitchProfile;
    this.tvFullName = tvFullName;
    this.tvWalletAmount = tvWalletAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root element's layout_ attributes are dropped until a container
    // adds it with new params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params. Attaching is left to the addView
    // below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_new_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentNewProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks here with id holding the failed id. The return inside the block is
    // the only other exit, so the throw runs only on failure.
    missingId: {
      id = R.id.cvWallet;
      CustomCardView cvWallet = ViewBindings.findChildViewById(rootView, id);
      if (cvWallet == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fragmentFeedNoInternet;
      View fragmentFeedNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFeedNoInternet == null) {
        break missingId;
      }
      // This is bound at once. A view missing inside the included layout makes this inner bind
      // throw with the inner id before ivBack and the later ids are checked.
      LayoutNoInternetScreenWhiteBinding binding_fragmentFeedNoInternet = LayoutNoInternetScreenWhiteBinding.bind(fragmentFeedNoInternet);

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHamburgerMenu;
      CustomImageView ivHamburgerMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivHamburgerMenu == null) {
        break missingId;
      }

      id = R.id.ivMoreOptions;
      CustomImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.ivProfileSwitchArrow;
      CustomImageView ivProfileSwitchArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileSwitchArrow == null) {
        break missingId;
      }

      id = R.id.llNotifications;
      ConstraintLayout llNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llNotifications == null) {
        break missingId;
      }

      id = R.id.llProfileBasicDetails;
      View llProfileBasicDetails = ViewBindings.findChildViewById(rootView, id);
      if (llProfileBasicDetails == null) {
        break missingId;
      }
      // The ordering is the same as above. This inner bind runs only after the first nine lookups
      // succeed, and any failure inside it comes before rlNoInternet is checked.
      IncludeBrandCollapseViewBinding binding_llProfileBasicDetails = IncludeBrandCollapseViewBinding.bind(llProfileBasicDetails);

      id = R.id.rlNoInternet;
      RelativeLayout rlNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (rlNoInternet == null) {
        break missingId;
      }

      id = R.id.shimmerProfileDetails;
      ShimmerFrameLayout shimmerProfileDetails = ViewBindings.findChildViewById(rootView, id);
      if (shimmerProfileDetails == null) {
        break missingId;
      }

      id = R.id.tbSwitchProfile;
      TableRow tbSwitchProfile = ViewBindings.findChildViewById(rootView, id);
      if (tbSwitchProfile == null) {
        break missingId;
      }

      id = R.id.tvFullName;
      CustomTextView tvFullName = ViewBindings.findChildViewById(rootView, id);
      if (tvFullName == null) {
        break missingId;
      }

      id = R.id.tvWalletAmount;
      CustomTextView tvWalletAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletAmount == null) {
        break missingId;
      }

      // All fourteen values exist by now. The remaining risk is the cast, which throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentNewProfileBinding((LinearLayout) rootView, cvWallet, flContainer, binding_fragmentFeedNoInternet, ivBack, ivHamburgerMenu, ivMoreOptions, ivProfileSwitchArrow, llNotifications, binding_llProfileBasicDetails, rlNoInternet, shimmerProfileDetails, tbSwitchProfile, tvFullName, tvWalletAmount);
    }
    // Gives the failed id's package:id/entry name, so a missing tvWalletAmount is named as
    // id/tvWalletAmount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
