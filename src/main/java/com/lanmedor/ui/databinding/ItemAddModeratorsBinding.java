/*
 * Wraps the item_add_moderators layout, exposing its linear-layout root and one text view. inflate
 * parses the layout and passes the root to bind. bind looks up that text view and either builds
 * the binding or throws, naming the missing id.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class ItemAddModeratorsBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomTextView tvInviteMemberText;

  public ItemAddModeratorsBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomTextView tvInviteMemberText) {
    this.rootView = rootView;
    this.tvInviteMemberText = tvInviteMemberText;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddModeratorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddModeratorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only lends layout params; attaching, if requested,
    // is a separate addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_add_moderators, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddModeratorsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvInviteMemberText;
      CustomTextView tvInviteMemberText = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteMemberText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CustomLinearLayout. Any other root throws
      // ClassCastException here rather than the missing-view error.
      return new ItemAddModeratorsBinding((CustomLinearLayout) rootView, tvInviteMemberText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
