/*
 * Binds the include_community_setup_done layout, a LinearLayout root with two text views, stepNo
 * and title. inflate creates the layout and optionally adds it to a parent before delegating to
 * bind. bind finds both views by id and either returns the binding or throws a
 * NullPointerException naming the missing one.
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
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of include_community_setup_done. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class IncludeCommunitySetupDoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView stepNo;

  @NonNull
  public final CustomTextView title;

  /**
   * Stores the references unchecked; stepNo and title share a type, so swapping the two arguments
   * compiles but binds each field to the other view.
   */
  public IncludeCommunitySetupDoneBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView stepNo, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.stepNo = stepNo;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCommunitySetupDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCommunitySetupDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's root; the parent only
    // lends layout params, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_community_setup_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static IncludeCommunitySetupDoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // stepNo is tried first, so when both views are missing the exception names stepNo and title
      // is never looked up.
      id = R.id.stepNo;
      CustomTextView stepNo = ViewBindings.findChildViewById(rootView, id);
      if (stepNo == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new IncludeCommunitySetupDoneBinding((LinearLayout) rootView, stepNo, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
