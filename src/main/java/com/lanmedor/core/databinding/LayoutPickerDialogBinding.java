/*
 * Binds the layout_picker_dialog layout, whose root is a CustomBgRelativeLayout, to typed fields
 * for the root and eleven descendants. The inflate overloads build the tree and hand the root to
 * bind. bind finds each child by ID in a fixed order and throws NullPointerException naming the
 * first absent one. The constructor runs only when every lookup succeeds, so a returned binding
 * has no null fields, and rootView and rlHolder are one object.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomBgRelativeLayout;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class LayoutPickerDialogBinding implements ViewBinding {
  @NonNull
  public final CustomBgRelativeLayout rootView;

  @NonNull
  public final CustomEditText editTextSearch;

  @NonNull
  public final CustomImageView imgClearQuery;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView noResultIcon;

  @NonNull
  public final RecyclerView recyclerCountryDialog;

  /**
   * rlHolder is the root view itself, not a separate child, so it always equals rootView.
   */
  @NonNull
  public final CustomBgRelativeLayout rlHolder;

  @NonNull
  public final RelativeLayout rlQueryHolder;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final CustomTextView textViewNoresult;

  @NonNull
  public final CustomTextView textViewTitle;

  /**
   * viewDialog is typed as plain View, so any view with this ID satisfies the lookup.
   */
  @NonNull
  public final View viewDialog;

  /**
   * The constructor stores its arguments without validation. bind supplies non-null views, all
   * found under the same root.
   */
  public LayoutPickerDialogBinding(@NonNull CustomBgRelativeLayout rootView,
      @NonNull CustomEditText editTextSearch, @NonNull CustomImageView imgClearQuery,
      @NonNull CustomImageView ivBack, @NonNull CustomImageView noResultIcon,
      @NonNull RecyclerView recyclerCountryDialog, @NonNull CustomBgRelativeLayout rlHolder,
      @NonNull RelativeLayout rlQueryHolder, @NonNull RelativeLayout rlTitle,
      @NonNull CustomTextView textViewNoresult, @NonNull CustomTextView textViewTitle,
      @NonNull View viewDialog) {
    this.rootView = rootView;
    this.editTextSearch = editTextSearch;
    this.imgClearQuery = imgClearQuery;
    this.ivBack = ivBack;
    this.noResultIcon = noResultIcon;
    this.recyclerCountryDialog = recyclerCountryDialog;
    this.rlHolder = rlHolder;
    this.rlQueryHolder = rlQueryHolder;
    this.rlTitle = rlTitle;
    this.textViewNoresult = textViewNoresult;
    this.textViewTitle = textViewTitle;
    this.viewDialog = viewDialog;
  }

  @Override
  @NonNull
  public CustomBgRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root is left detached and without parent LayoutParams, so the
    // caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. parent is used only to build the root's LayoutParams, and
    // attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.layout_picker_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. With false, a null parent is
      // accepted.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPickerDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it holding the failing ID. With
      // editText_search and viewDialog both missing, editText_search is reported.
      id = R.id.editText_search;
      CustomEditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.img_clear_query;
      CustomImageView imgClearQuery = ViewBindings.findChildViewById(rootView, id);
      if (imgClearQuery == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.no_result_icon;
      CustomImageView noResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (noResultIcon == null) {
        break missingId;
      }

      id = R.id.recycler_countryDialog;
      RecyclerView recyclerCountryDialog = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCountryDialog == null) {
        break missingId;
      }

      // The cast sits between lookups. A missing editText_search through recycler_countryDialog is
      // reported as a missing view, while a wrong root type with those five present fails here
      // with ClassCastException before the later IDs are checked.
      CustomBgRelativeLayout rlHolder = (CustomBgRelativeLayout) rootView;

      id = R.id.rl_query_holder;
      RelativeLayout rlQueryHolder = ViewBindings.findChildViewById(rootView, id);
      if (rlQueryHolder == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.textView_noresult;
      CustomTextView textViewNoresult = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoresult == null) {
        break missingId;
      }

      id = R.id.textView_title;
      CustomTextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewDialog;
      View viewDialog = ViewBindings.findChildViewById(rootView, id);
      if (viewDialog == null) {
        break missingId;
      }

      // rootView is cast again for the first argument, and it is the same object as rlHolder.
      return new LayoutPickerDialogBinding((CustomBgRelativeLayout) rootView, editTextSearch,
          imgClearQuery, ivBack, noResultIcon, recyclerCountryDialog, rlHolder, rlQueryHolder,
          rlTitle, textViewNoresult, textViewTitle, viewDialog);
    }
    // Runs only after a break, with id holding the first missing ID. getResourceName turns it into
    // its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
