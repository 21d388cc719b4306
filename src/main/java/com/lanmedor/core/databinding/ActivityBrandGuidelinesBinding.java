/*
 * Holds typed references to the views of the activity_brand_guidelines layout, so callers need no
 * repeated findViewById calls. Both inflate overloads create the layout and pass its root to bind.
 * bind can also be called on its own with a root that was inflated elsewhere. bind looks up each
 * required child by id and builds the binding only when all of them are found. The root
 * ConstraintLayout serves both as getRoot() and as clParent.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.R;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lanmedor.core.ui.customview.CustomCheckBox;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for activity_brand_guidelines (written in the generated form). */
public final class ActivityBrandGuidelinesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind passes the root twice, so clParent needs no lookup of its own.
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomCheckBox checkboxAgree;

  @NonNull
  public final CustomMaterialCardView cvAgree;

  @NonNull
  public final CustomImageView ivBrandLogo;

  @NonNull
  public final RecyclerView rvGuidelines;

  @NonNull
  public final CustomTextView tvHeader;

  private ActivityBrandGuidelinesBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clParent, @NonNull CustomMaterialButton btnContinue, @NonNull CustomCheckBox checkboxAgree, @NonNull CustomMaterialCardView cvAgree, @NonNull CustomImageView ivBrandLogo, @NonNull RecyclerView rvGuidelines, @NonNull CustomTextView tvHeader) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.btnContinue = btnContinue;
    this.checkboxAgree = checkboxAgree;
    this.cvAgree = cvAgree;
    this.ivBrandLogo = ivBrandLogo;
    this.rvGuidelines = rvGuidelines;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrandGuidelinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrandGuidelinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says. Passing parent still lets
    // LayoutInflater build the root's layout params for that parent, and the attach is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_brand_guidelines, parent, false);
    // A true attachToParent needs a non-null parent, because parent.addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrandGuidelinesBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first missing view. For
    // example, with no rvGuidelines the four views before it are found, and the block exits with
    // id equal to R.id.rvGuidelines.
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.checkboxAgree;
      CustomCheckBox checkboxAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgree == null) {
        break missingId;
      }

      id = R.id.cvAgree;
      CustomMaterialCardView cvAgree = ViewBindings.findChildViewById(rootView, id);
      if (cvAgree == null) {
        break missingId;
      }

      id = R.id.ivBrandLogo;
      CustomImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.rvGuidelines;
      RecyclerView rvGuidelines = ViewBindings.findChildViewById(rootView, id);
      if (rvGuidelines == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      CustomTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // Reached only when all six lookups found their views. The root is cast to ConstraintLayout
      // here, so a layout with another root type fails with a ClassCastException.
      return new ActivityBrandGuidelinesBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, btnContinue, checkboxAgree, cvAgree, ivBrandLogo, rvGuidelines, tvHeader);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
