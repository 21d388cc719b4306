/*
 * Gives typed access to the views of the create-community layout, including one nested binding for
 * an included preview. The inflate overloads build the view tree and pass its root to bind. Bind
 * resolves eighteen children in a fixed order, wraps the included one in its own binding and hands
 * everything to the constructor. A lookup that returns null ends the sequence and becomes a
 * NullPointerException naming the missing id.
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
import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_create_community. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityCreateCommunityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnCreateNewLoop;

  @NonNull
  public final CustomMaterialButton btnTryAgain;

  @NonNull
  public final CustomMaterialCardView cvCreatedCommunity;

  @NonNull
  public final FrameLayout flCreateCommunity;

  @NonNull
  public final FrameLayout flFailureClose;

  /**
   * Holds the IncludeCommunityPreviewBinding that bind creates from the view with id
   * includeCreatedCommunity, not that View itself.
   */
  @NonNull
  public final IncludeCommunityPreviewBinding includeCreatedCommunity;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final CustomImageView ivSuccessClose;

  @NonNull
  public final LottieAnimationView lavGenerateLoader;

  @NonNull
  public final LottieAnimationView lavLoader;

  @NonNull
  public final LottieAnimationView lavUploadSuccess;

  @NonNull
  public final CustomLinearLayout llCommunitySuccess;

  @NonNull
  public final CustomLinearLayout llGenerateCommunityBg;

  @NonNull
  public final RelativeLayout rlFailure;

  @NonNull
  public final RelativeLayout rlGenerateCommunityDetails;

  @NonNull
  public final CustomTextView tvCreateCommunityHeader;

  @NonNull
  public final CustomTextView tvLoadingMessage;

  public ActivityCreateCommunityBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnCreateNewLoop, @NonNull CustomMaterialButton btnTryAgain, @NonNull CustomMaterialCardView cvCreatedCommunity, @NonNull FrameLayout flCreateCommunity, @NonNull FrameLayout flFailureClose, @NonNull IncludeCommunityPreviewBinding includeCreatedCommunity, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivClose, @NonNull CustomImageView ivSuccessClose, @NonNull LottieAnimationView lavGenerateLoader, @NonNull LottieAnimationView lavLoader, @NonNull LottieAnimationView lavUploadSuccess, @NonNull CustomLinearLayout llCommunitySuccess, @NonNull CustomLinearLayout llGenerateCommunityBg, @NonNull RelativeLayout rlFailure, @NonNull RelativeLayout rlGenerateCommunityDetails, @NonNull CustomTextView tvCreateCommunityHeader, @NonNull CustomTextView tvLoadingMessage) {
    this.rootView = rootView;
    this.btnCreateNewLoop = btnCreateNewLoop;
    this.btnTryAgain = btnTryAgain;
    this.cvCreatedCommunity = cvCreatedCommunity;
    this.flCreateCommunity = flCreateCommunity;
    this.flFailureClose = flFailureClose;
    this.includeCreatedCommunity = includeCreatedCommunity;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.ivSuccessClose = ivSuccessClose;
    this.lavGenerateLoader = lavGenerateLoader;
    this.lavLoader = lavLoader;
    this.lavUploadSuccess = lavUploadSuccess;
    this.llCommunitySuccess = llCommunitySuccess;
    this.llGenerateCommunityBg = llGenerateCommunityBg;
    this.rlFailure = rlFailure;
    this.rlGenerateCommunityDetails = rlGenerateCommunityDetails;
    this.tvCreateCommunityHeader = tvCreateCommunityHeader;
    this.tvLoadingMessage = tvLoadingMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root has no parent, so nothing shows until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Passing false keeps inflate returning
    // the new root instead of the parent, which is the view bind must receive.
    View root = inflater.inflate(R.layout.activity_create_community, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; with attachToParent true and parent null, this call throws.
      parent.addView(root);
    }
    // bind receives the new root, not the parent, so every lookup searches only this layout's
    // subtree.
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityCreateCommunityBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. Because id is
    // assigned before each lookup, on exit it holds the id of the view that was not found.
    missingId: {
      id = R.id.btnCreateNewLoop;
      CustomMaterialButton btnCreateNewLoop = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateNewLoop == null) {
        break missingId;
      }

      id = R.id.btnTryAgain;
      CustomMaterialButton btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.cvCreatedCommunity;
      CustomMaterialCardView cvCreatedCommunity = ViewBindings.findChildViewById(rootView, id);
      if (cvCreatedCommunity == null) {
        break missingId;
      }

      id = R.id.flCreateCommunity;
      FrameLayout flCreateCommunity = ViewBindings.findChildViewById(rootView, id);
      if (flCreateCommunity == null) {
        break missingId;
      }

      id = R.id.flFailureClose;
      FrameLayout flFailureClose = ViewBindings.findChildViewById(rootView, id);
      if (flFailureClose == null) {
        break missingId;
      }

      id = R.id.includeCreatedCommunity;
      // Fetched as a plain View, since only its presence is checked here; typed access comes from
      // the binding built from it on the next line.
      View includeCreatedCommunity = ViewBindings.findChildViewById(rootView, id);
      if (includeCreatedCommunity == null) {
        break missingId;
      }
      // Runs only after the null check above. Any exception thrown inside this nested bind
      // propagates directly and does not go through the missingId message below.
      IncludeCommunityPreviewBinding binding_includeCreatedCommunity = IncludeCommunityPreviewBinding.bind(includeCreatedCommunity);

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivSuccessClose;
      CustomImageView ivSuccessClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccessClose == null) {
        break missingId;
      }

      id = R.id.lavGenerateLoader;
      LottieAnimationView lavGenerateLoader = ViewBindings.findChildViewById(rootView, id);
      if (lavGenerateLoader == null) {
        break missingId;
      }

      id = R.id.lavLoader;
      LottieAnimationView lavLoader = ViewBindings.findChildViewById(rootView, id);
      if (lavLoader == null) {
        break missingId;
      }

      id = R.id.lavUploadSuccess;
      LottieAnimationView lavUploadSuccess = ViewBindings.findChildViewById(rootView, id);
      if (lavUploadSuccess == null) {
        break missingId;
      }

      id = R.id.llCommunitySuccess;
      CustomLinearLayout llCommunitySuccess = ViewBindings.findChildViewById(rootView, id);
      if (llCommunitySuccess == null) {
        break missingId;
      }

      id = R.id.llGenerateCommunityBg;
      CustomLinearLayout llGenerateCommunityBg = ViewBindings.findChildViewById(rootView, id);
      if (llGenerateCommunityBg == null) {
        break missingId;
      }

      id = R.id.rlFailure;
      RelativeLayout rlFailure = ViewBindings.findChildViewById(rootView, id);
      if (rlFailure == null) {
        break missingId;
      }

      id = R.id.rlGenerateCommunityDetails;
      RelativeLayout rlGenerateCommunityDetails = ViewBindings.findChildViewById(rootView, id);
      if (rlGenerateCommunityDetails == null) {
        break missingId;
      }

      id = R.id.tvCreateCommunityHeader;
      CustomTextView tvCreateCommunityHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateCommunityHeader == null) {
        break missingId;
      }

      id = R.id.tvLoadingMessage;
      CustomTextView tvLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingMessage == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order, which mirrors the lookup order
      // above. Several arguments share a type (two buttons, two FrameLayouts, three image views,
      // three Lottie views, two CustomLinearLayouts, two RelativeLayouts, two text views), so a
      // swap would still compile but bind the wrong view.
      return new ActivityCreateCommunityBinding((LinearLayout) rootView, btnCreateNewLoop, btnTryAgain, cvCreatedCommunity, flCreateCommunity, flFailureClose, binding_includeCreatedCommunity, ivBack, ivClose, ivSuccessClose, lavGenerateLoader, lavLoader, lavUploadSuccess, llCommunitySuccess, llGenerateCommunityBg, rlFailure, rlGenerateCommunityDetails, tvCreateCommunityHeader, tvLoadingMessage);
    }
    // Example: if every view through lavLoader exists but lavUploadSuccess does not, id is
    // R.id.lavUploadSuccess here, and the remaining six ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // The local String reuses the label's name, which Java allows because labels live in a
    // separate namespace. The message is the fixed prefix followed by the full resource name from
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
