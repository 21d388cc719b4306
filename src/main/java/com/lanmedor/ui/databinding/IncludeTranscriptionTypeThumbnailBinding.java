/*
 * Holds typed references to the views of the include_transcription_type_thumbnail layout: a
 * thumbnail image, two display pictures and five text views under a card root. A caller gets a
 * binding from inflate, which parses the layout and passes its root to bind, or by passing an
 * already inflated root straight to bind. bind looks up all eight children by id in a fixed order
 * and builds the binding only when every one is found. If any is absent it throws with that view's
 * resource name. The fields are final, so a binding always points at the tree it was built from.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class IncludeTranscriptionTypeThumbnailBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind gets it by casting the passed view, so the layout's root must be a
   * CustomCardView or bind throws ClassCastException.
   */
  @NonNull
  public final CustomCardView rootView;

  @NonNull
  public final CustomImageView ivThumbnail;

  @NonNull
  public final DisplayPictureView llCommunityDp;

  @NonNull
  public final DisplayPictureView llUserDp;

  @NonNull
  public final CustomTextView tvCommunityHandle;

  @NonNull
  public final CustomTextView tvCommunityName;

  @NonNull
  public final CustomTextView tvName;

  @NonNull
  public final CustomTextView tvNickname;

  @NonNull
  public final CustomTextView tvTranscribedText;

  /**
   * Stores the given views with no lookups or null checks, so a caller other than bind must itself
   * pass views from one tree.
   */
  public IncludeTranscriptionTypeThumbnailBinding(@NonNull com.lanmedor.core.ui.customview.CustomCardView rootView,
      @NonNull CustomImageView ivThumbnail, @NonNull DisplayPictureView llCommunityDp,
      @NonNull DisplayPictureView llUserDp, @NonNull CustomTextView tvCommunityHandle,
      @NonNull CustomTextView tvCommunityName, @NonNull CustomTextView tvName,
      @NonNull CustomTextView tvNickname, @NonNull CustomTextView tvTranscribedText) {
    this.rootView = rootView;
    this.ivThumbnail = ivThumbnail;
    this.llCommunityDp = llCommunityDp;
    this.llUserDp = llUserDp;
    this.tvCommunityHandle = tvCommunityHandle;
    this.tvCommunityName = tvCommunityName;
    this.tvName = tvName;
    this.tvNickname = tvNickname;
    this.tvTranscribedText = tvTranscribedText;
  }

  @Override
  @NonNull
  public com.lanmedor.core.ui.customview.CustomCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static IncludeTranscriptionTypeThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTranscriptionTypeThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent only supplies layout params, and attaching
    // happens below so that bind receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.include_transcription_type_thumbnail, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTranscriptionTypeThumbnailBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view not
    // found. On success the return inside the block skips the code after it.
    missingId: {
      id = R.id.ivThumbnail;
      CustomImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.llCommunityDp;
      DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityDp == null) {
        break missingId;
      }

      id = R.id.llUserDp;
      DisplayPictureView llUserDp = ViewBindings.findChildViewById(rootView, id);
      if (llUserDp == null) {
        break missingId;
      }

      id = R.id.tvCommunityHandle;
      CustomTextView tvCommunityHandle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityHandle == null) {
        break missingId;
      }

      id = R.id.tvCommunityName;
      CustomTextView tvCommunityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityName == null) {
        break missingId;
      }

      id = R.id.tvName;
      CustomTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      CustomTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvTranscribedText;
      CustomTextView tvTranscribedText = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscribedText == null) {
        break missingId;
      }

      return new IncludeTranscriptionTypeThumbnailBinding((com.lanmedor.core.ui.customview.CustomCardView) rootView,
          ivThumbnail, llCommunityDp, llUserDp, tvCommunityHandle, tvCommunityName, tvName,
          tvNickname, tvTranscribedText);
    }
    // Turns the failing id into its resource name, of the form package:id/entry, so the message
    // names the view the layout lacks. For example, if tvName is absent, entry is tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
