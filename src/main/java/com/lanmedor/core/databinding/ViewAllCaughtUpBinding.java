/*
 * Gives typed access to the view_all_caught_up layout: a RelativeLayout root holding a title text,
 * a sub text, and an episode button made of a card, an icon and a label. inflate builds the view
 * tree and hands it to bind. bind checks five ids in a fixed order and stops at the first one it
 * cannot find. Callers get either a binding whose fields are all non-null or a
 * NullPointerException naming the missing view.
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

public final class ViewAllCaughtUpBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomTextView allCaughtUpSubTxt;

  @NonNull
  public final CustomMaterialCardView cvEpisodeBtn;

  @NonNull
  public final CustomImageView ivEpisodePlayAction;

  @NonNull
  public final CustomTextView layoutAllCaughtUpTitle;

  @NonNull
  public final CustomTextView tvEpisodeBtnText;

  public ViewAllCaughtUpBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView allCaughtUpSubTxt,
      @NonNull CustomMaterialCardView cvEpisodeBtn, @NonNull CustomImageView ivEpisodePlayAction,
      @NonNull CustomTextView layoutAllCaughtUpTitle, @NonNull CustomTextView tvEpisodeBtnText) {
    this.rootView = rootView;
    this.allCaughtUpSubTxt = allCaughtUpSubTxt;
    this.cvEpisodeBtn = cvEpisodeBtn;
    this.ivEpisodePlayAction = ivEpisodePlayAction;
    this.layoutAllCaughtUpTitle = layoutAllCaughtUpTitle;
    this.tvEpisodeBtnText = tvEpisodeBtnText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAllCaughtUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Calling this overload with attachToParent false returns a root that is not yet in any
   * hierarchy, so the caller must add getRoot() to a parent.
   */
  @NonNull
  public static ViewAllCaughtUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so the root itself is returned rather than the
    // parent; the optional attach follows as a separate step.
    View root = inflater.inflate(R.layout.view_all_caught_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAllCaughtUpBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order of the assignments below. Example: if all_caught_up_sub_txt is
    // found but cvEpisodeBtn is not, id is R.id.cvEpisodeBtn when the break happens, the three
    // later ids are never tried, and the message names cvEpisodeBtn.
    missingId: {
      id = R.id.all_caught_up_sub_txt;
      // ViewBindings.findChildViewById searches the root's children and their descendants, and the
      // result is typed by the variable it is assigned to.
      CustomTextView allCaughtUpSubTxt = ViewBindings.findChildViewById(rootView, id);
      if (allCaughtUpSubTxt == null) {
        break missingId;
      }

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

      id = R.id.layout_all_caught_up_title;
      CustomTextView layoutAllCaughtUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutAllCaughtUpTitle == null) {
        break missingId;
      }

      id = R.id.tvEpisodeBtnText;
      CustomTextView tvEpisodeBtnText = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeBtnText == null) {
        break missingId;
      }

      // The constructor is reached only after all five lookups returned non-null, which keeps the
      // @NonNull promise on every field; the root must be a RelativeLayout for the cast to
      // succeed.
      return new ViewAllCaughtUpBinding((RelativeLayout) rootView, allCaughtUpSubTxt, cvEpisodeBtn,
          ivEpisodePlayAction, layoutAllCaughtUpTitle, tvEpisodeBtnText);
    }
    // This point is reached only through one of the breaks above, so id always refers to a view
    // that was looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
