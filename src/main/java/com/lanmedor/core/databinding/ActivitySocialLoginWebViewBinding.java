/*
 * Binds the activity_social_login_web_view layout. inflate creates it from a LayoutInflater, and
 * bind finds the card view, the back image and the WebView under the RelativeLayout root, in that
 * order. bind throws if any of the three is absent, so a returned binding always has all its
 * fields set.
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
import android.webkit.WebView;
import android.widget.RelativeLayout;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;

/** Binding for activity_social_login_web_view (written in the generated form). */
public final class ActivitySocialLoginWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomMaterialCardView cvMainView;

  @NonNull
  public final CustomImageView imgBack;

  @NonNull
  public final WebView webView;

  private ActivitySocialLoginWebViewBinding(@NonNull RelativeLayout rootView, @NonNull CustomMaterialCardView cvMainView, @NonNull CustomImageView imgBack, @NonNull WebView webView) {
    this.rootView = rootView;
    this.cvMainView = cvMainView;
    this.imgBack = imgBack;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySocialLoginWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySocialLoginWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added to parent
    // below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_social_login_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySocialLoginWebViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the id that was not found. If
    // only webView is absent, the message names webView.
    missingId: {
      id = R.id.cvMainView;
      CustomMaterialCardView cvMainView = ViewBindings.findChildViewById(rootView, id);
      if (cvMainView == null) {
        break missingId;
      }

      id = R.id.imgBack;
      CustomImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast only after all three children were found, so a wrong root type shows up
      // as a ClassCastException rather than as a missing-view error.
      return new ActivitySocialLoginWebViewBinding((RelativeLayout) rootView, cvMainView, imgBack, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
