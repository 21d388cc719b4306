/*
 * Gives typed access to the views of the gma_native_ads layout, whose root is a NativeAdView from
 * the Google Mobile Ads SDK. It looks up the same eleven ids, with the same view types, as
 * GmaNativeAdsAutoplayBinding and differs only in the layout resource it inflates. Both inflate
 * methods end in bind, which finds each child view in a fixed order, throws if one is absent, and
 * otherwise passes them with the root to the constructor. The object holds only final view
 * references.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

public final class GmaNativeAdsBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final CustomTextView adAdvertiser;

  @NonNull
  public final CircleImageView adAppIcon;

  @NonNull
  public final CustomTextView adBody;

  @NonNull
  public final CustomCardView adCallToAction;

  @NonNull
  public final CustomCardView adCardView;

  @NonNull
  public final CustomImageView adCtaArrow;

  @NonNull
  public final LinearLayout adCtaContainer;

  @NonNull
  public final CustomTextView adCtaText;

  @NonNull
  public final CustomTextView adDuration;

  @NonNull
  public final CustomTextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  /**
   * Stores the views without checks. Because adBody, adHeadline and three other parameters share
   * the CustomTextView type, argument order is the only thing tying each field to its view.
   */
  public GmaNativeAdsBinding(@NonNull NativeAdView rootView,
      @NonNull CustomTextView adAdvertiser, @NonNull CircleImageView adAppIcon,
      @NonNull CustomTextView adBody, @NonNull CustomCardView adCallToAction,
      @NonNull CustomCardView adCardView, @NonNull CustomImageView adCtaArrow,
      @NonNull LinearLayout adCtaContainer, @NonNull CustomTextView adCtaText,
      @NonNull CustomTextView adDuration, @NonNull CustomTextView adHeadline,
      @NonNull MediaView adMedia) {
    this.rootView = rootView;
    this.adAdvertiser = adAdvertiser;
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adCardView = adCardView;
    this.adCtaArrow = adCtaArrow;
    this.adCtaContainer = adCtaContainer;
    this.adCtaText = adCtaText;
    this.adDuration = adDuration;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaNativeAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent,
   * parent.addView throws a NullPointerException.
   */
  @NonNull
  public static GmaNativeAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs to cast to
    // NativeAdView. Passing parent still gives that root layout params matching the container.
    View root = inflater.inflate(R.layout.gma_native_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated copy of the layout, provided rootView is itself a NativeAdView,
   * or the cast on the return line throws a ClassCastException. Lookups stop at the first missing
   * view. For example, with adCardView and ad_headline both absent, the message names adCardView.
   */
  @NonNull
  public static GmaNativeAdsBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view id, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.ad_advertiser;
      CustomTextView adAdvertiser = ViewBindings.findChildViewById(rootView, id);
      if (adAdvertiser == null) {
        break missingId;
      }

      id = R.id.ad_app_icon;
      CircleImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_body;
      CustomTextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      CustomCardView adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.adCardView;
      CustomCardView adCardView = ViewBindings.findChildViewById(rootView, id);
      if (adCardView == null) {
        break missingId;
      }

      id = R.id.ad_cta_arrow;
      CustomImageView adCtaArrow = ViewBindings.findChildViewById(rootView, id);
      if (adCtaArrow == null) {
        break missingId;
      }

      id = R.id.ad_cta_container;
      LinearLayout adCtaContainer = ViewBindings.findChildViewById(rootView, id);
      if (adCtaContainer == null) {
        break missingId;
      }

      id = R.id.ad_cta_text;
      CustomTextView adCtaText = ViewBindings.findChildViewById(rootView, id);
      if (adCtaText == null) {
        break missingId;
      }

      id = R.id.adDuration;
      CustomTextView adDuration = ViewBindings.findChildViewById(rootView, id);
      if (adDuration == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      CustomTextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The argument order mirrors the constructor's
      // parameters.
      return new GmaNativeAdsBinding((NativeAdView) rootView, adAdvertiser, adAppIcon, adBody,
          adCallToAction, adCardView, adCtaArrow, adCtaContainer, adCtaText, adDuration, adHeadline,
          adMedia);
    }
    // Converts the id of the failed lookup to its resource name for the error text. A mismatched
    // layout is rejected at bind time instead of leaving a null field for later use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
