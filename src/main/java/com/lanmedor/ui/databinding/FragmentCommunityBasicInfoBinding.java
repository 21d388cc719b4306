/*
 * Binds fragment_community_basic_info. inflate builds the view tree from that layout, and bind
 * collects thirty child views by id into a new binding together with the root. The fields mix
 * platform widgets, Material components, a refresh layout and project custom views, and each view
 * bind finds is cast to its field's declared type. bind must find all thirty, and the root must be
 * a LinearLayout, before any binding is returned.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.TopLiquidRefreshLayout;
import com.lanmedor.ui.R;

/**
 * Holds the views of fragment_community_basic_info. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentCommunityBasicInfoBinding implements ViewBinding {
  /**
   * Returned as is by getRoot. It is the view bind was called with, not a child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Its declared type is CustomMaterialCardView, so that is the API callers get for it.
   */
  @NonNull
  public final CustomMaterialCardView btnPublish;

  @NonNull
  public final CustomMaterialCardView cardEditBanner;

  @NonNull
  public final CustomMaterialCardView cvGenerate;

  /**
   * A CustomEditText, while the name and purpose fields below are CustomEditTextWithError. Code
   * handling all three cannot assume one API.
   */
  @NonNull
  public final CustomEditText etCommunityHandle;

  @NonNull
  public final CustomEditTextWithError etCommunityName;

  @NonNull
  public final CustomEditTextWithError etPurpose;

  @NonNull
  public final FrameLayout flAutoCreate;

  @NonNull
  public final FrameLayout flRetryWithPrompt;

  @NonNull
  public final CircularProgressIndicator generateProgressBar;

  @NonNull
  public final CustomTextView handleError;

  @NonNull
  public final CustomImageView ivBanner;

  @NonNull
  public final CustomImageView ivBrandArrow;

  /**
   * Typed CircleImageView, while ivBanner, ivBrandArrow, ivCommunityType and ivWhoCanCreateLoop
   * are CustomImageView.
   */
  @NonNull
  public final CircleImageView ivBrandLogo;

  @NonNull
  public final CustomImageView ivCommunityType;

  @NonNull
  public final CustomImageView ivWhoCanCreateLoop;

  @NonNull
  public final CustomLinearLayout llBrand;

  @NonNull
  public final CustomLinearLayout llCommunityType;

  /**
   * Declared as DisplayPictureView from the core common package. The field type, not its prefix,
   * decides what callers can call on it.
   */
  @NonNull
  public final DisplayPictureView llDp;

  @NonNull
  public final CustomLinearLayout llUploadBanner;

  @NonNull
  public final CustomLinearLayout llWhoCanCreateLoops;

  /**
   * TopLiquidRefreshLayout comes from the ui package's own custom views, unlike the core custom
   * views used by most other fields.
   */
  @NonNull
  public final TopLiquidRefreshLayout refreshLayout;

  /**
   * The only RelativeLayout here; rlHandle, despite the same prefix, is a CustomMaterialCardView.
   */
  @NonNull
  public final RelativeLayout rlCommunityDp;

  @NonNull
  public final CustomMaterialCardView rlHandle;

  @NonNull
  public final CustomTextView tvActionTitle;

  @NonNull
  public final CustomTextView tvActionTypeTitle;

  @NonNull
  public final CustomTextView tvBrand;

  @NonNull
  public final CustomTextView tvCommunityType;

  @NonNull
  public final CustomTextView tvGenerate;

  @NonNull
  public final CustomTextView tvHandleTextCounter;

  /**
   * Takes thirty views plus the root, in the same order as the fields and as the lookups in bind.
   * Several parameters share a type, so swapping two CustomTextView arguments compiles but binds
   * the wrong views.
   */
  public FragmentCommunityBasicInfoBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull CustomMaterialCardView btnPublish, @NonNull CustomMaterialCardView cardEditBanner, @NonNull CustomMaterialCardView cvGenerate, @NonNull CustomEditText etCommunityHandle, @NonNull CustomEditTextWithError etCommunityName, @NonNull CustomEditTextWithError etPurpose, @NonNull FrameLayout flAutoCreate, @NonNull FrameLayout flRetryWithPrompt, @NonNull CircularProgressIndicator generateProgressBar, @NonNull CustomTextView handleError, @NonNull CustomImageView ivBanner, @NonNull CustomImageView ivBrandArrow, @NonNull CircleImageView ivBrandLogo, @NonNull CustomImageView ivCommunityType, @NonNull CustomImageView ivWhoCanCreateLoop, @NonNull CustomLinearLayout llBrand, @NonNull CustomLinearLayout llCommunityType, @NonNull DisplayPictureView llDp, @NonNull CustomLinearLayout llUploadBanner, @NonNull CustomLinearLayout llWhoCanCreateLoops, @NonNull TopLiquidRefreshLayout refreshLayout, @NonNull RelativeLayout rlCommunityDp, @NonNull CustomMaterialCardView rlHandle, @NonNull CustomTextView tvActionTitle, @NonNull CustomTextView tvActionTypeTitle, @NonNull CustomTextView tvBrand, @NonNull CustomTextView tvCommunityType, @NonNull CustomTextView tvGenerate, @NonNull CustomTextView tvHandleTextCounter) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnPublish = btnPublish;
    this.cardEditBanner = cardEditBanner;
    this.cvGenerate = cvGenerate;
    this.etCommunityHandle = etCommunityHandle;
    this.etCommunityName = etCommunityName;
    this.etPurpose = etPurpose;
    this.flAutoCreate = flAutoCreate;
    this.flRetryWithPrompt = flRetryWithPrompt;
    this.generateProgressBar = generateProgressBar;
    this.handleError = handleError;
    this.ivBanner = ivBanner;
    this.ivBrandArrow = ivBrandArrow;
    this.ivBrandLogo = ivBrandLogo;
    this.ivCommunityType = ivCommunityType;
    this.ivWhoCanCreateLoop = ivWhoCanCreateLoop;
    this.llBrand = llBrand;
    this.llCommunityType = llCommunityType;
    this.llDp = llDp;
    this.llUploadBanner = llUploadBanner;
    this.llWhoCanCreateLoops = llWhoCanCreateLoops;
    this.refreshLayout = refreshLayout;
    this.rlCommunityDp = rlCommunityDp;
    this.rlHandle = rlHandle;
    this.tvActionTitle = tvActionTitle;
    this.tvActionTypeTitle = tvActionTypeTitle;
    this.tvBrand = tvBrand;
    this.tvCommunityType = tvCommunityType;
    this.tvGenerate = tvGenerate;
    this.tvHandleTextCounter = tvHandleTextCounter;
  }

  /**
   * Callers holding this class get the concrete LinearLayout, while code holding the binding only
   * as a ViewBinding sees a View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityBasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root has no parent until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call. Attaching happens in the next step, only when
    // attachToParent is true, and parent must then be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_community_basic_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any of the thirty ids. With attachToParent true,
    // the root has already been added to parent by then.
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentCommunityBasicInfoBinding bind(@NonNull View rootView) {
    // Shared by all thirty checks. Each step overwrites it before its lookup, so after a break it
    // holds the first id that was not found.
    int id;
    missingId: {
      // If this first lookup fails, the message names appBarLayout and none of the other
      // twenty-nine ids are looked up.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnPublish;
      CustomMaterialCardView btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.cardEditBanner;
      CustomMaterialCardView cardEditBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardEditBanner == null) {
        break missingId;
      }

      id = R.id.cvGenerate;
      CustomMaterialCardView cvGenerate = ViewBindings.findChildViewById(rootView, id);
      if (cvGenerate == null) {
        break missingId;
      }

      id = R.id.etCommunityHandle;
      CustomEditText etCommunityHandle = ViewBindings.findChildViewById(rootView, id);
      if (etCommunityHandle == null) {
        break missingId;
      }

      id = R.id.etCommunityName;
      CustomEditTextWithError etCommunityName = ViewBindings.findChildViewById(rootView, id);
      if (etCommunityName == null) {
        break missingId;
      }

      id = R.id.etPurpose;
      CustomEditTextWithError etPurpose = ViewBindings.findChildViewById(rootView, id);
      if (etPurpose == null) {
        break missingId;
      }

      id = R.id.flAutoCreate;
      FrameLayout flAutoCreate = ViewBindings.findChildViewById(rootView, id);
      if (flAutoCreate == null) {
        break missingId;
      }

      id = R.id.flRetryWithPrompt;
      FrameLayout flRetryWithPrompt = ViewBindings.findChildViewById(rootView, id);
      if (flRetryWithPrompt == null) {
        break missingId;
      }

      id = R.id.generateProgressBar;
      // The found view is cast to CircularProgressIndicator on assignment. A different view class
      // under this id throws ClassCastException here instead of taking the missing-id path.
      CircularProgressIndicator generateProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (generateProgressBar == null) {
        break missingId;
      }

      id = R.id.handleError;
      CustomTextView handleError = ViewBindings.findChildViewById(rootView, id);
      if (handleError == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      CustomImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.ivBrandArrow;
      CustomImageView ivBrandArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandArrow == null) {
        break missingId;
      }

      id = R.id.ivBrandLogo;
      CircleImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.ivCommunityType;
      CustomImageView ivCommunityType = ViewBindings.findChildViewById(rootView, id);
      if (ivCommunityType == null) {
        break missingId;
      }

      id = R.id.ivWhoCanCreateLoop;
      CustomImageView ivWhoCanCreateLoop = ViewBindings.findChildViewById(rootView, id);
      if (ivWhoCanCreateLoop == null) {
        break missingId;
      }

      id = R.id.llBrand;
      CustomLinearLayout llBrand = ViewBindings.findChildViewById(rootView, id);
      if (llBrand == null) {
        break missingId;
      }

      id = R.id.llCommunityType;
      CustomLinearLayout llCommunityType = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityType == null) {
        break missingId;
      }

      // Worked trace: if every view through llCommunityType is present but llDp is absent, id
      // becomes R.id.llDp. The break then skips the remaining eleven lookups and the return, and
      // the message names llDp.
      id = R.id.llDp;
      DisplayPictureView llDp = ViewBindings.findChildViewById(rootView, id);
      if (llDp == null) {
        break missingId;
      }

      id = R.id.llUploadBanner;
      CustomLinearLayout llUploadBanner = ViewBindings.findChildViewById(rootView, id);
      if (llUploadBanner == null) {
        break missingId;
      }

      id = R.id.llWhoCanCreateLoops;
      CustomLinearLayout llWhoCanCreateLoops = ViewBindings.findChildViewById(rootView, id);
      if (llWhoCanCreateLoops == null) {
        break missingId;
      }

      // Looked up like any child, so this refresh layout must lie beneath rootView rather than be
      // the root itself.
      id = R.id.refreshLayout;
      TopLiquidRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rlCommunityDp;
      RelativeLayout rlCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (rlCommunityDp == null) {
        break missingId;
      }

      id = R.id.rlHandle;
      CustomMaterialCardView rlHandle = ViewBindings.findChildViewById(rootView, id);
      if (rlHandle == null) {
        break missingId;
      }

      id = R.id.tvActionTitle;
      CustomTextView tvActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionTitle == null) {
        break missingId;
      }

      id = R.id.tvActionTypeTitle;
      CustomTextView tvActionTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionTypeTitle == null) {
        break missingId;
      }

      id = R.id.tvBrand;
      CustomTextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tvCommunityType;
      CustomTextView tvCommunityType = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityType == null) {
        break missingId;
      }

      id = R.id.tvGenerate;
      CustomTextView tvGenerate = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerate == null) {
        break missingId;
      }

      // The last lookup. Only when it succeeds does control reach the constructor call below.
      id = R.id.tvHandleTextCounter;
      CustomTextView tvHandleTextCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvHandleTextCounter == null) {
        break missingId;
      }

      // Passes the root cast to LinearLayout. A root of another class throws ClassCastException
      // here, after all thirty children were found.
      return new FragmentCommunityBasicInfoBinding((LinearLayout) rootView, appBarLayout, btnPublish, cardEditBanner, cvGenerate, etCommunityHandle, etCommunityName, etPurpose, flAutoCreate, flRetryWithPrompt, generateProgressBar, handleError, ivBanner, ivBrandArrow, ivBrandLogo, ivCommunityType, ivWhoCanCreateLoop, llBrand, llCommunityType, llDp, llUploadBanner, llWhoCanCreateLoops, refreshLayout, rlCommunityDp, rlHandle, tvActionTitle, tvActionTypeTitle, tvBrand, tvCommunityType, tvGenerate, tvHandleTextCounter);
    }
    // Runs only after a break. getResourceName converts the int in id into a readable
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined by concat with that name, thrown as a
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
