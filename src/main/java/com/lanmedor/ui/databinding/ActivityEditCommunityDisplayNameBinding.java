/*
 * Gives typed access to the views of the activity_edit_community_display_name layout. Both inflate
 * overloads inflate the layout and then call bind on the root. bind looks up four required ids
 * beneath that root. If all four are found, it wraps them with the root, cast to LinearLayout, in
 * a new binding; otherwise it throws, naming the first id it could not find.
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
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_edit_community_display_name. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditCommunityDisplayNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText etCommunityName;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivClearText;

  /**
   * Typed as a card view despite the tv prefix, so text view methods are not available on it.
   */
  @NonNull
  public final CustomMaterialCardView tvDone;

  public ActivityEditCommunityDisplayNameBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText etCommunityName, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivClearText, @NonNull CustomMaterialCardView tvDone) {
    this.rootView = rootView;
    this.etCommunityName = etCommunityName;
    this.ivBack = ivBack;
    this.ivClearText = ivClearText;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCommunityDisplayNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCommunityDisplayNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, because false is passed; parent only supplies
    // layout params. When attachToParent is true the root is added here before bind, and a null
    // parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit_community_display_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditCommunityDisplayNameBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a break leaves the labeled block it still holds the id
    // that failed. For example, if ivClearText is missing, the first two lookups succeed, id is
    // R.id.ivClearText at the break, and the message names it.
    int id;
    missingId: {
      id = R.id.etCommunityName;
      CustomEditText etCommunityName = ViewBindings.findChildViewById(rootView, id);
      if (etCommunityName == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClearText;
      CustomImageView ivClearText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearText == null) {
        break missingId;
      }

      id = R.id.tvDone;
      CustomMaterialCardView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. A root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ActivityEditCommunityDisplayNameBinding((LinearLayout) rootView, etCommunityName, ivBack, ivClearText, tvDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
