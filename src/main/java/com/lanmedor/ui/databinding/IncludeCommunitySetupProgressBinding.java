/*
 * Binds the include_community_setup_progress layout: a LinearLayout root holding a
 * CircleProgressView, a nested LinearLayout and a text view. inflate builds the layout, adds it to
 * the parent only when asked, and passes the root to bind. bind fetches the three views by id in
 * field order. It returns a binding, or throws a NullPointerException with the resource name of
 * the first one absent.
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
import com.lanmedor.ui.ui.customview.CircleProgressView;
import com.lanmedor.ui.R;

/**
 * Holds the views of include_community_setup_progress. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class IncludeCommunitySetupProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleProgressView circleProgress;

  /**
   * A LinearLayout found below the root, distinct from rootView; since lookups skip the root
   * itself, giving the root this id would not satisfy it.
   */
  @NonNull
  public final LinearLayout layoutStepUpProgress;

  @NonNull
  public final CustomTextView nextStepTitle;

  public IncludeCommunitySetupProgressBinding(@NonNull LinearLayout rootView, @NonNull CircleProgressView circleProgress, @NonNull LinearLayout layoutStepUpProgress, @NonNull CustomTextView nextStepTitle) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.layoutStepUpProgress = layoutStepUpProgress;
    this.nextStepTitle = nextStepTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCommunitySetupProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCommunitySetupProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_community_setup_progress, parent, false);
    // With attachToParent true the parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static IncludeCommunitySetupProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the view under this id is not a CircleProgressView, the typed assignment throws
      // ClassCastException rather than breaking out to the message below.
      id = R.id.circleProgress;
      CircleProgressView circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.layoutStepUpProgress;
      LinearLayout layoutStepUpProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutStepUpProgress == null) {
        break missingId;
      }

      id = R.id.nextStepTitle;
      CustomTextView nextStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextStepTitle == null) {
        break missingId;
      }

      return new IncludeCommunitySetupProgressBinding((LinearLayout) rootView, circleProgress, layoutStepUpProgress, nextStepTitle);
    }
    // Reached only through a break; id then holds the failed lookup's id, and getResourceName
    // gives its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
