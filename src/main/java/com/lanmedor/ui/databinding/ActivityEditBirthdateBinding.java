/*
 * Binds the birthdate editing layout. Inflate builds the view tree, and bind looks up five
 * children in order: a layout container, an edit text, an image view, a text view and a card view.
 * All five must exist. The first absent one aborts binding with a NullPointerException naming its
 * id; otherwise bind returns a holder of final references.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_edit_birthdate. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditBirthdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLinearLayout dobTextLL;

  @NonNull
  public final CustomEditText etDDDate;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomTextView tvBirthdateDesc;

  /**
   * Declared as CustomMaterialCardView, and the lookup in bind uses that type, so the layout's
   * view under this id must be of that class or bind throws a ClassCastException.
   */
  @NonNull
  public final CustomMaterialCardView tvSave;

  public ActivityEditBirthdateBinding(@NonNull LinearLayout rootView, @NonNull CustomLinearLayout dobTextLL, @NonNull CustomEditText etDDDate, @NonNull CustomImageView ivBack, @NonNull CustomTextView tvBirthdateDesc, @NonNull CustomMaterialCardView tvSave) {
    this.rootView = rootView;
    this.dobTextLL = dobTextLL;
    this.etDDDate = etDDDate;
    this.ivBack = ivBack;
    this.tvBirthdateDesc = tvBirthdateDesc;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditBirthdateBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root has no parent, so nothing shows until the caller adds it, for example
    // through setContentView with getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditBirthdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies its layout params to the root while inflate
    // still returns the new root, which bind needs.
    View root = inflater.inflate(R.layout.activity_edit_birthdate, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditBirthdateBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below follows the same steps: set id, search the children, break on null. Their
    // order fixes which id a failure reports.
    missingId: {
      id = R.id.dobTextLL;
      CustomLinearLayout dobTextLL = ViewBindings.findChildViewById(rootView, id);
      if (dobTextLL == null) {
        break missingId;
      }

      id = R.id.etDDDate;
      CustomEditText etDDDate = ViewBindings.findChildViewById(rootView, id);
      if (etDDDate == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvBirthdateDesc;
      CustomTextView tvBirthdateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdateDesc == null) {
        break missingId;
      }

      id = R.id.tvSave;
      CustomMaterialCardView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views; the root is cast to
      // LinearLayout and must be one.
      return new ActivityEditBirthdateBinding((LinearLayout) rootView, dobTextLL, etDDDate, ivBack, tvBirthdateDesc, tvSave);
    }
    // Example: a layout lacking etDDDate leaves the block right after dobTextLL is found. The
    // message names etDDDate, and ivBack, tvBirthdateDesc and tvSave are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
