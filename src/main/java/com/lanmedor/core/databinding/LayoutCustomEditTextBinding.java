/*
 * Wraps the views of the layout_custom_edit_text layout in typed, non-null fields. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks up eight required children
 * by ID and stops at the first one it cannot find. The constructor runs only after every lookup
 * has succeeded, so each field of a returned binding points into one inflated tree.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LayoutCustomEditTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomEditText editText;

  @NonNull
  public final CustomMaterialCardView edittextParent;

  @NonNull
  public final RelativeLayout labelParent;

  @NonNull
  public final CustomTextView labelTxt;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final CustomTextView requiredText;

  @NonNull
  public final CustomTextView textError;

  @NonNull
  public final CustomTextView tvHandleCounter;

  /**
   * The constructor stores the views as given and checks nothing. Callers normally reach it
   * through bind, which has already made sure every argument is non-null and was found under
   * rootView.
   */
  public LayoutCustomEditTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomEditText editText, @NonNull CustomMaterialCardView edittextParent,
      @NonNull RelativeLayout labelParent, @NonNull CustomTextView labelTxt,
      @NonNull CircularProgressIndicator progress, @NonNull CustomTextView requiredText,
      @NonNull CustomTextView textError, @NonNull CustomTextView tvHandleCounter) {
    this.rootView = rootView;
    this.editText = editText;
    this.edittextParent = edittextParent;
    this.labelParent = labelParent;
    this.labelTxt = labelTxt;
    this.progress = progress;
    this.requiredText = requiredText;
    this.textError = textError;
    this.tvHandleCounter = tvHandleCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build root LayoutParams from and attaches the
    // root nowhere. The caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is used only to create LayoutParams for the root,
    // and attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.layout_custom_edit_text, parent, false);
    // If attachToParent is true, parent must be non-null or addView throws NullPointerException.
    // If it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomEditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup, so on a break it still holds the ID that failed. For
      // example, if both edit_text and progress are absent, edit_text is the one reported, because
      // it is searched first.
      id = R.id.edit_text;
      CustomEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.edittext_parent;
      CustomMaterialCardView edittextParent = ViewBindings.findChildViewById(rootView, id);
      if (edittextParent == null) {
        break missingId;
      }

      id = R.id.label_parent;
      RelativeLayout labelParent = ViewBindings.findChildViewById(rootView, id);
      if (labelParent == null) {
        break missingId;
      }

      id = R.id.label_txt;
      CustomTextView labelTxt = ViewBindings.findChildViewById(rootView, id);
      if (labelTxt == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.requiredText;
      CustomTextView requiredText = ViewBindings.findChildViewById(rootView, id);
      if (requiredText == null) {
        break missingId;
      }

      id = R.id.text_error;
      CustomTextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.tvHandleCounter;
      CustomTextView tvHandleCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvHandleCounter == null) {
        break missingId;
      }

      // This line is reached only when all eight lookups succeed. If the layout root is not a
      // ConstraintLayout, the cast throws ClassCastException rather than the missing-view error.
      return new LayoutCustomEditTextBinding((ConstraintLayout) rootView, editText, edittextParent,
          labelParent, labelTxt, progress, requiredText, textError, tvHandleCounter);
    }
    // Converts the numeric ID of the first missing view into its resource name, so the exception
    // message names the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
