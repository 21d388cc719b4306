/*
 * Binds the activity_add_via_phone_number layout to seven typed view fields, including a
 * CountryCodePicker and a CustomEditText. inflate builds the tree and calls bind. bind resolves
 * each id under the root in turn and constructs the binding only if all seven are present. No
 * state is kept besides the view references.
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
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_add_via_phone_number. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityAddViaPhoneNumberBinding implements ViewBinding {
  /**
   * The layout's top view, which bind casts to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView btnAddParticipant;

  @NonNull
  public final CountryCodePicker codePicker;

  @NonNull
  public final CustomEditText etMobileNo;

  @NonNull
  public final CustomLinearLayout llPhoneNoClose;

  @NonNull
  public final CustomTextView tvAlreadyAdded;

  @NonNull
  public final CustomTextView tvCountryCode;

  @NonNull
  public final CustomTextView tvInvalidPhone;

  /**
   * Trusts its arguments. Only bind checks them for null before calling this.
   */
  public ActivityAddViaPhoneNumberBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView btnAddParticipant, @NonNull CountryCodePicker codePicker, @NonNull CustomEditText etMobileNo, @NonNull CustomLinearLayout llPhoneNoClose, @NonNull CustomTextView tvAlreadyAdded, @NonNull CustomTextView tvCountryCode, @NonNull CustomTextView tvInvalidPhone) {
    this.rootView = rootView;
    this.btnAddParticipant = btnAddParticipant;
    this.codePicker = codePicker;
    this.etMobileNo = etMobileNo;
    this.llPhoneNoClose = llPhoneNoClose;
    this.tvAlreadyAdded = tvAlreadyAdded;
    this.tvCountryCode = tvCountryCode;
    this.tvInvalidPhone = tvInvalidPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same instance as the root given to bind.
    return rootView;
  }

  @NonNull
  public static ActivityAddViaPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddViaPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given. The parent only supplies layout params here,
    // and attaching happens below.
    View root = inflater.inflate(R.layout.activity_add_via_phone_number, parent, false);
    // Requires parent to be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityAddViaPhoneNumberBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the view that was not found.
    int id;
    // Each null result breaks to the throw after this block, and the return inside it runs only
    // when all seven views were found.
    missingId: {
      id = R.id.btnAddParticipant;
      CustomMaterialCardView btnAddParticipant = ViewBindings.findChildViewById(rootView, id);
      if (btnAddParticipant == null) {
        break missingId;
      }

      id = R.id.codePicker;
      // CountryCodePicker is looked up like any other view. A different view type under codePicker
      // fails here with ClassCastException.
      CountryCodePicker codePicker = ViewBindings.findChildViewById(rootView, id);
      if (codePicker == null) {
        break missingId;
      }

      id = R.id.etMobileNo;
      CustomEditText etMobileNo = ViewBindings.findChildViewById(rootView, id);
      if (etMobileNo == null) {
        break missingId;
      }

      id = R.id.llPhoneNoClose;
      CustomLinearLayout llPhoneNoClose = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNoClose == null) {
        break missingId;
      }

      id = R.id.tvAlreadyAdded;
      CustomTextView tvAlreadyAdded = ViewBindings.findChildViewById(rootView, id);
      if (tvAlreadyAdded == null) {
        break missingId;
      }

      id = R.id.tvCountryCode;
      CustomTextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tvInvalidPhone;
      CustomTextView tvInvalidPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidPhone == null) {
        break missingId;
      }

      // Casting the root fails unless the layout's top element is a LinearLayout.
      return new ActivityAddViaPhoneNumberBinding((LinearLayout) rootView, btnAddParticipant, codePicker, etMobileNo, llPhoneNoClose, tvAlreadyAdded, tvCountryCode, tvInvalidPhone);
    }
    // For a missing tvInvalidPhone, id is R.id.tvInvalidPhone, and this yields a name of the form
    // package:id/tvInvalidPhone.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails bind with a NullPointerException carrying that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
