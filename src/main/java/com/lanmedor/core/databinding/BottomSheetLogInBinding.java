/*
 * Gives typed access to the 23 child views of the bottom_sheet_log_in layout and to its
 * LinearLayout root. inflate creates the layout and hands the root to bind, and bind can also take
 * a root inflated elsewhere. bind looks up every child in a fixed order and stops at the first one
 * it cannot find. So either all 23 fields are set, or no binding is returned and a
 * NullPointerException names the missing id. The fields are public and final, so callers read them
 * directly but cannot replace them.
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
import android.widget.LinearLayout;
import com.lanmedor.core.ui.customview.CountryCodePicker;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.core.ui.customview.OtpView;

/** Binding for bottom_sheet_log_in (written in the generated form). */
public final class BottomSheetLogInBinding implements ViewBinding {
  /**
   * The inflated LinearLayout itself. Unlike the other fields it is private and is reached only
   * through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, this is set once from bind's lookup of the id with the same
   * name. It is non-null afterwards, because bind throws rather than store a missing view.
   */
  @NonNull
  public final CustomMaterialButton btnBrandLogin;

  @NonNull
  public final CustomMaterialButton btnLogin;

  @NonNull
  public final CustomMaterialButton btnProfileContinue;

  /**
   * bind assigns the lookup result to the CountryCodePicker type. So a view of another class under
   * R.id.codePicker fails with a ClassCastException, not with a missing-view error.
   */
  @NonNull
  public final CountryCodePicker codePicker;

  @NonNull
  public final CustomMaterialCardView cvLoginWithGoogle;

  @NonNull
  public final CustomEditTextWithError etEmail;

  @NonNull
  public final CustomEditText etMobileNo;

  @NonNull
  public final CustomLinearLayout llAuthViaPhone;

  @NonNull
  public final CustomLinearLayout llBackLayout;

  @NonNull
  public final CustomLinearLayout llCloseLayout;

  @NonNull
  public final CustomLinearLayout llPassword;

  @NonNull
  public final CustomLinearLayout llSignup;

  @NonNull
  public final CustomLinearLayout llSwitchToEmail;

  @NonNull
  public final CustomLinearLayout llSwitchToPhone;

  @NonNull
  public final OtpView otpView;

  /**
   * Looked up as a CustomMaterialCardView, the same type as cvLoginWithGoogle; only their ids tell
   * the two apart.
   */
  @NonNull
  public final CustomMaterialCardView phoneLayout;

  @NonNull
  public final CustomTextView tvGenericError;

  @NonNull
  public final CustomTextView tvInvalidPhone;

  @NonNull
  public final CustomTextView tvOTPTimer;

  @NonNull
  public final CustomTextView tvOtpSentInfo;

  @NonNull
  public final CustomTextView tvPhoneEmail;

  @NonNull
  public final CustomTextView txtDidntConnect;

  @NonNull
  public final CustomTextView txtInvalidOtpError;

  /**
   * Private, so instances come only from bind, which passes each view after checking that it is
   * non-null.
   */
  private BottomSheetLogInBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnBrandLogin, @NonNull CustomMaterialButton btnLogin, @NonNull CustomMaterialButton btnProfileContinue, @NonNull CountryCodePicker codePicker, @NonNull CustomMaterialCardView cvLoginWithGoogle, @NonNull CustomEditTextWithError etEmail, @NonNull CustomEditText etMobileNo, @NonNull CustomLinearLayout llAuthViaPhone, @NonNull CustomLinearLayout llBackLayout, @NonNull CustomLinearLayout llCloseLayout, @NonNull CustomLinearLayout llPassword, @NonNull CustomLinearLayout llSignup, @NonNull CustomLinearLayout llSwitchToEmail, @NonNull CustomLinearLayout llSwitchToPhone, @NonNull OtpView otpView, @NonNull CustomMaterialCardView phoneLayout, @NonNull CustomTextView tvGenericError, @NonNull CustomTextView tvInvalidPhone, @NonNull CustomTextView tvOTPTimer, @NonNull CustomTextView tvOtpSentInfo, @NonNull CustomTextView tvPhoneEmail, @NonNull CustomTextView txtDidntConnect, @NonNull CustomTextView txtInvalidOtpError) {
    this.rootView = rootView;
    this.btnBrandLogin = btnBrandLogin;
    this.btnLogin = btnLogin;
    this.btnProfileContinue = btnProfileContinue;
    this.codePicker = codePicker;
    this.cvLoginWithGoogle = cvLoginWithGoogle;
    this.etEmail = etEmail;
    this.etMobileNo = etMobileNo;
    this.llAuthViaPhone = llAuthViaPhone;
    this.llBackLayout = llBackLayout;
    this.llCloseLayout = llCloseLayout;
    this.llPassword = llPassword;
    this.llSignup = llSignup;
    this.llSwitchToEmail = llSwitchToEmail;
    this.llSwitchToPhone = llSwitchToPhone;
    this.otpView = otpView;
    this.phoneLayout = phoneLayout;
    this.tvGenericError = tvGenericError;
    this.tvInvalidPhone = tvInvalidPhone;
    this.tvOTPTimer = tvOTPTimer;
    this.tvOtpSentInfo = tvOtpSentInfo;
    this.tvPhoneEmail = tvPhoneEmail;
    this.txtDidntConnect = txtDidntConnect;
    this.txtInvalidOtpError = txtInvalidOtpError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes get no parent to be
   * resolved against.
   */
  @NonNull
  public static BottomSheetLogInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLogInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets LayoutInflater read the root's layout
    // attributes against that parent without adding it. Adding is then left to attachToParent.
    View root = inflater.inflate(R.layout.bottom_sheet_log_in, parent, false);
    // A true attachToParent with a null parent throws at addView, so callers that attach must
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so the view is already in parent if a missing child makes bind
    // throw.
    return bind(root);
  }

  @NonNull
  public static BottomSheetLogInBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each of the 23 lookups, so a break leaves it on the first id not
    // found. For example, if R.id.tvOTPTimer is absent, the 18 lookups before it succeed and id
    // becomes R.id.tvOTPTimer. Its lookup then returns null, and control jumps past the block with
    // that id.
    missingId: {
      // Lookups follow the same order as the constructor parameters. Only the first missing view
      // is reported, even when several are absent.
      id = R.id.btnBrandLogin;
      CustomMaterialButton btnBrandLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnBrandLogin == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      CustomMaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnProfileContinue;
      CustomMaterialButton btnProfileContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileContinue == null) {
        break missingId;
      }

      id = R.id.codePicker;
      CountryCodePicker codePicker = ViewBindings.findChildViewById(rootView, id);
      if (codePicker == null) {
        break missingId;
      }

      id = R.id.cvLoginWithGoogle;
      CustomMaterialCardView cvLoginWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (cvLoginWithGoogle == null) {
        break missingId;
      }

      id = R.id.etEmail;
      CustomEditTextWithError etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etMobileNo;
      CustomEditText etMobileNo = ViewBindings.findChildViewById(rootView, id);
      if (etMobileNo == null) {
        break missingId;
      }

      id = R.id.llAuthViaPhone;
      CustomLinearLayout llAuthViaPhone = ViewBindings.findChildViewById(rootView, id);
      if (llAuthViaPhone == null) {
        break missingId;
      }

      id = R.id.llBackLayout;
      CustomLinearLayout llBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (llBackLayout == null) {
        break missingId;
      }

      id = R.id.llCloseLayout;
      CustomLinearLayout llCloseLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCloseLayout == null) {
        break missingId;
      }

      id = R.id.llPassword;
      CustomLinearLayout llPassword = ViewBindings.findChildViewById(rootView, id);
      if (llPassword == null) {
        break missingId;
      }

      id = R.id.llSignup;
      CustomLinearLayout llSignup = ViewBindings.findChildViewById(rootView, id);
      if (llSignup == null) {
        break missingId;
      }

      id = R.id.llSwitchToEmail;
      CustomLinearLayout llSwitchToEmail = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchToEmail == null) {
        break missingId;
      }

      id = R.id.llSwitchToPhone;
      CustomLinearLayout llSwitchToPhone = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchToPhone == null) {
        break missingId;
      }

      // This is the 15th of the 23 lookups. If otpView and txtDidntConnect are both absent, the
      // error names otpView.
      id = R.id.otpView;
      OtpView otpView = ViewBindings.findChildViewById(rootView, id);
      if (otpView == null) {
        break missingId;
      }

      id = R.id.phoneLayout;
      CustomMaterialCardView phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.tvGenericError;
      CustomTextView tvGenericError = ViewBindings.findChildViewById(rootView, id);
      if (tvGenericError == null) {
        break missingId;
      }

      id = R.id.tvInvalidPhone;
      CustomTextView tvInvalidPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidPhone == null) {
        break missingId;
      }

      id = R.id.tvOTPTimer;
      CustomTextView tvOTPTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvOTPTimer == null) {
        break missingId;
      }

      id = R.id.tvOtpSentInfo;
      CustomTextView tvOtpSentInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpSentInfo == null) {
        break missingId;
      }

      id = R.id.tvPhoneEmail;
      CustomTextView tvPhoneEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneEmail == null) {
        break missingId;
      }

      id = R.id.txtDidntConnect;
      CustomTextView txtDidntConnect = ViewBindings.findChildViewById(rootView, id);
      if (txtDidntConnect == null) {
        break missingId;
      }

      // The last lookup. Once it passes, every required child exists and the binding can be built.
      id = R.id.txtInvalidOtpError;
      CustomTextView txtInvalidOtpError = ViewBindings.findChildViewById(rootView, id);
      if (txtInvalidOtpError == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned views. The cast of the root to LinearLayout
      // happens here, after all the lookups.
      return new BottomSheetLogInBinding((LinearLayout) rootView, btnBrandLogin, btnLogin, btnProfileContinue, codePicker, cvLoginWithGoogle, etEmail, etMobileNo, llAuthViaPhone, llBackLayout, llCloseLayout, llPassword, llSignup, llSwitchToEmail, llSwitchToPhone, otpView, phoneLayout, tvGenericError, tvInvalidPhone, tvOTPTimer, tvOtpSentInfo, tvPhoneEmail, txtDidntConnect, txtInvalidOtpError);
    }
    // getResourceName gives the package:id/entry form, so the tvOTPTimer example gives a message
    // ending in id/tvOTPTimer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps bind's @NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
