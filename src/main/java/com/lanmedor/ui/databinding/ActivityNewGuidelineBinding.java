/*
 * Binds the activity_new_guideline layout to typed view references. inflate builds the view tree
 * from the layout resource, and bind finds each required child by id and stores them with the root
 * in one immutable holder. Every field is final and non-null, so code holding an instance can use
 * the views without further checks. A missing view makes binding fail rather than leave a null
 * field.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class ActivityNewGuidelineBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomTextView cancelTv;

  @NonNull
  public final CustomEditTextWithError etNewGuideTitle;

  @NonNull
  public final CustomEditTextWithError etNewGuidelineDsc;

  @NonNull
  public final CustomTextView saveTV;

  @NonNull
  public final CustomTextView tvNewGuidline;

  /**
   * Stores the given views without checking them; bind is the path that guarantees each one was
   * found under the root.
   */
  public ActivityNewGuidelineBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomTextView cancelTv, @NonNull CustomEditTextWithError etNewGuideTitle,
      @NonNull CustomEditTextWithError etNewGuidelineDsc, @NonNull CustomTextView saveTV,
      @NonNull CustomTextView tvNewGuidline) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.etNewGuideTitle = etNewGuideTitle;
    this.etNewGuidelineDsc = etNewGuidelineDsc;
    this.saveTV = saveTV;
    this.tvNewGuidline = tvNewGuidline;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityNewGuidelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that LayoutInflater returns the inflated root rather than the
   * parent, then adds the root to parent itself when asked. A given parent still supplies the
   * root's layout params. attachToParent true requires a non-null parent, because addView is
   * called on it.
   */
  @NonNull
  public static ActivityNewGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_guideline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first miss, so only the first absent id is
   * reported. For example, if cancelTv is found but etNewGuideTitle is not, id still holds
   * R.id.etNewGuideTitle when the block is left.
   */
  @NonNull
  public static ActivityNewGuidelineBinding bind(@NonNull View rootView) {
    // On a missing view, leave the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cancelTv;
      CustomTextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.etNewGuideTitle;
      CustomEditTextWithError etNewGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (etNewGuideTitle == null) {
        break missingId;
      }

      id = R.id.etNewGuidelineDsc;
      CustomEditTextWithError etNewGuidelineDsc = ViewBindings.findChildViewById(rootView, id);
      if (etNewGuidelineDsc == null) {
        break missingId;
      }

      id = R.id.saveTV;
      CustomTextView saveTV = ViewBindings.findChildViewById(rootView, id);
      if (saveTV == null) {
        break missingId;
      }

      id = R.id.tvNewGuidline;
      CustomTextView tvNewGuidline = ViewBindings.findChildViewById(rootView, id);
      if (tvNewGuidline == null) {
        break missingId;
      }

      // The root is cast to CustomLinearLayout, so a root of any other type throws
      // ClassCastException even when every child was found.
      return new ActivityNewGuidelineBinding((CustomLinearLayout) rootView, cancelTv,
          etNewGuideTitle, etNewGuidelineDsc, saveTV, tvNewGuidline);
    }
    // Reached only through a break. getResourceName turns the id into a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
