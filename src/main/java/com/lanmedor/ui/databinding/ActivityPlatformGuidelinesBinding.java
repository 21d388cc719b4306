/*
 * Binds the activity_platform_guidelines layout. inflate builds the view tree and bind resolves
 * the button, agreement checkbox, card and label, the web view and the included toolbar by id. The
 * layout's root itself serves as both rootView and puller, so those two fields hold the same
 * object. bind fails with an exception on the first missing child, and an instance made through
 * bind never has a null field.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.ui.customview.CustomCheckBox;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

public final class ActivityPlatformGuidelinesBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomCheckBox checkboxAgree;

  @NonNull
  public final CustomMaterialCardView cvAgree;

  /**
   * Nested binding for the included toolbar, built by GenuinToolbarBinding.bind from the container
   * view found by id.
   */
  @NonNull
  public final GenuinToolbarBinding genuinTollBar;

  /**
   * The same object as rootView. It is taken from the root rather than found by id, so it can
   * never be reported as missing.
   */
  @NonNull
  public final CustomLinearLayout puller;

  @NonNull
  public final CustomTextView tvAgree;

  @NonNull
  public final WebView webView;

  /**
   * Stores the arguments without checks. bind passes the root for both rootView and puller.
   */
  public ActivityPlatformGuidelinesBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomMaterialButton btnContinue, @NonNull CustomCheckBox checkboxAgree,
      @NonNull CustomMaterialCardView cvAgree, @NonNull GenuinToolbarBinding genuinTollBar,
      @NonNull CustomLinearLayout puller, @NonNull CustomTextView tvAgree,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.checkboxAgree = checkboxAgree;
    this.cvAgree = cvAgree;
    this.genuinTollBar = genuinTollBar;
    this.puller = puller;
    this.tvAgree = tvAgree;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlatformGuidelinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater so it returns the inflated root instead of parent, then adds
   * the root to parent only when attachToParent is true. That case needs a non-null parent.
   */
  @NonNull
  public static ActivityPlatformGuidelinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_platform_guidelines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in field order and stops at the first miss; for example, a missing checkboxAgree is
   * reported even if cvAgree is also absent.
   */
  @NonNull
  public static ActivityPlatformGuidelinesBinding bind(@NonNull View rootView) {
    // On a missing view, leave the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.checkboxAgree;
      CustomCheckBox checkboxAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgree == null) {
        break missingId;
      }

      id = R.id.cvAgree;
      CustomMaterialCardView cvAgree = ViewBindings.findChildViewById(rootView, id);
      if (cvAgree == null) {
        break missingId;
      }

      id = R.id.genuinTollBar;
      View genuinTollBar = ViewBindings.findChildViewById(rootView, id);
      if (genuinTollBar == null) {
        break missingId;
      }
      // Called only after the toolbar container has been found; an exception from it leaves bind
      // before tvAgree and webView are looked up.
      GenuinToolbarBinding binding_genuinTollBar = GenuinToolbarBinding.bind(genuinTollBar);

      // The root view itself is the puller.
      CustomLinearLayout puller = (CustomLinearLayout) rootView;

      // The root cast just above runs before this lookup, so a root that is not a
      // CustomLinearLayout throws ClassCastException even when tvAgree or webView is also missing.
      id = R.id.tvAgree;
      CustomTextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // puller is passed twice, as the root and as the puller field, which keeps getRoot and
      // puller on one view.
      return new ActivityPlatformGuidelinesBinding(puller, btnContinue,
          checkboxAgree, cvAgree, binding_genuinTollBar, puller, tvAgree,
          webView);
    }
    // Reached only through a break. The resource name has the form package:id/entry, so the
    // message names the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
