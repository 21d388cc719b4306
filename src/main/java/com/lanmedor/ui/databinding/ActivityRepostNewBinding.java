/*
 * Wraps the activity_repost_new layout as a LinearLayout root plus eight required child views held
 * in final fields. Inflating always goes through bind. bind looks the ids up in a fixed sequence
 * and either returns the filled holder or throws a NullPointerException with the first id it could
 * not find.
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
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_repost_new. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityRepostNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLinearLayout llCancel;

  @NonNull
  public final CustomLinearLayout llNoData;

  @NonNull
  public final CustomLinearLayout llNoSearch;

  @NonNull
  public final CustomLinearLayout llRepostClose;

  @NonNull
  public final CustomLinearLayout llRepostMain;

  @NonNull
  public final RecyclerView rvCommunities;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final CustomTextView tvNoResult;

  /**
   * Five arguments in a row are CustomLinearLayout, so only their order ties each one to its
   * field; a swap compiles without complaint.
   */
  public ActivityRepostNewBinding(@NonNull LinearLayout rootView, @NonNull CustomLinearLayout llCancel, @NonNull CustomLinearLayout llNoData, @NonNull CustomLinearLayout llNoSearch, @NonNull CustomLinearLayout llRepostClose, @NonNull CustomLinearLayout llRepostMain, @NonNull RecyclerView rvCommunities, @NonNull CustomEditText searchView, @NonNull CustomTextView tvNoResult) {
    this.rootView = rootView;
    this.llCancel = llCancel;
    this.llNoData = llNoData;
    this.llNoSearch = llNoSearch;
    this.llRepostClose = llRepostClose;
    this.llRepostMain = llRepostMain;
    this.rvCommunities = rvCommunities;
    this.searchView = searchView;
    this.tvNoResult = tvNoResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepostNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a root with no parent: no layout parameters from a container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepostNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned view is the layout root; parent only provides layout
    // parameters here.
    View root = inflater.inflate(R.layout.activity_repost_new, parent, false);
    // Adds the root itself when asked. This needs parent to be non-null, and it runs before bind
    // can fail, so a failed bind leaves the root attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityRepostNewBinding bind(@NonNull View rootView) {
    int id;
    // Each null check jumps past the return to the throw below. id is updated before every lookup,
    // so it names the view that failed.
    missingId: {
      id = R.id.llCancel;
      CustomLinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.llNoData;
      CustomLinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      id = R.id.llNoSearch;
      CustomLinearLayout llNoSearch = ViewBindings.findChildViewById(rootView, id);
      if (llNoSearch == null) {
        break missingId;
      }

      id = R.id.llRepostClose;
      CustomLinearLayout llRepostClose = ViewBindings.findChildViewById(rootView, id);
      if (llRepostClose == null) {
        break missingId;
      }

      id = R.id.llRepostMain;
      CustomLinearLayout llRepostMain = ViewBindings.findChildViewById(rootView, id);
      if (llRepostMain == null) {
        break missingId;
      }

      id = R.id.rvCommunities;
      RecyclerView rvCommunities = ViewBindings.findChildViewById(rootView, id);
      if (rvCommunities == null) {
        break missingId;
      }

      id = R.id.searchView;
      // A view under searchView that is not a CustomEditText fails the implicit cast on this
      // assignment with ClassCastException.
      CustomEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tvNoResult;
      CustomTextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      // Only reached with all eight views found; the LinearLayout cast fails if the root has
      // another class.
      return new ActivityRepostNewBinding((LinearLayout) rootView, llCancel, llNoData, llNoSearch, llRepostClose, llRepostMain, rvCommunities, searchView, tvNoResult);
    }
    // Builds the message from the resource name of the last id tried. For example, when llCancel
    // is present and llNoData is not, it reads package:id/llNoData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
