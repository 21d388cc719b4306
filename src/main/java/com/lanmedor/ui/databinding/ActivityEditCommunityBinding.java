/*
 * Binds the community editing layout. Bind walks thirty-three ids in a fixed order, turns the
 * welcome-loop include into a nested ActivityWelcomeLoopBinding and passes all results plus the
 * cast root to the constructor. The inflate overloads only create the tree and delegate to bind.
 * The first null lookup ends the walk and is reported in a NullPointerException that names the id
 * through getResourceName. Because of that, bind never returns a partly built binding.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_edit_community. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditCommunityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView cardEditBanner;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivBanner;

  /**
   * The only CircleImageView among the image fields; the others are CustomImageView. The view
   * under this id must be a CircleImageView, or the lookup in bind throws a ClassCastException.
   */
  @NonNull
  public final CircleImageView ivBrandLogo;

  @NonNull
  public final CustomImageView ivCustomUrl;

  @NonNull
  public final CustomImageView ivDiscord;

  @NonNull
  public final CustomImageView ivInstagram;

  @NonNull
  public final CustomImageView ivLinkedIn;

  @NonNull
  public final CustomImageView ivReddit;

  @NonNull
  public final CustomImageView ivTwitter;

  @NonNull
  public final CustomLinearLayout llBrand;

  @NonNull
  public final CustomLinearLayout llCategories;

  @NonNull
  public final CustomLinearLayout llCommunityGuideLine;

  @NonNull
  public final CustomLinearLayout llCommunityType;

  @NonNull
  public final CustomLinearLayout llDeletCommunity;

  @NonNull
  public final CustomLinearLayout llDescription;

  @NonNull
  public final CustomLinearLayout llDisplayName;

  /**
   * Shares the id R.id.llDp with ActivityDisplayPictureBinding. Each bind searches only its own
   * root, so the same id can serve both layouts.
   */
  @NonNull
  public final DisplayPictureView llDp;

  @NonNull
  public final CustomLinearLayout llLinks;

  @NonNull
  public final CustomLinearLayout llModerators;

  @NonNull
  public final CustomLinearLayout llUploadBanner;

  /**
   * Holds the nested ActivityWelcomeLoopBinding that bind creates from the view with id
   * llWelcomeLoop, not that View itself.
   */
  @NonNull
  public final ActivityWelcomeLoopBinding llWelcomeLoop;

  @NonNull
  public final CustomLinearLayout llWhoCanCreateLoops;

  @NonNull
  public final RelativeLayout rlCommunityDp;

  @NonNull
  public final CustomTextView tvActionTitle;

  @NonNull
  public final CustomTextView tvBrandName;

  @NonNull
  public final CustomTextView tvCategories;

  @NonNull
  public final CustomTextView tvCommunityType;

  @NonNull
  public final CustomTextView tvDeleteCommunity;

  @NonNull
  public final CustomTextView tvDescription;

  @NonNull
  public final CustomTextView tvDisplayName;

  @NonNull
  public final CustomTextView tvHandle;

  @NonNull
  public final CustomTextView tvOptionTitle;

  /**
   * Thirty-four parameters, many of one type: eight CustomImageView, eleven CustomLinearLayout and
   * nine CustomTextView. Callers must keep the order exactly, because a swap between arguments of
   * the same type compiles and binds the wrong view.
   */
  public ActivityEditCommunityBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView cardEditBanner, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivBanner, @NonNull CircleImageView ivBrandLogo, @NonNull CustomImageView ivCustomUrl, @NonNull CustomImageView ivDiscord, @NonNull CustomImageView ivInstagram, @NonNull CustomImageView ivLinkedIn, @NonNull CustomImageView ivReddit, @NonNull CustomImageView ivTwitter, @NonNull CustomLinearLayout llBrand, @NonNull CustomLinearLayout llCategories, @NonNull CustomLinearLayout llCommunityGuideLine, @NonNull CustomLinearLayout llCommunityType, @NonNull CustomLinearLayout llDeletCommunity, @NonNull CustomLinearLayout llDescription, @NonNull CustomLinearLayout llDisplayName, @NonNull DisplayPictureView llDp, @NonNull CustomLinearLayout llLinks, @NonNull CustomLinearLayout llModerators, @NonNull CustomLinearLayout llUploadBanner, @NonNull ActivityWelcomeLoopBinding llWelcomeLoop, @NonNull CustomLinearLayout llWhoCanCreateLoops, @NonNull RelativeLayout rlCommunityDp, @NonNull CustomTextView tvActionTitle, @NonNull CustomTextView tvBrandName, @NonNull CustomTextView tvCategories, @NonNull CustomTextView tvCommunityType, @NonNull CustomTextView tvDeleteCommunity, @NonNull CustomTextView tvDescription, @NonNull CustomTextView tvDisplayName, @NonNull CustomTextView tvHandle, @NonNull CustomTextView tvOptionTitle) {
    this.rootView = rootView;
    this.cardEditBanner = cardEditBanner;
    this.ivBack = ivBack;
    this.ivBanner = ivBanner;
    this.ivBrandLogo = ivBrandLogo;
    this.ivCustomUrl = ivCustomUrl;
    this.ivDiscord = ivDiscord;
    this.ivInstagram = ivInstagram;
    this.ivLinkedIn = ivLinkedIn;
    this.ivReddit = ivReddit;
    this.ivTwitter = ivTwitter;
    this.llBrand = llBrand;
    this.llCategories = llCategories;
    this.llCommunityGuideLine = llCommunityGuideLine;
    this.llCommunityType = llCommunityType;
    this.llDeletCommunity = llDeletCommunity;
    this.llDescription = llDescription;
    this.llDisplayName = llDisplayName;
    this.llDp = llDp;
    this.llLinks = llLinks;
    this.llModerators = llModerators;
    this.llUploadBanner = llUploadBanner;
    this.llWelcomeLoop = llWelcomeLoop;
    this.llWhoCanCreateLoops = llWhoCanCreateLoops;
    this.rlCommunityDp = rlCommunityDp;
    this.tvActionTitle = tvActionTitle;
    this.tvBrandName = tvBrandName;
    this.tvCategories = tvCategories;
    this.tvCommunityType = tvCommunityType;
    this.tvDeleteCommunity = tvDeleteCommunity;
    this.tvDescription = tvDescription;
    this.tvDisplayName = tvDisplayName;
    this.tvHandle = tvHandle;
    this.tvOptionTitle = tvOptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree detached; the three-argument overload is the one that can place it in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent's LayoutParams apply to the root, while attachToRoot false keeps the return value
    // the new root rather than the parent.
    View root = inflater.inflate(R.layout.activity_edit_community, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    // A missing child makes bind throw. Since this call runs after addView, the tree may already
    // have been added to parent when the NullPointerException leaves inflate.
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditCommunityBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the block, so its last value survives a break and is available to the
    // error path after the block.
    missingId: {
      id = R.id.cardEditBanner;
      CustomMaterialCardView cardEditBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardEditBanner == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      CustomImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.ivBrandLogo;
      // The declared local type selects the generic cast in findChildViewById. If the view under
      // ivBrandLogo is not a CircleImageView, this line throws a ClassCastException instead of
      // breaking out.
      CircleImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.ivCustomUrl;
      CustomImageView ivCustomUrl = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomUrl == null) {
        break missingId;
      }

      id = R.id.ivDiscord;
      CustomImageView ivDiscord = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscord == null) {
        break missingId;
      }

      id = R.id.ivInstagram;
      CustomImageView ivInstagram = ViewBindings.findChildViewById(rootView, id);
      if (ivInstagram == null) {
        break missingId;
      }

      id = R.id.ivLinkedIn;
      CustomImageView ivLinkedIn = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkedIn == null) {
        break missingId;
      }

      id = R.id.ivReddit;
      CustomImageView ivReddit = ViewBindings.findChildViewById(rootView, id);
      if (ivReddit == null) {
        break missingId;
      }

      id = R.id.ivTwitter;
      CustomImageView ivTwitter = ViewBindings.findChildViewById(rootView, id);
      if (ivTwitter == null) {
        break missingId;
      }

      id = R.id.llBrand;
      CustomLinearLayout llBrand = ViewBindings.findChildViewById(rootView, id);
      if (llBrand == null) {
        break missingId;
      }

      id = R.id.llCategories;
      CustomLinearLayout llCategories = ViewBindings.findChildViewById(rootView, id);
      if (llCategories == null) {
        break missingId;
      }

      id = R.id.llCommunityGuideLine;
      CustomLinearLayout llCommunityGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityGuideLine == null) {
        break missingId;
      }

      id = R.id.llCommunityType;
      CustomLinearLayout llCommunityType = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityType == null) {
        break missingId;
      }

      id = R.id.llDeletCommunity;
      CustomLinearLayout llDeletCommunity = ViewBindings.findChildViewById(rootView, id);
      if (llDeletCommunity == null) {
        break missingId;
      }

      id = R.id.llDescription;
      CustomLinearLayout llDescription = ViewBindings.findChildViewById(rootView, id);
      if (llDescription == null) {
        break missingId;
      }

      id = R.id.llDisplayName;
      CustomLinearLayout llDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (llDisplayName == null) {
        break missingId;
      }

      id = R.id.llDp;
      DisplayPictureView llDp = ViewBindings.findChildViewById(rootView, id);
      if (llDp == null) {
        break missingId;
      }

      id = R.id.llLinks;
      CustomLinearLayout llLinks = ViewBindings.findChildViewById(rootView, id);
      if (llLinks == null) {
        break missingId;
      }

      id = R.id.llModerators;
      CustomLinearLayout llModerators = ViewBindings.findChildViewById(rootView, id);
      if (llModerators == null) {
        break missingId;
      }

      id = R.id.llUploadBanner;
      CustomLinearLayout llUploadBanner = ViewBindings.findChildViewById(rootView, id);
      if (llUploadBanner == null) {
        break missingId;
      }

      id = R.id.llWelcomeLoop;
      // Fetched as a plain View, since only its presence is checked here; the next line builds the
      // nested binding from it.
      View llWelcomeLoop = ViewBindings.findChildViewById(rootView, id);
      if (llWelcomeLoop == null) {
        break missingId;
      }
      // Reached only with a non-null view. An exception thrown inside
      // ActivityWelcomeLoopBinding.bind propagates as is, so its message comes from there rather
      // than from this block's missingId text.
      ActivityWelcomeLoopBinding binding_llWelcomeLoop = ActivityWelcomeLoopBinding.bind(llWelcomeLoop);

      // The nested bind does not change the search root: this lookup and every later one still run
      // against rootView.
      id = R.id.llWhoCanCreateLoops;
      CustomLinearLayout llWhoCanCreateLoops = ViewBindings.findChildViewById(rootView, id);
      if (llWhoCanCreateLoops == null) {
        break missingId;
      }

      id = R.id.rlCommunityDp;
      RelativeLayout rlCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (rlCommunityDp == null) {
        break missingId;
      }

      id = R.id.tvActionTitle;
      CustomTextView tvActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionTitle == null) {
        break missingId;
      }

      id = R.id.tvBrandName;
      CustomTextView tvBrandName = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandName == null) {
        break missingId;
      }

      id = R.id.tvCategories;
      CustomTextView tvCategories = ViewBindings.findChildViewById(rootView, id);
      if (tvCategories == null) {
        break missingId;
      }

      id = R.id.tvCommunityType;
      CustomTextView tvCommunityType = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityType == null) {
        break missingId;
      }

      id = R.id.tvDeleteCommunity;
      CustomTextView tvDeleteCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteCommunity == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      CustomTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDisplayName;
      CustomTextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tvHandle;
      CustomTextView tvHandle = ViewBindings.findChildViewById(rootView, id);
      if (tvHandle == null) {
        break missingId;
      }

      id = R.id.tvOptionTitle;
      CustomTextView tvOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionTitle == null) {
        break missingId;
      }

      // Built only after all thirty-three lookups succeed. The welcome-loop argument is the nested
      // binding, not the raw View found above.
      return new ActivityEditCommunityBinding((LinearLayout) rootView, cardEditBanner, ivBack, ivBanner, ivBrandLogo, ivCustomUrl, ivDiscord, ivInstagram, ivLinkedIn, ivReddit, ivTwitter, llBrand, llCategories, llCommunityGuideLine, llCommunityType, llDeletCommunity, llDescription, llDisplayName, llDp, llLinks, llModerators, llUploadBanner, binding_llWelcomeLoop, llWhoCanCreateLoops, rlCommunityDp, tvActionTitle, tvBrandName, tvCategories, tvCommunityType, tvDeleteCommunity, tvDescription, tvDisplayName, tvHandle, tvOptionTitle);
    }
    // Example: if tvHandle is the first missing view, id equals R.id.tvHandle here. The thirty-one
    // earlier lookups and the nested bind have already run, and tvOptionTitle is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the full resource name. getResourceName itself throws
    // Resources.NotFoundException if the id has no entry in rootView's resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
