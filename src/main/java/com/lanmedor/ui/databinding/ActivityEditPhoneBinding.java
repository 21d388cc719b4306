/*
 * Inflates or wraps the activity_edit_phone layout and exposes its root LinearLayout and ten child
 * views as typed final fields. Either inflate overload inflates the layout and passes the root to
 * bind. bind finds each child by id and passes them to the constructor in declaration order. bind
 * can also be called directly on a view tree inflated elsewhere, as long as its root is a
 * LinearLayout that holds every required id. A missing child ends construction with a
 * NullPointerException, so no binding is ever returned with a null field.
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
import com.lanmedor.core.ui.customview.CountryCodePicker;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_edit_phone. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditPhoneBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as LinearLayout rather
   * than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CountryCodePicker codePicker;

  @NonNull
  public final CustomMaterialCardView cvPhone;

  @NonNull
  public final CustomEditText etMobileNo;

  @NonNull
  public final CustomImageView ivClearText;

  @NonNull
  public final CustomLinearLayout llBack;

  @NonNull
  public final CustomTextView tvEditPhoneDesc;

  @NonNull
  public final CustomTextView tvPhoneAlreadyVerified;

  @NonNull
  public final CustomTextView txtCountryCode;

  @NonNull
  public final CustomTextView txtInvalidPhoneError;

  /**
   * Stores each argument as given, with no checks, so the non-null promise depends on the caller;
   * bind passes only views it has already checked for null.
   */
  public ActivityEditPhoneBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnContinue, @NonNull CountryCodePicker codePicker, @NonNull CustomMaterialCardView cvPhone, @NonNull CustomEditText etMobileNo, @NonNull CustomImageView ivClearText, @NonNull CustomLinearLayout llBack, @NonNull CustomTextView tvEditPhoneDesc, @NonNull CustomTextView tvPhoneAlreadyVerified, @NonNull CustomTextView txtCountryCode, @NonNull CustomTextView txtInvalidPhoneError) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.codePicker = codePicker;
    this.cvPhone = cvPhone;
    this.etMobileNo = etMobileNo;
    this.ivClearText = ivClearText;
    this.llBack = llBack;
    this.tvEditPhoneDesc = tvEditPhoneDesc;
    this.tvPhoneAlreadyVerified = tvPhoneAlreadyVerified;
    this.txtCountryCode = txtCountryCode;
    this.txtInvalidPhoneError = txtInvalidPhoneError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into layout params
   * until the caller adds the root to a container.
   */
  @NonNull
  public static ActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards, so bind receives the
    // layout root rather than the parent; a non-null parent still lets the inflater build matching
    // layout params.
    View root = inflater.inflate(R.layout.activity_edit_phone, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditPhoneBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so on a break it still holds the id of the view that was just
    // found missing.
    int id;
    missingId: {
      id = R.id.btnContinue;
      // The generic result is cast to the local's type on assignment, so a view with this id but a
      // different class throws ClassCastException here instead of breaking out.
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        // Leaves the labeled block at once, so the views after this one are never looked up.
        break missingId;
      }

      id = R.id.codePicker;
      CountryCodePicker codePicker = ViewBindings.findChildViewById(rootView, id);
      if (codePicker == null) {
        break missingId;
      }

      id = R.id.cvPhone;
      CustomMaterialCardView cvPhone = ViewBindings.findChildViewById(rootView, id);
      if (cvPhone == null) {
        break missingId;
      }

      id = R.id.etMobileNo;
      CustomEditText etMobileNo = ViewBindings.findChildViewById(rootView, id);
      if (etMobileNo == null) {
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

      id = R.id.tvEditPhoneDesc;
      CustomTextView tvEditPhoneDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEditPhoneDesc == null) {
        break missingId;
      }

      id = R.id.tvPhoneAlreadyVerified;
      CustomTextView tvPhoneAlreadyVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneAlreadyVerified == null) {
        break missingId;
      }

      id = R.id.txtCountryCode;
      CustomTextView txtCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCountryCode == null) {
        break missingId;
      }

      id = R.id.txtInvalidPhoneError;
      CustomTextView txtInvalidPhoneError = ViewBindings.findChildViewById(rootView, id);
      if (txtInvalidPhoneError == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if the
      // bound tree's root is not a LinearLayout.
      return new ActivityEditPhoneBinding((LinearLayout) rootView, btnContinue, codePicker, cvPhone, etMobileNo, ivClearText, llBack, tvEditPhoneDesc, tvPhoneAlreadyVerified, txtCountryCode, txtInvalidPhoneError);
    }
    // Example: if btnContinue, codePicker and cvPhone are found but etMobileNo is not, id still
    // holds R.id.etMobileNo. The resource name is then a package-qualified string ending in
    // id/etMobileNo, so the message names the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for whichever view is missing first; nothing is returned, so callers never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
