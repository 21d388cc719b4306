/*
 * Turns the activity_search_new layout into a holder of its LinearLayout root and nine required
 * views, among them an edit field, two image views and a RecyclerView. Inflation and binding run
 * in that order: the inflate overloads build the tree, then bind resolves each id below the root
 * and constructs the holder. Nothing is cached beyond the final fields. Each call to inflate or
 * bind therefore yields a new holder, and inflate also yields a new view tree.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_search_new. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivitySearchNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText etSearch;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivClearSearchText;

  @NonNull
  public final CustomLinearLayout llSearchSuggestionContainer;

  @NonNull
  public final CustomLinearLayout llSeeResults;

  @NonNull
  public final RelativeLayout rlRecentSearchTab;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final CustomTextView tvClearRecentSearch;

  @NonNull
  public final CustomTextView tvEmptyRecent;

  public ActivitySearchNewBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText etSearch, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivClearSearchText, @NonNull CustomLinearLayout llSearchSuggestionContainer, @NonNull CustomLinearLayout llSeeResults, @NonNull RelativeLayout rlRecentSearchTab, @NonNull RecyclerView rvSearch, @NonNull CustomTextView tvClearRecentSearch, @NonNull CustomTextView tvEmptyRecent) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivClearSearchText = ivClearSearchText;
    this.llSearchSuggestionContainer = llSearchSuggestionContainer;
    this.llSeeResults = llSeeResults;
    this.rlRecentSearchTab = rlRecentSearchTab;
    this.rvSearch = rvSearch;
    this.tvClearRecentSearch = tvClearRecentSearch;
    this.tvEmptyRecent = tvEmptyRecent;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent to derive layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching, which makes it return the inflated root
    // rather than parent.
    View root = inflater.inflate(R.layout.activity_search_new, parent, false);
    // When true, parent must not be null. The root is added before bind, so it stays in parent
    // even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivitySearchNewBinding bind(@NonNull View rootView) {
    int id;
    // Every null check leaves the block this label marks. After the block, id holds the id of the
    // view that was not found.
    missingId: {
      id = R.id.etSearch;
      // findChildViewById looks at the views below rootView. A match that is not a CustomEditText
      // throws ClassCastException on assignment instead of reaching the null check.
      CustomEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClearSearchText;
      CustomImageView ivClearSearchText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearchText == null) {
        break missingId;
      }

      id = R.id.llSearchSuggestionContainer;
      CustomLinearLayout llSearchSuggestionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSearchSuggestionContainer == null) {
        break missingId;
      }

      id = R.id.llSeeResults;
      CustomLinearLayout llSeeResults = ViewBindings.findChildViewById(rootView, id);
      if (llSeeResults == null) {
        break missingId;
      }

      id = R.id.rlRecentSearchTab;
      RelativeLayout rlRecentSearchTab = ViewBindings.findChildViewById(rootView, id);
      if (rlRecentSearchTab == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.tvClearRecentSearch;
      CustomTextView tvClearRecentSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvClearRecentSearch == null) {
        break missingId;
      }

      id = R.id.tvEmptyRecent;
      CustomTextView tvEmptyRecent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyRecent == null) {
        break missingId;
      }

      // Constructed only when all nine lookups returned views; a root that is not a LinearLayout
      // fails this cast.
      return new ActivitySearchNewBinding((LinearLayout) rootView, etSearch, ivBack, ivClearSearchText, llSearchSuggestionContainer, llSeeResults, rlRecentSearchTab, rvSearch, tvClearRecentSearch, tvEmptyRecent);
    }
    // getResourceName turns the stored id into package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
