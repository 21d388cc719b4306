/*
 * Binds the include_podcast_info layout, whose LinearLayout root holds two image views and two
 * text views. inflate creates the tree and delegates to bind, which looks up the four children in
 * a fixed order and builds the holder only if all of them are present. The first absent child ends
 * binding with a NullPointerException naming its id.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomShapeableImageView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class IncludePodcastInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CustomShapeableImageView ivAttributeImage;

  @NonNull
  public final CustomImageView ivPlaceholder;

  @NonNull
  public final CustomTextView tvAttributeSubTitle;

  @NonNull
  public final CustomTextView tvAttributeTitle;

  /**
   * Stores the given references without checks; bind is the path that verifies them.
   */
  public IncludePodcastInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CustomShapeableImageView ivAttributeImage, @NonNull CustomImageView ivPlaceholder,
      @NonNull CustomTextView tvAttributeSubTitle, @NonNull CustomTextView tvAttributeTitle) {
    this.rootView = rootView;
    this.ivAttributeImage = ivAttributeImage;
    this.ivPlaceholder = ivPlaceholder;
    this.tvAttributeSubTitle = tvAttributeSubTitle;
    this.tvAttributeTitle = tvAttributeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePodcastInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, giving a detached root with no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePodcastInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching is done by hand below, so a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_podcast_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePodcastInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order. With ivAttributeImage present and ivPlaceholder absent, id is
    // R.id.ivPlaceholder at the break, and the message names it.
    missingId: {
      id = R.id.ivAttributeImage;
      CustomShapeableImageView ivAttributeImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAttributeImage == null) {
        break missingId;
      }

      id = R.id.ivPlaceholder;
      CustomImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvAttributeSubTitle;
      CustomTextView tvAttributeSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAttributeSubTitle == null) {
        break missingId;
      }

      id = R.id.tvAttributeTitle;
      CustomTextView tvAttributeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAttributeTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even when all four
      // children were found.
      return new IncludePodcastInfoBinding((LinearLayout) rootView, ivAttributeImage, ivPlaceholder,
          tvAttributeSubTitle, tvAttributeTitle);
    }
    // Only reachable through a break, so id is always the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
