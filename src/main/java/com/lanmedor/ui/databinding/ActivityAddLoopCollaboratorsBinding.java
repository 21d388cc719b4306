/*
 * Binds the activity_add_loop_collaborators layout to thirteen typed, final view fields so callers
 * never repeat id lookups. Both inflate overloads funnel into bind, which resolves every child by
 * id beneath the given root and passes the results to the constructor. The binding keeps no state
 * beyond these references, and getRoot returns the same root view that bind received.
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
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_add_loop_collaborators. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityAddLoopCollaboratorsBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot. bind casts the root to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnAddCollaborators;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomLinearLayout llCancel;

  @NonNull
  public final CustomLinearLayout llNoResult;

  @NonNull
  public final CustomLinearLayout llSearch;

  @NonNull
  public final CustomLinearLayout llShimmer;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final RelativeLayout rlNoMembers;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final CustomTextView tvHeader;

  @NonNull
  public final CustomTextView tvNoMembersText;

  @NonNull
  public final CustomTextView tvNoResult;

  /**
   * Stores the arguments without checking them. Only bind proves the views were found, so a caller
   * using this constructor directly must pass non-null views from the same hierarchy.
   */
  public ActivityAddLoopCollaboratorsBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnAddCollaborators, @NonNull CustomImageView ivBack, @NonNull CustomLinearLayout llCancel, @NonNull CustomLinearLayout llNoResult, @NonNull CustomLinearLayout llSearch, @NonNull CustomLinearLayout llShimmer, @NonNull RelativeLayout rlMain, @NonNull RelativeLayout rlNoMembers, @NonNull RecyclerView rvMembers, @NonNull CustomEditText searchView, @NonNull CustomTextView tvHeader, @NonNull CustomTextView tvNoMembersText, @NonNull CustomTextView tvNoResult) {
    this.rootView = rootView;
    this.btnAddCollaborators = btnAddCollaborators;
    this.ivBack = ivBack;
    this.llCancel = llCancel;
    this.llNoResult = llNoResult;
    this.llSearch = llSearch;
    this.llShimmer = llShimmer;
    this.rlMain = rlMain;
    this.rlNoMembers = rlNoMembers;
    this.rvMembers = rvMembers;
    this.searchView = searchView;
    this.tvHeader = tvHeader;
    this.tvNoMembersText = tvNoMembersText;
    this.tvNoResult = tvNoResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the exact view given to bind, not a copy and not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static ActivityAddLoopCollaboratorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from any
    // container until someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddLoopCollaboratorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent while the
    // view stays detached. Attaching by hand below keeps the returned root equal to the layout's
    // own top view rather than the parent.
    View root = inflater.inflate(R.layout.activity_add_loop_collaborators, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attaching, so if a view is missing the exception is thrown with root already
    // added to parent.
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityAddLoopCollaboratorsBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so that, when the block is left early, it holds the id whose
    // view was not found.
    int id;
    // Labeled block: every failed check breaks out to the throw after it, and only passing all
    // thirteen checks reaches the return.
    missingId: {
      id = R.id.btnAddCollaborators;
      // findChildViewById searches the views below rootView and returns null when the id is
      // absent. A view of another type under this id fails at this assignment with a
      // ClassCastException instead.
      CustomMaterialButton btnAddCollaborators = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCollaborators == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llCancel;
      CustomLinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.llNoResult;
      CustomLinearLayout llNoResult = ViewBindings.findChildViewById(rootView, id);
      if (llNoResult == null) {
        break missingId;
      }

      id = R.id.llSearch;
      CustomLinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.llShimmer;
      CustomLinearLayout llShimmer = ViewBindings.findChildViewById(rootView, id);
      if (llShimmer == null) {
        break missingId;
      }

      id = R.id.rlMain;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.rlNoMembers;
      RelativeLayout rlNoMembers = ViewBindings.findChildViewById(rootView, id);
      if (rlNoMembers == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.searchView;
      CustomEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      CustomTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvNoMembersText;
      CustomTextView tvNoMembersText = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMembersText == null) {
        break missingId;
      }

      id = R.id.tvNoResult;
      CustomTextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout. Arguments must follow the
      // constructor's order, and a swap between views of the same type, such as the three text
      // views, would still compile.
      return new ActivityAddLoopCollaboratorsBinding((LinearLayout) rootView, btnAddCollaborators, ivBack, llCancel, llNoResult, llSearch, llShimmer, rlMain, rlNoMembers, rvMembers, searchView, tvHeader, tvNoMembersText, tvNoResult);
    }
    // Turns the numeric id into its full resource name. For example, a null from the llSearch
    // lookup yields a name of the form package:id/llSearch.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
