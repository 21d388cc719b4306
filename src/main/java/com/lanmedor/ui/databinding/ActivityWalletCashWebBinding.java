/*
 * Binds the three child views of activity_wallet_cash_web, one of them a platform WebView, to a
 * LinearLayout root. inflate builds the layout and hands its root to bind. bind resolves each id
 * in declaration order and either builds the binding or throws NullPointerException with the first
 * missing id's resource name.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_wallet_cash_web. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityWalletCashWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final CustomTextView tvHeaderText;

  @NonNull
  public final WebView webView;

  /**
   * Argument order matches the order in which bind passes the found views.
   */
  public ActivityWalletCashWebBinding(@NonNull LinearLayout rootView, @NonNull CustomImageView ivClose, @NonNull CustomTextView tvHeaderText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvHeaderText = tvHeaderText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletCashWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletCashWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params. A true attachToParent
    // with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_wallet_cash_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityWalletCashWebBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw with id left at the failing id. For example, if ivClose
    // and tvHeaderText resolve but webView does not, the message names R.id.webView.
    missingId: {
      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvHeaderText;
      CustomTextView tvHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderText == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Only reached when all three views exist. rootView must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ActivityWalletCashWebBinding((LinearLayout) rootView, ivClose, tvHeaderText, webView);
    }
    // Turns the numeric id into its package:type/name string so that the message names the view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
