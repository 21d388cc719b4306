/*
 * Wraps the activity_transcription_share layout as its LinearLayout root and five required child
 * views. inflate creates the view tree and hands the root to bind, which looks up the ids under
 * it. The resulting holder exposes the views as final fields and the root through getRoot.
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
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_transcription_share. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityTranscriptionShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView cvShare;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomLinearLayout llBg;

  @NonNull
  public final RecyclerView rvTranscriptions;

  @NonNull
  public final CustomTextView tvLinesCount;

  /**
   * Stores each argument as passed; unlike bind, it does not check for null.
   */
  public ActivityTranscriptionShareBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView cvShare, @NonNull CustomImageView ivBack, @NonNull CustomLinearLayout llBg, @NonNull RecyclerView rvTranscriptions, @NonNull CustomTextView tvLinesCount) {
    this.rootView = rootView;
    this.cvShare = cvShare;
    this.ivBack = ivBack;
    this.llBg = llBg;
    this.rvTranscriptions = rvTranscriptions;
    this.tvLinesCount = tvLinesCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranscriptionShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranscriptionShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the inflated root, which bind then uses; parent only
    // lends layout parameters.
    View root = inflater.inflate(R.layout.activity_transcription_share, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, and attaches the root before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityTranscriptionShareBinding bind(@NonNull View rootView) {
    int id;
    // Any null result breaks to the code after this block, where id still holds the id that
    // failed.
    missingId: {
      id = R.id.cvShare;
      // Searches the views below rootView; a view that is not a CustomMaterialCardView under
      // cvShare throws ClassCastException at this assignment.
      CustomMaterialCardView cvShare = ViewBindings.findChildViewById(rootView, id);
      if (cvShare == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llBg;
      CustomLinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.rvTranscriptions;
      RecyclerView rvTranscriptions = ViewBindings.findChildViewById(rootView, id);
      if (rvTranscriptions == null) {
        break missingId;
      }

      id = R.id.tvLinesCount;
      CustomTextView tvLinesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLinesCount == null) {
        break missingId;
      }

      // Reached once all five views are found; the root must be a LinearLayout or the cast throws.
      return new ActivityTranscriptionShareBinding((LinearLayout) rootView, cvShare, ivBack, llBg, rvTranscriptions, tvLinesCount);
    }
    // The exception carries the full resource name, such as package:id/rvTranscriptions when
    // cvShare, ivBack and llBg are found but rvTranscriptions is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
