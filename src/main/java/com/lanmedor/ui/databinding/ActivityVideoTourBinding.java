/*
 * Binds the activity_video_tour layout to typed fields, among them a media3 PlayerView, a
 * ShimmerFrameLayout, a ProgressBar, image views, text views and linear layouts. inflate builds
 * the tree from the layout and passes its root to bind. bind looks up thirty-one children in a
 * fixed order and takes the root itself as flMain. It constructs the binding only when every
 * lookup succeeds; otherwise it throws, naming the first missing id. The constructor takes
 * thirty-three views and stores each in a final field, so the set of views never changes after
 * bind.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.common.BrandProfileBadgeView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ActivityVideoTourBinding implements ViewBinding {
  /**
   * Same object as flMain; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TableRow bottomRow;

  @NonNull
  public final CustomMaterialButton btnCreateLoop;

  @NonNull
  public final CustomTextView dialogBtnCancel;

  /**
   * Not found by id: bind fills it with the root view itself, so flMain and rootView refer to one
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout flMain;

  @NonNull
  public final CustomImageView ivMuteIcon;

  @NonNull
  public final CustomImageView ivNext;

  @NonNull
  public final CustomImageView ivRTLink;

  @NonNull
  public final CustomImageView ivRTMoreOptions;

  @NonNull
  public final CustomImageView ivRTRepost;

  @NonNull
  public final CustomImageView ivRTShare;

  @NonNull
  public final CustomImageView ivTapIcon;

  @NonNull
  public final CustomImageView ivThumbnail;

  @NonNull
  public final CustomImageView ivclose;

  @NonNull
  public final CustomLinearLayout llComments;

  @NonNull
  public final CustomLinearLayout llGroupDetails;

  /**
   * Typed BrandProfileBadgeView, so the view with this id must be that class or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final BrandProfileBadgeView llProfileBadge;

  @NonNull
  public final CustomLinearLayout llRTAnimLayout;

  @NonNull
  public final CustomLinearLayout llRTBottomInnerLayout;

  @NonNull
  public final CustomLinearLayout llRTBottomLayout;

  @NonNull
  public final CustomLinearLayout llRTOptions;

  @NonNull
  public final CustomLinearLayout llVideoView;

  @NonNull
  public final DisplayPictureView profileImage;

  @NonNull
  public final ProgressBar progressTimer;

  @NonNull
  public final ShimmerFrameLayout shimmerGroup;

  @NonNull
  public final CustomTextView tvComments;

  @NonNull
  public final CustomTextView tvFromUserName;

  @NonNull
  public final CustomTextView tvLoopName;

  @NonNull
  public final CustomTextView tvRTDesc;

  @NonNull
  public final CustomTextView tvRTOwnerConversationAt;

  @NonNull
  public final CustomTextView tvRTSparks;

  @NonNull
  public final CustomTextView tvRTUserName;

  /**
   * Typed as the media3 PlayerView, so the layout must declare that class or a subclass under the
   * videoView id.
   */
  @NonNull
  public final PlayerView videoView;

  /**
   * Takes thirty-three views in the same order as the fields; bind calls it passing the root
   * twice, as rootView and as flMain.
   */
  public ActivityVideoTourBinding(@NonNull FrameLayout rootView, @NonNull TableRow bottomRow,
      @NonNull CustomMaterialButton btnCreateLoop, @NonNull CustomTextView dialogBtnCancel,
      @NonNull FrameLayout flMain, @NonNull CustomImageView ivMuteIcon,
      @NonNull CustomImageView ivNext, @NonNull CustomImageView ivRTLink,
      @NonNull CustomImageView ivRTMoreOptions, @NonNull CustomImageView ivRTRepost,
      @NonNull CustomImageView ivRTShare, @NonNull CustomImageView ivTapIcon,
      @NonNull CustomImageView ivThumbnail, @NonNull CustomImageView ivclose,
      @NonNull CustomLinearLayout llComments, @NonNull CustomLinearLayout llGroupDetails,
      @NonNull BrandProfileBadgeView llProfileBadge, @NonNull CustomLinearLayout llRTAnimLayout,
      @NonNull CustomLinearLayout llRTBottomInnerLayout, @NonNull CustomLinearLayout llRTBottomLayout,
      @NonNull CustomLinearLayout llRTOptions, @NonNull CustomLinearLayout llVideoView,
      @NonNull DisplayPictureView profileImage, @NonNull ProgressBar progressTimer,
      @NonNull ShimmerFrameLayout shimmerGroup, @NonNull CustomTextView tvComments,
      @NonNull CustomTextView tvFromUserName, @NonNull CustomTextView tvLoopName,
      @NonNull CustomTextView tvRTDesc, @NonNull CustomTextView tvRTOwnerConversationAt,
      @NonNull CustomTextView tvRTSparks, @NonNull CustomTextView tvRTUserName,
      @NonNull PlayerView videoView) {
    // The @NonNull annotations are not checked at runtime and the body only assigns, so a direct
    // caller passing null gets a null field.
    this.rootView = rootView;
    this.bottomRow = bottomRow;
    this.btnCreateLoop = btnCreateLoop;
    this.dialogBtnCancel = dialogBtnCancel;
    this.flMain = flMain;
    this.ivMuteIcon = ivMuteIcon;
    this.ivNext = ivNext;
    this.ivRTLink = ivRTLink;
    this.ivRTMoreOptions = ivRTMoreOptions;
    this.ivRTRepost = ivRTRepost;
    this.ivRTShare = ivRTShare;
    this.ivTapIcon = ivTapIcon;
    this.ivThumbnail = ivThumbnail;
    this.ivclose = ivclose;
    this.llComments = llComments;
    this.llGroupDetails = llGroupDetails;
    this.llProfileBadge = llProfileBadge;
    this.llRTAnimLayout = llRTAnimLayout;
    this.llRTBottomInnerLayout = llRTBottomInnerLayout;
    this.llRTBottomLayout = llRTBottomLayout;
    this.llRTOptions = llRTOptions;
    this.llVideoView = llVideoView;
    this.profileImage = profileImage;
    this.progressTimer = progressTimer;
    this.shimmerGroup = shimmerGroup;
    this.tvComments = tvComments;
    this.tvFromUserName = tvFromUserName;
    this.tvLoopName = tvLoopName;
    this.tvRTDesc = tvRTDesc;
    this.tvRTOwnerConversationAt = tvRTOwnerConversationAt;
    this.tvRTSparks = tvRTSparks;
    this.tvRTUserName = tvRTUserName;
    this.videoView = videoView;
  }

  /**
   * Returns the narrower FrameLayout type, which Java allows for an override of the View-returning
   * ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoTourBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached and its root-level layout attributes
    // have no container to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so root is always the layout's own root view,
    // which bind needs; with attaching delegated, the parent would be returned instead.
    View root = inflater.inflate(R.layout.activity_video_tour, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTourBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each failed check breaks to the error path after this block, and a complete pass returns
    // from inside, so the code after the block runs only on failure.
    missingId: {
      // The resource id keeps the layout's snake_case name while the field uses camelCase. If
      // rootView is not a ViewGroup, findChildViewById returns null here and the error names this
      // id.
      id = R.id.bottom_row;
      // findChildViewById looks only among the descendants of rootView, not at rootView itself.
      // Its result is cast to TableRow on assignment, so a view of the wrong class throws
      // ClassCastException.
      TableRow bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.btnCreateLoop;
      CustomMaterialButton btnCreateLoop = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateLoop == null) {
        break missingId;
      }

      id = R.id.dialog_btn_cancel;
      CustomTextView dialogBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtnCancel == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById never matches the root itself. This
      // cast comes after three lookups, so a root that is a ViewGroup but not a FrameLayout throws
      // ClassCastException here once those lookups succeed, before ivMuteIcon is checked.
      FrameLayout flMain = (FrameLayout) rootView;

      id = R.id.ivMuteIcon;
      CustomImageView ivMuteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMuteIcon == null) {
        break missingId;
      }

      id = R.id.ivNext;
      CustomImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivRTLink;
      CustomImageView ivRTLink = ViewBindings.findChildViewById(rootView, id);
      if (ivRTLink == null) {
        break missingId;
      }

      id = R.id.ivRTMoreOptions;
      CustomImageView ivRTMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivRTMoreOptions == null) {
        break missingId;
      }

      id = R.id.ivRTRepost;
      CustomImageView ivRTRepost = ViewBindings.findChildViewById(rootView, id);
      if (ivRTRepost == null) {
        break missingId;
      }

      id = R.id.ivRTShare;
      CustomImageView ivRTShare = ViewBindings.findChildViewById(rootView, id);
      if (ivRTShare == null) {
        break missingId;
      }

      id = R.id.ivTapIcon;
      CustomImageView ivTapIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTapIcon == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      CustomImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.ivclose;
      CustomImageView ivclose = ViewBindings.findChildViewById(rootView, id);
      if (ivclose == null) {
        break missingId;
      }

      // llComments and the other ll fields except llProfileBadge are typed CustomLinearLayout; a
      // plain LinearLayout under these ids would fail the cast.
      id = R.id.llComments;
      CustomLinearLayout llComments = ViewBindings.findChildViewById(rootView, id);
      if (llComments == null) {
        break missingId;
      }

      id = R.id.llGroupDetails;
      CustomLinearLayout llGroupDetails = ViewBindings.findChildViewById(rootView, id);
      if (llGroupDetails == null) {
        break missingId;
      }

      id = R.id.llProfileBadge;
      BrandProfileBadgeView llProfileBadge = ViewBindings.findChildViewById(rootView, id);
      if (llProfileBadge == null) {
        break missingId;
      }

      id = R.id.llRTAnimLayout;
      CustomLinearLayout llRTAnimLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRTAnimLayout == null) {
        break missingId;
      }

      id = R.id.llRTBottomInnerLayout;
      CustomLinearLayout llRTBottomInnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRTBottomInnerLayout == null) {
        break missingId;
      }

      id = R.id.llRTBottomLayout;
      CustomLinearLayout llRTBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRTBottomLayout == null) {
        break missingId;
      }

      id = R.id.llRTOptions;
      CustomLinearLayout llRTOptions = ViewBindings.findChildViewById(rootView, id);
      if (llRTOptions == null) {
        break missingId;
      }

      id = R.id.llVideoView;
      CustomLinearLayout llVideoView = ViewBindings.findChildViewById(rootView, id);
      if (llVideoView == null) {
        break missingId;
      }

      id = R.id.profileImage;
      DisplayPictureView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // A standard ProgressBar; any ProgressBar subclass in the layout also passes the cast.
      id = R.id.progressTimer;
      ProgressBar progressTimer = ViewBindings.findChildViewById(rootView, id);
      if (progressTimer == null) {
        break missingId;
      }

      id = R.id.shimmerGroup;
      ShimmerFrameLayout shimmerGroup = ViewBindings.findChildViewById(rootView, id);
      if (shimmerGroup == null) {
        break missingId;
      }

      id = R.id.tvComments;
      CustomTextView tvComments = ViewBindings.findChildViewById(rootView, id);
      if (tvComments == null) {
        break missingId;
      }

      id = R.id.tvFromUserName;
      CustomTextView tvFromUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvFromUserName == null) {
        break missingId;
      }

      id = R.id.tvLoopName;
      CustomTextView tvLoopName = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopName == null) {
        break missingId;
      }

      id = R.id.tvRTDesc;
      CustomTextView tvRTDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRTDesc == null) {
        break missingId;
      }

      id = R.id.tvRTOwnerConversationAt;
      CustomTextView tvRTOwnerConversationAt = ViewBindings.findChildViewById(rootView, id);
      if (tvRTOwnerConversationAt == null) {
        break missingId;
      }

      id = R.id.tvRTSparks;
      CustomTextView tvRTSparks = ViewBindings.findChildViewById(rootView, id);
      if (tvRTSparks == null) {
        break missingId;
      }

      id = R.id.tvRTUserName;
      CustomTextView tvRTUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvRTUserName == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor below means all thirty-one ids resolved.
      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout a second time, matching the earlier cast, so rootView and
      // flMain hold the same reference.
      return new ActivityVideoTourBinding((FrameLayout) rootView, bottomRow, btnCreateLoop,
          dialogBtnCancel, flMain, ivMuteIcon, ivNext, ivRTLink, ivRTMoreOptions, ivRTRepost,
          ivRTShare, ivTapIcon, ivThumbnail, ivclose, llComments, llGroupDetails, llProfileBadge,
          llRTAnimLayout, llRTBottomInnerLayout, llRTBottomLayout, llRTOptions, llVideoView,
          profileImage, progressTimer, shimmerGroup, tvComments, tvFromUserName, tvLoopName,
          tvRTDesc, tvRTOwnerConversationAt, tvRTSparks, tvRTUserName, videoView);
    }
    // id still holds whichever lookup broke out, for example R.id.ivRTShare if that view alone was
    // missing, and getResourceName turns it into its full name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException rather than as a null field, so callers
    // can rely on every field being present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
