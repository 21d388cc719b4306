/*
 * Binds the activity_add_moderators layout to eleven typed, final view fields. The inflate
 * overloads create the view tree and delegate to bind, which finds each child under the root by id
 * and builds the binding through the constructor. Two of the fields are separate RecyclerViews,
 * and the binding keeps only references, with no logic of its own.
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
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import android.widget.RelativeLayout;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_add_moderators. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityAddModeratorsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. The cast in bind requires the layout's top element to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnAddModerators;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomLinearLayout llCancel;

  @NonNull
  public final CustomLinearLayout llNoResult;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final RecyclerView rvSearchMembers;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final CustomTextView tvHeader;

  @NonNull
  public final CustomTextView tvNoResult;

  @NonNull
  public final RelativeLayout rlNoMembers;

  @NonNull
  public final CustomTextView tvCommunityMembers;

  /**
   * Assigns each argument to its field without validation. The constructor's parameter order,
   * ending with rlNoMembers and tvCommunityMembers, matches the order bind resolves and passes
   * them.
   */
  public ActivityAddModeratorsBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnAddModerators, @NonNull CustomImageView ivBack, @NonNull CustomLinearLayout llCancel, @NonNull CustomLinearLayout llNoResult, @NonNull RecyclerView rvMembers, @NonNull RecyclerView rvSearchMembers, @NonNull CustomEditText searchView, @NonNull CustomTextView tvHeader, @NonNull CustomTextView tvNoResult, @NonNull RelativeLayout rlNoMembers, @NonNull CustomTextView tvCommunityMembers) {
    this.rootView = rootView;
    this.btnAddModerators = btnAddModerators;
    this.ivBack = ivBack;
    this.llCancel = llCancel;
    this.llNoResult = llNoResult;
    this.rvMembers = rvMembers;
    this.rvSearchMembers = rvSearchMembers;
    this.searchView = searchView;
    this.tvHeader = tvHeader;
    this.tvNoResult = tvNoResult;
    this.rlNoMembers = rlNoMembers;
    this.tvCommunityMembers = tvCommunityMembers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives back the root that bind was called with.
    return rootView;
  }

  @NonNull
  public static ActivityAddModeratorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddModeratorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. The parent, when given, only supplies layout params, so bind
    // receives the layout's root and not the container.
    View root = inflater.inflate(R.layout.activity_add_moderators, parent, false);
    // attachToParent true with a null parent ends in a NullPointerException on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a view is missing, bind throws after root has already been added to parent.
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityAddModeratorsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so it still holds the failing id after a break.
    int id;
    // A failed lookup breaks out of this block to the throw. Falling through every check is the
    // only path to the return.
    missingId: {
      id = R.id.btnAddModerators;
      CustomMaterialButton btnAddModerators = ViewBindings.findChildViewById(rootView, id);
      if (btnAddModerators == null) {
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

      // rvMembers and rvSearchMembers are both RecyclerViews and are resolved separately. Each id
      // must exist, even if only one list is shown at a time.
      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.rvSearchMembers;
      RecyclerView rvSearchMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchMembers == null) {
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

      id = R.id.tvNoResult;
      CustomTextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R.id.rlNoMembers;
      RelativeLayout rlNoMembers = ViewBindings.findChildViewById(rootView, id);
      if (rlNoMembers == null) {
        break missingId;
      }

      // Last lookup. A type mismatch here or anywhere above raises ClassCastException at the
      // assignment, not the missing-view exception.
      id = R.id.tvCommunityMembers;
      CustomTextView tvCommunityMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityMembers == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast fails. Swapping rvMembers and
      // rvSearchMembers, or any two text views, would compile but bind the wrong views.
      return new ActivityAddModeratorsBinding((LinearLayout) rootView, btnAddModerators, ivBack, llCancel, llNoResult, rvMembers, rvSearchMembers, searchView, tvHeader, tvNoResult, rlNoMembers, tvCommunityMembers);
    }
    // Resolves the id to its package:id/name form, for example package:id/rvSearchMembers when
    // that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends bind with a NullPointerException naming that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
