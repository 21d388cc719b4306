/*
 * Wraps the view_no_internet_ih layout and exposes its RelativeLayout root, a try-again card, a
 * no-network image, a title and a sub text. Both inflate overloads route through bind, so a
 * binding from either path has had the same four ids checked. bind returns only when every view is
 * present; otherwise it throws with the name of the first missing id.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class ViewNoInternetIhBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomCardView cvTryAgain;

  @NonNull
  public final CustomImageView ivNoNetwork;

  @NonNull
  public final CustomTextView layoutNoInternetTitle;

  @NonNull
  public final CustomTextView noInternetSubTxt;

  /**
   * This constructor performs no checks of its own; the non-null guarantee on each field comes
   * from bind, which calls it only after every lookup has succeeded.
   */
  public ViewNoInternetIhBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomCardView cvTryAgain, @NonNull CustomImageView ivNoNetwork,
      @NonNull CustomTextView layoutNoInternetTitle, @NonNull CustomTextView noInternetSubTxt) {
    this.rootView = rootView;
    this.cvTryAgain = cvTryAgain;
    this.ivNoNetwork = ivNoNetwork;
    this.layoutNoInternetTitle = layoutNoInternetTitle;
    this.noInternetSubTxt = noInternetSubTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoInternetIhBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent, so the root's layout params from the layout file are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoInternetIhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_no_internet_ih, parent, false);
    // When attaching, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoInternetIhBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks to the throw. Example: with ivNoNetwork absent, cvTryAgain
    // is found, id becomes R.id.ivNoNetwork, and the error names that id without checking the
    // title or sub text.
    missingId: {
      id = R.id.cvTryAgain;
      CustomCardView cvTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (cvTryAgain == null) {
        break missingId;
      }

      id = R.id.ivNoNetwork;
      CustomImageView ivNoNetwork = ViewBindings.findChildViewById(rootView, id);
      if (ivNoNetwork == null) {
        break missingId;
      }

      // The two text views use snake_case ids in the layout, while their fields here are in
      // camelCase.
      id = R.id.layout_no_internet_title;
      CustomTextView layoutNoInternetTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternetTitle == null) {
        break missingId;
      }

      id = R.id.no_internet_sub_txt;
      CustomTextView noInternetSubTxt = ViewBindings.findChildViewById(rootView, id);
      if (noInternetSubTxt == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout without an id lookup, since it is the view passed in
      // rather than a child of it.
      return new ViewNoInternetIhBinding((RelativeLayout) rootView, cvTryAgain, ivNoNetwork,
          layoutNoInternetTitle, noInternetSubTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
