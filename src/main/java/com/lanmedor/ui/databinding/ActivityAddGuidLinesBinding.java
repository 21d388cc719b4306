/*
 * Inflates the activity_add_guid_lines layout and collects six of its descendant views by id into
 * a holder with final fields. Either inflate overload leads into bind, which looks up each view
 * and calls the constructor only when all are found. bind can also be called on a tree that is
 * already inflated. getRoot returns the top LinearLayout for the caller to display.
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
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_add_guid_lines. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityAddGuidLinesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so the layout may use any view class at this id and the lookup cannot
   * fail on its type; callers must cast to reach anything more specific.
   */
  @NonNull
  public final View cancelGuidLines;

  @NonNull
  public final CustomMaterialCardView doneGuidLines;

  @NonNull
  public final CustomLinearLayout llCustom;

  @NonNull
  public final RecyclerView rvAddedSuggestion;

  @NonNull
  public final RecyclerView rvCustomSuggestion;

  @NonNull
  public final ShimmerFrameLayout shimmerGuidLines;

  /**
   * Stores the references as given with no null checks; the non-null guarantee comes from bind.
   */
  public ActivityAddGuidLinesBinding(@NonNull LinearLayout rootView, @NonNull View cancelGuidLines, @NonNull CustomMaterialCardView doneGuidLines, @NonNull CustomLinearLayout llCustom, @NonNull RecyclerView rvAddedSuggestion, @NonNull RecyclerView rvCustomSuggestion, @NonNull ShimmerFrameLayout shimmerGuidLines) {
    this.rootView = rootView;
    this.cancelGuidLines = cancelGuidLines;
    this.doneGuidLines = doneGuidLines;
    this.llCustom = llCustom;
    this.rvAddedSuggestion = rvAddedSuggestion;
    this.rvCustomSuggestion = rvCustomSuggestion;
    this.shimmerGuidLines = shimmerGuidLines;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddGuidLinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddGuidLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own top view rather than parent, which is what bind
    // needs; parent still supplies layout params, and the addView below handles attaching.
    View root = inflater.inflate(R.layout.activity_add_guid_lines, parent, false);
    // A true flag with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityAddGuidLinesBinding bind(@NonNull View rootView) {
    // Declared before the label so the failing id survives the break and reaches getResourceName.
    int id;
    missingId: {
      id = R.id.cancelGuidLines;
      // Null here means no descendant of rootView, rootView itself excluded, carries this id, and
      // that null is what triggers the break.
      View cancelGuidLines = ViewBindings.findChildViewById(rootView, id);
      if (cancelGuidLines == null) {
        break missingId;
      }

      id = R.id.doneGuidLines;
      CustomMaterialCardView doneGuidLines = ViewBindings.findChildViewById(rootView, id);
      if (doneGuidLines == null) {
        break missingId;
      }

      id = R.id.llCustom;
      CustomLinearLayout llCustom = ViewBindings.findChildViewById(rootView, id);
      if (llCustom == null) {
        break missingId;
      }

      id = R.id.rvAddedSuggestion;
      RecyclerView rvAddedSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (rvAddedSuggestion == null) {
        break missingId;
      }

      id = R.id.rvCustomSuggestion;
      RecyclerView rvCustomSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomSuggestion == null) {
        break missingId;
      }

      id = R.id.shimmerGuidLines;
      ShimmerFrameLayout shimmerGuidLines = ViewBindings.findChildViewById(rootView, id);
      if (shimmerGuidLines == null) {
        break missingId;
      }

      // The LinearLayout cast is the one check not done by id: a root of another class throws
      // ClassCastException here.
      return new ActivityAddGuidLinesBinding((LinearLayout) rootView, cancelGuidLines, doneGuidLines, llCustom, rvAddedSuggestion, rvCustomSuggestion, shimmerGuidLines);
    }
    // The resource name is computed only on this failure path and lets the message point at the
    // layout entry instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
