/*
 * Binds the layout_end_of_feed_ih layout, whose root is a RelativeLayout, to three typed child
 * views. The inflate overloads create the tree and delegate to bind, which looks each view up by
 * ID in a fixed order. bind throws when a view is missing, so a returned binding never holds null
 * fields.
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
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class LayoutEndOfFeedIhBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomMaterialCardView cvEpisodeBtn;

  @NonNull
  public final CustomImageView ivEpisodePlayAction;

  @NonNull
  public final CustomTextView tvEpisodeBtnText;

  public LayoutEndOfFeedIhBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomMaterialCardView cvEpisodeBtn, @NonNull CustomImageView ivEpisodePlayAction,
      @NonNull CustomTextView tvEpisodeBtnText) {
    this.rootView = rootView;
    this.cvEpisodeBtn = cvEpisodeBtn;
    this.ivEpisodePlayAction = ivEpisodePlayAction;
    this.tvEpisodeBtnText = tvEpisodeBtnText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEndOfFeedIhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEndOfFeedIhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. parent only supplies LayoutParams for it.
    View root = inflater.inflate(R.layout.layout_end_of_feed_ih, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEndOfFeedIhBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order. If cvEpisodeBtn and tvEpisodeBtnText are both missing, the
      // error names cvEpisodeBtn, because the block exits at the first failure.
      id = R.id.cvEpisodeBtn;
      CustomMaterialCardView cvEpisodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (cvEpisodeBtn == null) {
        break missingId;
      }

      id = R.id.ivEpisodePlayAction;
      CustomImageView ivEpisodePlayAction = ViewBindings.findChildViewById(rootView, id);
      if (ivEpisodePlayAction == null) {
        break missingId;
      }

      id = R.id.tvEpisodeBtnText;
      CustomTextView tvEpisodeBtnText = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeBtnText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException, not with the missing-view message, if the inflated
      // root is not a RelativeLayout.
      return new LayoutEndOfFeedIhBinding((RelativeLayout) rootView, cvEpisodeBtn,
          ivEpisodePlayAction, tvEpisodeBtnText);
    }
    // Runs only after a break out of missingId. At that point id is the first ID that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
