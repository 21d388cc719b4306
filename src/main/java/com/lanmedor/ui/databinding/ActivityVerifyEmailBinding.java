/*
 * Holds typed references to the views of the activity_verify_email layout. The inflate overloads
 * build the view tree from that layout resource and pass its root to bind. bind looks up each
 * required child by id and fails on the first one that is absent; otherwise it constructs the
 * binding. bind can also be given a root that was inflated elsewhere. Every field is final and is
 * set once by the constructor.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class ActivityVerifyEmailBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnOpenEmail;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomTextView tvDescEmailVerify;

  @NonNull
  public final CustomTextView tvLabelEmailResend;

  @NonNull
  public final CustomTextView tvResendEmail;

  @NonNull
  public final CustomTextView tvTimer;

  public ActivityVerifyEmailBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomMaterialButton btnOpenEmail, @NonNull CustomImageView ivBack,
      @NonNull CustomTextView tvDescEmailVerify, @NonNull CustomTextView tvLabelEmailResend,
      @NonNull CustomTextView tvResendEmail, @NonNull CustomTextView tvTimer) {
    this.rootView = rootView;
    this.btnOpenEmail = btnOpenEmail;
    this.ivBack = ivBack;
    this.tvDescEmailVerify = tvDescEmailVerify;
    this.tvLabelEmailResend = tvLabelEmailResend;
    this.tvResendEmail = tvResendEmail;
    this.tvTimer = tvTimer;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and the caller must place getRoot() in a
    // window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent only supplies layout params,
    // and attaching on the next lines keeps the return value the layout's own root instead of the
    // parent.
    View root = inflater.inflate(R.layout.activity_verify_email, parent, false);
    // A true attachToParent needs a non-null parent; the one-argument overload always passes
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyEmailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so if both ivBack and tvTimer are
      // absent the message names ivBack only.
      id = R.id.btnOpenEmail;
      CustomMaterialButton btnOpenEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenEmail == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvDescEmailVerify;
      CustomTextView tvDescEmailVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvDescEmailVerify == null) {
        break missingId;
      }

      id = R.id.tvLabelEmailResend;
      CustomTextView tvLabelEmailResend = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelEmailResend == null) {
        break missingId;
      }

      id = R.id.tvResendEmail;
      CustomTextView tvResendEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvResendEmail == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      CustomTextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CustomLinearLayout, and it runs
      // only after all six lookups have succeeded.
      return new ActivityVerifyEmailBinding((CustomLinearLayout) rootView, btnOpenEmail, ivBack,
          tvDescEmailVerify, tvLabelEmailResend, tvResendEmail, tvTimer);
    }
    // Reached only by a break, with id still holding the lookup that failed; getResourceName gives
    // its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
