/*
 * Gives typed access to the views of the activity_edit_loop_post layout. It mixes project custom
 * views with a RecyclerView, a ShimmerFrameLayout, a MentionsEditText and a DisplayPictureView.
 * inflate turns the layout into a tree, and bind looks up 23 required ids in alphabetical order.
 * Only when every lookup succeeds is a binding built around the root cast to LinearLayout;
 * otherwise a NullPointerException names the first missing id. The binding only holds references:
 * it sets no adapter, listener or animation state on any view.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.customview.MentionsEditText;

/**
 * Holds the views of activity_edit_loop_post. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditLoopPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View brandLayout;

  @NonNull
  public final CustomMaterialCardView cardCoverPhoto;

  @NonNull
  public final CustomMaterialCardView cvCommunityPrivacy;

  @NonNull
  public final MentionsEditText etVideoDescription;

  /**
   * CircleImageView here is the class from the project's core customview package.
   */
  @NonNull
  public final CircleImageView ivBrandLogo;

  @NonNull
  public final CustomImageView ivPrivacy;

  @NonNull
  public final CustomImageView ivThumbnail;

  @NonNull
  public final CustomLinearLayout llAddLink;

  @NonNull
  public final CustomLinearLayout llBack;

  /**
   * Despite the ll prefix, this is a DisplayPictureView from the core common package.
   */
  @NonNull
  public final DisplayPictureView llCommunityDp;

  @NonNull
  public final CustomLinearLayout llMentionSuggestions;

  @NonNull
  public final CustomLinearLayout llPostTo;

  @NonNull
  public final CustomLinearLayout llPrivacy;

  /**
   * Held only as a reference; no adapter or layout manager is set on it in this class.
   */
  @NonNull
  public final RecyclerView rvMentionSuggestions;

  /**
   * ShimmerFrameLayout comes from the com.facebook.shimmer library; this class neither starts nor
   * stops it.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerPostTo;

  @NonNull
  public final CustomTextView tvAddPostLink;

  @NonNull
  public final CustomTextView tvBrandName;

  @NonNull
  public final CustomTextView tvCommunityHandle;

  @NonNull
  public final CustomTextView tvDescCounter;

  @NonNull
  public final CustomTextView tvEditCover;

  @NonNull
  public final CustomTextView tvLoopName;

  @NonNull
  public final CustomTextView tvPrivacy;

  /**
   * A card view despite the tv prefix, as in the other edit bindings.
   */
  @NonNull
  public final CustomMaterialCardView tvSave;

  /**
   * Takes 24 views in field order. Many share a type, such as the seven CustomTextView ones, so
   * swapped arguments would still compile; the call in bind must keep this order. No null checks
   * are made here.
   */
  public ActivityEditLoopPostBinding(@NonNull LinearLayout rootView, @NonNull View brandLayout, @NonNull CustomMaterialCardView cardCoverPhoto, @NonNull CustomMaterialCardView cvCommunityPrivacy, @NonNull MentionsEditText etVideoDescription, @NonNull CircleImageView ivBrandLogo, @NonNull CustomImageView ivPrivacy, @NonNull CustomImageView ivThumbnail, @NonNull CustomLinearLayout llAddLink, @NonNull CustomLinearLayout llBack, @NonNull DisplayPictureView llCommunityDp, @NonNull CustomLinearLayout llMentionSuggestions, @NonNull CustomLinearLayout llPostTo, @NonNull CustomLinearLayout llPrivacy, @NonNull RecyclerView rvMentionSuggestions, @NonNull ShimmerFrameLayout shimmerPostTo, @NonNull CustomTextView tvAddPostLink, @NonNull CustomTextView tvBrandName, @NonNull CustomTextView tvCommunityHandle, @NonNull CustomTextView tvDescCounter, @NonNull CustomTextView tvEditCover, @NonNull CustomTextView tvLoopName, @NonNull CustomTextView tvPrivacy, @NonNull CustomMaterialCardView tvSave) {
    this.rootView = rootView;
    this.brandLayout = brandLayout;
    this.cardCoverPhoto = cardCoverPhoto;
    this.cvCommunityPrivacy = cvCommunityPrivacy;
    this.etVideoDescription = etVideoDescription;
    this.ivBrandLogo = ivBrandLogo;
    this.ivPrivacy = ivPrivacy;
    this.ivThumbnail = ivThumbnail;
    this.llAddLink = llAddLink;
    this.llBack = llBack;
    this.llCommunityDp = llCommunityDp;
    this.llMentionSuggestions = llMentionSuggestions;
    this.llPostTo = llPostTo;
    this.llPrivacy = llPrivacy;
    this.rvMentionSuggestions = rvMentionSuggestions;
    this.shimmerPostTo = shimmerPostTo;
    this.tvAddPostLink = tvAddPostLink;
    this.tvBrandName = tvBrandName;
    this.tvCommunityHandle = tvCommunityHandle;
    this.tvDescCounter = tvDescCounter;
    this.tvEditCover = tvEditCover;
    this.tvLoopName = tvLoopName;
    this.tvPrivacy = tvPrivacy;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received as rootView.
    return rootView;
  }

  @NonNull
  public static ActivityEditLoopPostBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a root with no container layout params that is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditLoopPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so parent only shapes layout params. Attaching is done here before
    // bind, and true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit_loop_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditLoopPostBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so that after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.brandLayout;
      // Because the local is a plain View, any class with this id is accepted; this step breaks
      // only when the id is absent.
      View brandLayout = ViewBindings.findChildViewById(rootView, id);
      if (brandLayout == null) {
        break missingId;
      }

      id = R.id.cardCoverPhoto;
      CustomMaterialCardView cardCoverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (cardCoverPhoto == null) {
        break missingId;
      }

      id = R.id.cvCommunityPrivacy;
      CustomMaterialCardView cvCommunityPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cvCommunityPrivacy == null) {
        break missingId;
      }

      id = R.id.etVideoDescription;
      // MentionsEditText comes from the ui module's customview package. A view of another class
      // with this id throws ClassCastException.
      MentionsEditText etVideoDescription = ViewBindings.findChildViewById(rootView, id);
      if (etVideoDescription == null) {
        break missingId;
      }

      id = R.id.ivBrandLogo;
      CircleImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.ivPrivacy;
      CustomImageView ivPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacy == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      CustomImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.llAddLink;
      CustomLinearLayout llAddLink = ViewBindings.findChildViewById(rootView, id);
      if (llAddLink == null) {
        break missingId;
      }

      // llBack sorts between llAddLink and llCommunityDp, so a missing back row is reported ahead
      // of every view that comes after it in id order.
      id = R.id.llBack;
      CustomLinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.llCommunityDp;
      DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityDp == null) {
        break missingId;
      }

      id = R.id.llMentionSuggestions;
      CustomLinearLayout llMentionSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (llMentionSuggestions == null) {
        break missingId;
      }

      id = R.id.llPostTo;
      CustomLinearLayout llPostTo = ViewBindings.findChildViewById(rootView, id);
      if (llPostTo == null) {
        break missingId;
      }

      id = R.id.llPrivacy;
      CustomLinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.rvMentionSuggestions;
      RecyclerView rvMentionSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvMentionSuggestions == null) {
        break missingId;
      }

      id = R.id.shimmerPostTo;
      // Checked before any tv lookup because rv and sh sort ahead of tv.
      ShimmerFrameLayout shimmerPostTo = ViewBindings.findChildViewById(rootView, id);
      if (shimmerPostTo == null) {
        break missingId;
      }

      id = R.id.tvAddPostLink;
      CustomTextView tvAddPostLink = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPostLink == null) {
        break missingId;
      }

      id = R.id.tvBrandName;
      CustomTextView tvBrandName = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandName == null) {
        break missingId;
      }

      id = R.id.tvCommunityHandle;
      CustomTextView tvCommunityHandle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityHandle == null) {
        break missingId;
      }

      id = R.id.tvDescCounter;
      CustomTextView tvDescCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvDescCounter == null) {
        break missingId;
      }

      id = R.id.tvEditCover;
      CustomTextView tvEditCover = ViewBindings.findChildViewById(rootView, id);
      if (tvEditCover == null) {
        break missingId;
      }

      id = R.id.tvLoopName;
      CustomTextView tvLoopName = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopName == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      CustomTextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // Last lookup. If tvSave is missing, all 22 earlier views were found, and the message names
      // its id.
      id = R.id.tvSave;
      CustomMaterialCardView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the layout is not a LinearLayout.
      return new ActivityEditLoopPostBinding((LinearLayout) rootView, brandLayout, cardCoverPhoto, cvCommunityPrivacy, etVideoDescription, ivBrandLogo, ivPrivacy, ivThumbnail, llAddLink, llBack, llCommunityDp, llMentionSuggestions, llPostTo, llPrivacy, rvMentionSuggestions, shimmerPostTo, tvAddPostLink, tvBrandName, tvCommunityHandle, tvDescCounter, tvEditCover, tvLoopName, tvPrivacy, tvSave);
    }
    // getResourceName turns the failing id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers cannot receive a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
