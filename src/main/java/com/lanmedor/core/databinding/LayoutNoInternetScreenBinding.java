/*
 * Binds the layout_no_internet_screen layout to typed fields for its RelativeLayout root and ten
 * descendants. inflate creates the tree and passes its root to bind. bind looks up the children by
 * ID in a fixed order and throws NullPointerException naming the first absent one. Only when every
 * lookup succeeds does it call the constructor, so each field of a returned binding is non-null.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LayoutNoInternetScreenBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomCardView cvTryAgain;

  @NonNull
  public final CustomImageView ivNoNetwork;

  @NonNull
  public final CustomTextView layoutNoInternetTitle;

  @NonNull
  public final LinearLayout llBtnTryAgain;

  @NonNull
  public final CustomLinearLayout llNoNetwork;

  @NonNull
  public final LottieAnimationView loaderIHTryAgain;

  @NonNull
  public final CircularProgressIndicator loaderTryAgain;

  @NonNull
  public final CustomTextView noInternetSubTxt;

  /**
   * rlMain is the root view itself, cast once more in bind, so it always refers to the same object
   * as rootView.
   */
  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final CustomTextView tvTryAgain;

  /**
   * No checks are made here. bind is what guarantees that every argument is non-null and was found
   * under rootView.
   */
  public LayoutNoInternetScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomCardView cvTryAgain, @NonNull CustomImageView ivNoNetwork,
      @NonNull CustomTextView layoutNoInternetTitle, @NonNull LinearLayout llBtnTryAgain,
      @NonNull CustomLinearLayout llNoNetwork, @NonNull LottieAnimationView loaderIHTryAgain,
      @NonNull CircularProgressIndicator loaderTryAgain, @NonNull CustomTextView noInternetSubTxt,
      @NonNull RelativeLayout rlMain, @NonNull CustomTextView tvTryAgain) {
    this.rootView = rootView;
    this.cvTryAgain = cvTryAgain;
    this.ivNoNetwork = ivNoNetwork;
    this.layoutNoInternetTitle = layoutNoInternetTitle;
    this.llBtnTryAgain = llBtnTryAgain;
    this.llNoNetwork = llNoNetwork;
    this.loaderIHTryAgain = loaderIHTryAgain;
    this.loaderTryAgain = loaderTryAgain;
    this.noInternetSubTxt = noInternetSubTxt;
    this.rlMain = rlMain;
    this.tvTryAgain = tvTryAgain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoInternetScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent LayoutParams. The caller must attach getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoInternetScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. parent, when given, only supplies LayoutParams for it.
    View root = inflater.inflate(R.layout.layout_no_internet_screen, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoInternetScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which ID is reported. For example, if cvTryAgain and tvTryAgain are
      // both absent, the error names cvTryAgain, because the block exits at the first failed
      // lookup.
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

      id = R.id.layout_no_internet_title;
      CustomTextView layoutNoInternetTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternetTitle == null) {
        break missingId;
      }

      id = R.id.llBtnTryAgain;
      LinearLayout llBtnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (llBtnTryAgain == null) {
        break missingId;
      }

      id = R.id.llNoNetwork;
      CustomLinearLayout llNoNetwork = ViewBindings.findChildViewById(rootView, id);
      if (llNoNetwork == null) {
        break missingId;
      }

      id = R.id.loaderIHTryAgain;
      LottieAnimationView loaderIHTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (loaderIHTryAgain == null) {
        break missingId;
      }

      id = R.id.loaderTryAgain;
      CircularProgressIndicator loaderTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (loaderTryAgain == null) {
        break missingId;
      }

      id = R.id.no_internet_sub_txt;
      CustomTextView noInternetSubTxt = ViewBindings.findChildViewById(rootView, id);
      if (noInternetSubTxt == null) {
        break missingId;
      }

      // This cast sits after eight lookups. A root with a missing child is therefore reported as a
      // missing view, and only a root with all of those children but the wrong type gets
      // ClassCastException here.
      RelativeLayout rlMain = (RelativeLayout) rootView;

      id = R.id.tvTryAgain;
      CustomTextView tvTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvTryAgain == null) {
        break missingId;
      }

      // Reached only after all ten child lookups have succeeded. rootView is cast again for the
      // first argument, and it is the same object as rlMain.
      return new LayoutNoInternetScreenBinding((RelativeLayout) rootView, cvTryAgain, ivNoNetwork,
          layoutNoInternetTitle, llBtnTryAgain, llNoNetwork, loaderIHTryAgain, loaderTryAgain,
          noInternetSubTxt, rlMain, tvTryAgain);
    }
    // Reached only by breaking out of missingId, with id holding the first ID that was not found.
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
