/*
 * Binds the activity_cbwalkthrough layout to three typed views. Both inflate overloads end in
 * bind, which looks up each id below the root and constructs the binding only when all three views
 * exist.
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
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_cbwalkthrough. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityCbwalkthroughBinding implements ViewBinding {
  /**
   * Returned by getRoot. It must be a LinearLayout because bind casts it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnRequest;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final CustomTextView tvNotNow;

  /**
   * Assigns the views without checks. bind has already ruled out nulls.
   */
  public ActivityCbwalkthroughBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnRequest, @NonNull CustomImageView ivClose, @NonNull CustomTextView tvNotNow) {
    this.rootView = rootView;
    this.btnRequest = btnRequest;
    this.ivClose = ivClose;
    this.tvNotNow = tvNotNow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCbwalkthroughBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCbwalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so attaching happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_cbwalkthrough, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityCbwalkthroughBinding bind(@NonNull View rootView) {
    // Holds the id being resolved, so the throw can report it.
    int id;
    // A missing view breaks to the throw. Only the fall-through after all three checks returns a
    // binding.
    missingId: {
      id = R.id.btnRequest;
      CustomMaterialButton btnRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnRequest == null) {
        break missingId;
      }

      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvNotNow;
      CustomTextView tvNotNow = ViewBindings.findChildViewById(rootView, id);
      if (tvNotNow == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ActivityCbwalkthroughBinding((LinearLayout) rootView, btnRequest, ivClose, tvNotNow);
    }
    // Produces the resource name of the missing id, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
