/*
 * Wraps the activity_view_profile layout, whose root must be a CustomLinearLayout containing a
 * FrameLayout with the id content. inflate builds the tree, and bind resolves that single child,
 * failing with the resource name when it is absent.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.ui.R;

public final class ActivityViewProfileBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  public ActivityViewProfileBinding(@NonNull CustomLinearLayout rootView,
      @NonNull FrameLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the inflater returns the layout root, which bind expects; attachment
    // happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_view_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one view is required. If rootView is not a ViewGroup, the lookup returns null and the
      // error names content.
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The CustomLinearLayout cast is the last step and throws ClassCastException for any other
      // root type.
      return new ActivityViewProfileBinding((CustomLinearLayout) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
