/*
 * Inflates or wraps the fragment_bottom_sheet_category_selection layout and binds its root
 * LinearLayout with two buttons, an image view, a RecyclerView and a ShimmerFrameLayout. Callers
 * reach an instance only through inflate or bind. Both paths run the same ordered id lookups, so
 * every field is non-null once an instance exists. The first child not found stops binding with a
 * NullPointerException carrying its resource name.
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
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.facebook.shimmer.ShimmerFrameLayout;

/** Binding for fragment_bottom_sheet_category_selection (written in the generated form). */
public final class FragmentBottomSheetCategorySelectionBinding implements ViewBinding {
  /**
   * Exposed through getRoot, whose return type narrows View to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required like the other fields; bind will not build the instance unless this id resolves under
   * the root.
   */
  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomMaterialButton btnSurpriseMe;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final ShimmerFrameLayout shimmerCategory;

  private FragmentBottomSheetCategorySelectionBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnContinue, @NonNull CustomMaterialButton btnSurpriseMe, @NonNull CustomImageView ivClose, @NonNull RecyclerView rvCategories, @NonNull ShimmerFrameLayout shimmerCategory) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnSurpriseMe = btnSurpriseMe;
    this.ivClose = ivClose;
    this.rvCategories = rvCategories;
    this.shimmerCategory = shimmerCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetCategorySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetCategorySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false and handled below, so bind sees the same unattached tree whichever
    // way the caller asks; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_category_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetCategorySelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each search so that, after a break, it identifies the failing lookup;
    // if btnSurpriseMe is missing, the message names id/btnSurpriseMe.
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnSurpriseMe;
      CustomMaterialButton btnSurpriseMe = ViewBindings.findChildViewById(rootView, id);
      if (btnSurpriseMe == null) {
        break missingId;
      }

      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      // The result is assigned to a RecyclerView variable, so a view of another class under this
      // id throws ClassCastException here rather than returning null.
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.shimmerCategory;
      ShimmerFrameLayout shimmerCategory = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory == null) {
        break missingId;
      }

      // Runs only when the block completes without a break; the root must be a LinearLayout or the
      // cast throws.
      return new FragmentBottomSheetCategorySelectionBinding((LinearLayout) rootView, btnContinue, btnSurpriseMe, ivClose, rvCategories, shimmerCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown after resolving the name, so the message reads as the prefix followed by a
    // package:id/name string.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
