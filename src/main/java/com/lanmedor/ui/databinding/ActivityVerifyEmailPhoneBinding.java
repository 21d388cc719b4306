/*
 * Gives typed access to the views of the activity_verify_email_phone layout. Either inflate
 * overload creates the tree from the layout and hands its root to bind. bind runs eleven child
 * lookups in a fixed order and stops at the first missing id; otherwise it passes the root and all
 * found views to the constructor. Each public field is final and is non-null once bind returns.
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

import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.core.ui.customview.OtpView;
import com.lanmedor.ui.R;

public final class ActivityVerifyEmailPhoneBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnVerify;

  @NonNull
  public final CircleImageView ivGenuinLogo;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final OtpView otpView;

  @NonNull
  public final CustomTextView tvEmailPhone;

  @NonNull
  public final CustomTextView tvHeader;

  @NonNull
  public final CustomTextView tvOTPTimer;

  @NonNull
  public final CustomTextView tvSubHeader;

  @NonNull
  public final CustomTextView txtDidntConnect;

  @NonNull
  public final CustomTextView txtInvalidOtpError;

  /**
   * Declared as plain View, so any view class carrying the viewHeader id satisfies bind.
   */
  @NonNull
  public final View viewHeader;

  public ActivityVerifyEmailPhoneBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomMaterialButton btnVerify, @NonNull CircleImageView ivGenuinLogo,
      @NonNull LinearLayout llBack, @NonNull OtpView otpView, @NonNull CustomTextView tvEmailPhone,
      @NonNull CustomTextView tvHeader, @NonNull CustomTextView tvOTPTimer,
      @NonNull CustomTextView tvSubHeader, @NonNull CustomTextView txtDidntConnect,
      @NonNull CustomTextView txtInvalidOtpError, @NonNull View viewHeader) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.ivGenuinLogo = ivGenuinLogo;
    this.llBack = llBack;
    this.otpView = otpView;
    this.tvEmailPhone = tvEmailPhone;
    this.tvHeader = tvHeader;
    this.tvOTPTimer = tvOTPTimer;
    this.tvSubHeader = tvSubHeader;
    this.txtDidntConnect = txtDidntConnect;
    this.txtInvalidOtpError = txtInvalidOtpError;
    this.viewHeader = viewHeader;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyEmailPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyEmailPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here. A parent, when given, only shapes the root's layout params, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_verify_email_phone, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyEmailPhoneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order decides the reported error: if otpView and viewHeader were both missing, id would
      // hold otpView's value when the block breaks, since the viewHeader lookup is never reached.
      id = R.id.btnVerify;
      // findChildViewById searches below rootView rather than rootView itself. It returns null
      // when rootView is not a ViewGroup, in which case this first check breaks and the error
      // names btnVerify.
      CustomMaterialButton btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.ivGenuinLogo;
      CircleImageView ivGenuinLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivGenuinLogo == null) {
        break missingId;
      }

      id = R.id.llBack;
      LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.otpView;
      // The found view is cast to OtpView at this assignment, so a view with this id but of
      // another class throws ClassCastException rather than being reported missing.
      OtpView otpView = ViewBindings.findChildViewById(rootView, id);
      if (otpView == null) {
        break missingId;
      }

      id = R.id.tvEmailPhone;
      CustomTextView tvEmailPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailPhone == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      CustomTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvOTPTimer;
      CustomTextView tvOTPTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvOTPTimer == null) {
        break missingId;
      }

      id = R.id.tvSubHeader;
      CustomTextView tvSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSubHeader == null) {
        break missingId;
      }

      id = R.id.txtDidntConnect;
      CustomTextView txtDidntConnect = ViewBindings.findChildViewById(rootView, id);
      if (txtDidntConnect == null) {
        break missingId;
      }

      id = R.id.txtInvalidOtpError;
      CustomTextView txtInvalidOtpError = ViewBindings.findChildViewById(rootView, id);
      if (txtInvalidOtpError == null) {
        break missingId;
      }

      id = R.id.viewHeader;
      View viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      // Argument order matches the constructor's parameter list; the cast of the root to
      // CustomLinearLayout happens only after every lookup has succeeded.
      return new ActivityVerifyEmailPhoneBinding((CustomLinearLayout) rootView, btnVerify,
          ivGenuinLogo, llBack, otpView, tvEmailPhone, tvHeader, tvOTPTimer, tvSubHeader,
          txtDidntConnect, txtInvalidOtpError, viewHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, so no field
    // can end up null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
