/*
 * Gives typed access to the views of the edit_guidlines_layout resource. Both inflate overloads
 * build the view tree and pass its root to bind. bind looks up five required children by id in a
 * fixed order. It either returns an instance holding all of them or throws naming the first id it
 * could not find. Instances hold only final references set once in the constructor, so there is no
 * state to reset or keep in sync.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class EditGuidlinesLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView desceCV;

  @NonNull
  public final CustomImageView forwardArrow;

  @NonNull
  public final CustomImageView ivDelete;

  @NonNull
  public final CustomLinearLayout llView;

  @NonNull
  public final CustomTextView titleCV;

  public EditGuidlinesLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView desceCV, @NonNull CustomImageView forwardArrow,
      @NonNull CustomImageView ivDelete, @NonNull CustomLinearLayout llView,
      @NonNull CustomTextView titleCV) {
    this.rootView = rootView;
    this.desceCV = desceCV;
    this.forwardArrow = forwardArrow;
    this.ivDelete = ivDelete;
    this.llView = llView;
    this.titleCV = titleCV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditGuidlinesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditGuidlinesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the return value this layout's own root rather than
    // parent, which bind needs. parent still supplies layout params, and attaching is done
    // separately below only when requested.
    View root = inflater.inflate(R.layout.edit_guidlines_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditGuidlinesLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.desceCV;
      // findChildViewById searches only the root's descendants and returns null if the root is not
      // a ViewGroup. The assignment also casts, so a view of another class under this id throws
      // ClassCastException here rather than reaching the missing-id exit.
      CustomTextView desceCV = ViewBindings.findChildViewById(rootView, id);
      if (desceCV == null) {
        break missingId;
      }

      id = R.id.forwardArrow;
      CustomImageView forwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (forwardArrow == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      CustomImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.llView;
      CustomLinearLayout llView = ViewBindings.findChildViewById(rootView, id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.titleCV;
      CustomTextView titleCV = ViewBindings.findChildViewById(rootView, id);
      if (titleCV == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Binding any other root type
      // throws ClassCastException here, after all five lookups succeeded.
      return new EditGuidlinesLayoutBinding((ConstraintLayout) rootView, desceCV, forwardArrow,
          ivDelete, llView, titleCV);
    }
    // id still holds the value set just before the failed lookup. For example, if ivDelete is
    // absent, desceCV and forwardArrow were found and the message ends with the resource name of
    // R.id.ivDelete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
