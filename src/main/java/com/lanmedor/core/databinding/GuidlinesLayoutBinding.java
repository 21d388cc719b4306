/*
 * Gives typed access to the views of the guidlines_layout resource: a ConstraintLayout root plus
 * five required descendants. Both inflate overloads end in bind, which finds each descendant by id
 * and builds the binding only when all five exist; otherwise it throws before any instance is
 * made.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class GuidlinesLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView desceCV;

  @NonNull
  public final CustomImageView forwardArrow;

  @NonNull
  public final CustomLinearLayout llView;

  @NonNull
  public final CustomTextView titleCV;

  @NonNull
  public final CustomTextView tvCount;

  public GuidlinesLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView desceCV,
      @NonNull CustomImageView forwardArrow, @NonNull CustomLinearLayout llView,
      @NonNull CustomTextView titleCV, @NonNull CustomTextView tvCount) {
    this.rootView = rootView;
    this.desceCV = desceCV;
    this.forwardArrow = forwardArrow;
    this.llView = llView;
    this.titleCV = titleCV;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidlinesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidlinesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so layout params come from the parent's type
    // without adding the view. Adding happens below only on request, and attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.guidlines_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidlinesLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.desceCV;
      // The lookup searches the root's children and their subtrees, not the root itself. A root
      // that is not a ViewGroup returns null here, so the error names desceCV.
      CustomTextView desceCV = ViewBindings.findChildViewById(rootView, id);
      if (desceCV == null) {
        break missingId;
      }

      id = R.id.forwardArrow;
      CustomImageView forwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (forwardArrow == null) {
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

      id = R.id.tvCount;
      CustomTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all five
      // lookups have passed.
      return new GuidlinesLayoutBinding((ConstraintLayout) rootView, desceCV, forwardArrow,
          llView, titleCV, tvCount);
    }
    // Reached only by a break, with id set to the first failed lookup. If llView is absent, the
    // message ends with a name like package:id/llView, and titleCV and tvCount are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
