/*
 * Binds the activity_category_selection layout to eleven views plus a nested GenuinToolbarBinding
 * built from the view with id llToolbar. The inflate overloads produce the tree and call bind.
 * bind resolves each id under the root, binds the toolbar view through GenuinToolbarBinding.bind
 * as soon as it is found, and passes everything to the constructor. The binding stores only these
 * references.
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_category_selection. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityCategorySelectionBinding implements ViewBinding {
  /**
   * The cast in bind requires this layout's top element to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomMaterialButton btnSurpriseMe;

  @NonNull
  public final CustomLinearLayout llClose;

  @NonNull
  public final CustomLinearLayout llSaveCancel;

  /**
   * Unlike the other fields, this holds a second binding for the included toolbar, not a view.
   */
  @NonNull
  public final GenuinToolbarBinding llToolbar;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final ShimmerFrameLayout shimmerCategory;

  @NonNull
  public final CustomTextView tvCancel;

  @NonNull
  public final CustomTextView tvDesc;

  @NonNull
  public final CustomTextView tvHeader;

  @NonNull
  public final CustomMaterialCardView tvSave;

  /**
   * Typed only as View, so callers get no more specific API for it.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Stores the arguments unchecked. The toolbar argument must already be a built binding, not the
   * raw view.
   */
  public ActivityCategorySelectionBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnContinue, @NonNull CustomMaterialButton btnSurpriseMe, @NonNull CustomLinearLayout llClose, @NonNull CustomLinearLayout llSaveCancel, @NonNull GenuinToolbarBinding llToolbar, @NonNull RecyclerView rvCategories, @NonNull ShimmerFrameLayout shimmerCategory, @NonNull CustomTextView tvCancel, @NonNull CustomTextView tvDesc, @NonNull CustomTextView tvHeader, @NonNull CustomMaterialCardView tvSave, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnSurpriseMe = btnSurpriseMe;
    this.llClose = llClose;
    this.llSaveCancel = llSaveCancel;
    this.llToolbar = llToolbar;
    this.rvCategories = rvCategories;
    this.shimmerCategory = shimmerCategory;
    this.tvCancel = tvCancel;
    this.tvDesc = tvDesc;
    this.tvHeader = tvHeader;
    this.tvSave = tvSave;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategorySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategorySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout params. The view is attached by hand
    // below.
    View root = inflater.inflate(R.layout.activity_category_selection, parent, false);
    // attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityCategorySelectionBinding bind(@NonNull View rootView) {
    // Updated before each lookup. After a break it names the first missing view.
    int id;
    // A null lookup breaks to the throw. The return inside runs only after every lookup and the
    // nested bind succeed.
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

      id = R.id.llClose;
      CustomLinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.llSaveCancel;
      CustomLinearLayout llSaveCancel = ViewBindings.findChildViewById(rootView, id);
      if (llSaveCancel == null) {
        break missingId;
      }

      id = R.id.llToolbar;
      // Found as a plain View because it is handed straight to the nested binding below, not
      // stored itself.
      View llToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llToolbar == null) {
        break missingId;
      }
      // Runs before the later lookups. If the nested bind throws, that exception propagates, and
      // views after llToolbar are never checked.
      GenuinToolbarBinding binding_llToolbar = GenuinToolbarBinding.bind(llToolbar);

      id = R.id.rvCategories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.shimmerCategory;
      ShimmerFrameLayout shimmerCategory = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      CustomTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      CustomTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      CustomTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvSave;
      // tvSave is typed as CustomMaterialCardView. A view of another type under this id fails at
      // this assignment.
      CustomMaterialCardView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // Any view type passes here, so only absence of the id can fail this check.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw llToolbar view. The root must be a LinearLayout for
      // the cast to succeed.
      return new ActivityCategorySelectionBinding((LinearLayout) rootView, btnContinue, btnSurpriseMe, llClose, llSaveCancel, binding_llToolbar, rvCategories, shimmerCategory, tvCancel, tvDesc, tvHeader, tvSave, viewDivider);
    }
    // For example, a missing shimmerCategory yields a name of the form package:id/shimmerCategory.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException naming that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
