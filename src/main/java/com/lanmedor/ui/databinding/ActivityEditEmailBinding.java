/*
 * Gives typed access to the views of the activity_edit_email layout. These are a button, a
 * checkbox, an email entry with its card, clear icon and error text, a back row and several text
 * views. Both inflate overloads end in bind, which looks up ten required ids in alphabetical
 * order. bind either returns a complete binding around the root LinearLayout or throws
 * NullPointerException naming the first missing id. Instances share no state; each wraps only the
 * tree it was built from.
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
import com.lanmedor.core.ui.customview.CustomCheckBox;
import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_edit_email. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomCheckBox checkboxMarketing;

  @NonNull
  public final CustomMaterialCardView cvEmail;

  /**
   * Typed as CustomEditTextWithError, so the view with this id must be that class or a subclass,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final CustomEditTextWithError etEmail;

  @NonNull
  public final CustomImageView ivClearText;

  /**
   * The back control here is a CustomLinearLayout, so click handling is set on a layout rather
   * than on an image view.
   */
  @NonNull
  public final CustomLinearLayout llBack;

  @NonNull
  public final CustomTextView tvEditEmailDesc;

  @NonNull
  public final CustomTextView tvEmailAlreadyVerified;

  @NonNull
  public final CustomTextView tvEmailError;

  @NonNull
  public final CustomTextView tvMarketing;

  /**
   * Parameters follow field order, and nothing is checked here; only bind guarantees that every
   * view is present.
   */
  public ActivityEditEmailBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnContinue, @NonNull CustomCheckBox checkboxMarketing, @NonNull CustomMaterialCardView cvEmail, @NonNull CustomEditTextWithError etEmail, @NonNull CustomImageView ivClearText, @NonNull CustomLinearLayout llBack, @NonNull CustomTextView tvEditEmailDesc, @NonNull CustomTextView tvEmailAlreadyVerified, @NonNull CustomTextView tvEmailError, @NonNull CustomTextView tvMarketing) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.checkboxMarketing = checkboxMarketing;
    this.cvEmail = cvEmail;
    this.etEmail = etEmail;
    this.ivClearText = ivClearText;
    this.llBack = llBack;
    this.tvEditEmailDesc = tvEditEmailDesc;
    this.tvEmailAlreadyVerified = tvEmailAlreadyVerified;
    this.tvEmailError = tvEmailError;
    this.tvMarketing = tvMarketing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. When
    // attachToParent is true, the root is added below before bind, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditEmailBinding bind(@NonNull View rootView) {
    // id is updated before every lookup. If etEmail were missing, the first three lookups would
    // succeed, id would be R.id.etEmail at the break, and the message would name it.
    int id;
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.checkboxMarketing;
      CustomCheckBox checkboxMarketing = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMarketing == null) {
        break missingId;
      }

      id = R.id.cvEmail;
      CustomMaterialCardView cvEmail = ViewBindings.findChildViewById(rootView, id);
      if (cvEmail == null) {
        break missingId;
      }

      // A view with this id that is a plain CustomEditText, or any class other than
      // CustomEditTextWithError or a subclass of it, throws ClassCastException here rather than
      // breaking.
      id = R.id.etEmail;
      CustomEditTextWithError etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.ivClearText;
      CustomImageView ivClearText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearText == null) {
        break missingId;
      }

      id = R.id.llBack;
      CustomLinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.tvEditEmailDesc;
      CustomTextView tvEditEmailDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEditEmailDesc == null) {
        break missingId;
      }

      id = R.id.tvEmailAlreadyVerified;
      CustomTextView tvEmailAlreadyVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailAlreadyVerified == null) {
        break missingId;
      }

      id = R.id.tvEmailError;
      CustomTextView tvEmailError = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailError == null) {
        break missingId;
      }

      id = R.id.tvMarketing;
      CustomTextView tvMarketing = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketing == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException.
      return new ActivityEditEmailBinding((LinearLayout) rootView, btnContinue, checkboxMarketing, cvEmail, etEmail, ivClearText, llBack, tvEditEmailDesc, tvEmailAlreadyVerified, tvEmailError, tvMarketing);
    }
    // Turns the stored id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
