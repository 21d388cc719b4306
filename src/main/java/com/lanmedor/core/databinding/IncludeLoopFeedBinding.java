/*
 * Holds typed references to the views of the include_loop_feed layout, so callers can reach them
 * without repeated lookups. Either inflate overload creates the view tree and hands its root to
 * bind. bind finds each required child by id, wraps the two pill sub-layouts in their own binding
 * objects and passes everything to the constructor. All fields are final and set once, so a
 * binding always describes the one tree it was built from. A missing child stops binding with a
 * NullPointerException that names that id.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class IncludeLoopFeedBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomMaterialCardView cvLoop;

  @NonNull
  public final CustomMaterialCardView cvPost;

  @NonNull
  public final CustomImageView ivNext;

  @NonNull
  public final CustomLinearLayout llLoopIcon;

  /**
   * Wraps the pillBell subtree in its own binding object, which exposes that subtree's children
   * rather than the bare view.
   */
  @NonNull
  public final IncludeBellPillBinding pillBell;

  @NonNull
  public final IncludePostPillBinding pillPost;

  @NonNull
  public final CustomTextView tvLoopName;

  @NonNull
  public final CustomTextView tvNoOfPosts;

  /**
   * Stores the references as given, without checking them; bind is the path that verifies each
   * view exists before calling this.
   */
  public IncludeLoopFeedBinding(@NonNull RelativeLayout rootView, @NonNull CustomMaterialCardView cvLoop,
      @NonNull CustomMaterialCardView cvPost, @NonNull CustomImageView ivNext,
      @NonNull CustomLinearLayout llLoopIcon, @NonNull IncludeBellPillBinding pillBell,
      @NonNull IncludePostPillBinding pillPost, @NonNull CustomTextView tvLoopName,
      @NonNull CustomTextView tvNoOfPosts) {
    this.rootView = rootView;
    this.cvLoop = cvLoop;
    this.cvPost = cvPost;
    this.ivNext = ivNext;
    this.llLoopIcon = llLoopIcon;
    this.pillBell = pillBell;
    this.pillPost = pillPost;
    this.tvLoopName = tvLoopName;
    this.tvNoOfPosts = tvNoOfPosts;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLoopFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLoopFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent only supplies layout params.
    // Attaching is done by addView below, so bind receives the new root rather than the parent
    // that an attaching inflate would return.
    View root = inflater.inflate(R.layout.include_loop_feed, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLoopFeedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if cvLoop and cvPost are found but ivNext is not, id still holds R.id.ivNext when
    // the break runs, and that id is the one named in the exception.
    missingId: {
      id = R.id.cvLoop;
      CustomMaterialCardView cvLoop = ViewBindings.findChildViewById(rootView, id);
      if (cvLoop == null) {
        break missingId;
      }

      id = R.id.cvPost;
      CustomMaterialCardView cvPost = ViewBindings.findChildViewById(rootView, id);
      if (cvPost == null) {
        break missingId;
      }

      id = R.id.ivNext;
      CustomImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.llLoopIcon;
      CustomLinearLayout llLoopIcon = ViewBindings.findChildViewById(rootView, id);
      if (llLoopIcon == null) {
        break missingId;
      }

      id = R.id.pillBell;
      // Fetched as a plain View because only its binding class is kept;
      // IncludeBellPillBinding.bind then applies its own checks to the children inside it.
      View pillBell = ViewBindings.findChildViewById(rootView, id);
      if (pillBell == null) {
        break missingId;
      }
      IncludeBellPillBinding binding_pillBell = IncludeBellPillBinding.bind(pillBell);

      id = R.id.pillPost;
      View pillPost = ViewBindings.findChildViewById(rootView, id);
      if (pillPost == null) {
        break missingId;
      }
      // IncludePostPillBinding.bind casts this view to CustomMaterialCardView and requires an
      // llMain child, so a wrong type or an absent llMain fails inside that call rather than here.
      IncludePostPillBinding binding_pillPost = IncludePostPillBinding.bind(pillPost);

      id = R.id.tvLoopName;
      CustomTextView tvLoopName = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopName == null) {
        break missingId;
      }

      id = R.id.tvNoOfPosts;
      CustomTextView tvNoOfPosts = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfPosts == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose root has another type fails with
      // ClassCastException instead of the missing-view exception.
      return new IncludeLoopFeedBinding((RelativeLayout) rootView, cvLoop, cvPost, ivNext,
          llLoopIcon, binding_pillBell, binding_pillPost, tvLoopName, tvNoOfPosts);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
