/*
 * Inflates or wraps the layout_profile_popup layout and binds its ConstraintLayout root with five
 * required children, one of them a DisplayPictureView. inflate builds the view tree and hands it
 * to bind. bind checks each id in order, then calls the private constructor, so every field is
 * non-null. The first missing child stops binding with a NullPointerException naming its resource.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.R;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for layout_profile_popup (written in the generated form). */
public final class LayoutProfilePopupBinding implements ViewBinding {
  /**
   * The root is a ConstraintLayout, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomLinearLayout llAccountSettings;

  /**
   * Typed as DisplayPictureView, so the view under this id must be that class or a subclass;
   * another class makes bind throw ClassCastException instead of returning null.
   */
  @NonNull
  public final DisplayPictureView llDp;

  @NonNull
  public final CustomLinearLayout llLogout;

  @NonNull
  public final CustomLinearLayout llViewProfile;

  @NonNull
  public final CustomTextView tvEmail;

  private LayoutProfilePopupBinding(@NonNull ConstraintLayout rootView, @NonNull CustomLinearLayout llAccountSettings, @NonNull DisplayPictureView llDp, @NonNull CustomLinearLayout llLogout, @NonNull CustomLinearLayout llViewProfile, @NonNull CustomTextView tvEmail) {
    this.rootView = rootView;
    this.llAccountSettings = llAccountSettings;
    this.llDp = llDp;
    this.llLogout = llLogout;
    this.llViewProfile = llViewProfile;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProfilePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProfilePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false here and applied afterwards with addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_profile_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProfilePopupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block collects the failures: any null lookup breaks out with id set to that
    // view's id; a missing tvEmail, checked last, is reported only after the other four were
    // found.
    missingId: {
      id = R.id.llAccountSettings;
      CustomLinearLayout llAccountSettings = ViewBindings.findChildViewById(rootView, id);
      if (llAccountSettings == null) {
        break missingId;
      }

      id = R.id.llDp;
      DisplayPictureView llDp = ViewBindings.findChildViewById(rootView, id);
      if (llDp == null) {
        break missingId;
      }

      id = R.id.llLogout;
      CustomLinearLayout llLogout = ViewBindings.findChildViewById(rootView, id);
      if (llLogout == null) {
        break missingId;
      }

      id = R.id.llViewProfile;
      CustomLinearLayout llViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (llViewProfile == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      CustomTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new LayoutProfilePopupBinding((ConstraintLayout) rootView, llAccountSettings, llDp, llLogout, llViewProfile, tvEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message shows the package:id/name form of the failing id rather than its int value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
