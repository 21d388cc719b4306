/*
 * Binds the activity_wallet_rewards_redeem layout: an ivBack image view and a platform WebView
 * under a LinearLayout root. inflate builds the layout and hands the root to bind. bind looks up
 * each id under the root in order and either constructs the binding or throws NullPointerException
 * with the resource name of the first missing id.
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
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_wallet_rewards_redeem. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityWalletRewardsRedeemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final WebView webView;

  /**
   * Argument order must match the order bind passes the views.
   */
  public ActivityWalletRewardsRedeemBinding(@NonNull LinearLayout rootView, @NonNull CustomImageView ivBack, @NonNull WebView webView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletRewardsRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletRewardsRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached, with parent used only for layout params. Attaching happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_wallet_rewards_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityWalletRewardsRedeemBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this labeled block to the throw, with id still set to the
    // lookup that failed.
    missingId: {
      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.webView;
      // Reached only when ivBack exists. If both views are absent, only ivBack is reported.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Requires rootView to be a LinearLayout; any other type makes the cast throw
      // ClassCastException.
      return new ActivityWalletRewardsRedeemBinding((LinearLayout) rootView, ivBack, webView);
    }
    // Converts the integer id to its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
