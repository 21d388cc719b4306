/*
 * Gives typed access to the views of the gma_native_ads_autoplay layout, whose root is a
 * NativeAdView from the Google Mobile Ads SDK. The root holds text views, an icon, card views, an
 * image view, a LinearLayout and a MediaView. Both inflate methods end in bind, which looks up the
 * eleven child views by id in a fixed order, throws if any is absent, and otherwise passes them
 * with the root to the constructor. Only final references are kept, so the object has no state
 * beyond the views found at bind time.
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

public final class GmaNativeAdsAutoplayBinding implements ViewBinding {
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
   * Assigns each argument unchecked. Five parameters are CustomTextView, so a caller that swaps,
   * say, adBody and adHeadline still compiles but gets fields pointing at the wrong views.
   */
  public GmaNativeAdsAutoplayBinding(@NonNull NativeAdView rootView,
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
  public static GmaNativeAdsAutoplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static GmaNativeAdsAutoplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, which bind casts to
    // NativeAdView. parent is still passed so the root receives layout params suited to that
    // container.
    View root = inflater.inflate(R.layout.gma_native_ads_autoplay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already inflated copy of the layout. The view passed in must itself be a
   * NativeAdView, or the cast on the return line throws a ClassCastException. When several ids are
   * missing, only the first in lookup order is reported. For example, with ad_body and ad_media
   * both absent, the message names ad_body.
   */
  @NonNull
  public static GmaNativeAdsAutoplayBinding bind(@NonNull View rootView) {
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

      // Reached only when every lookup found its view. The arguments follow the constructor's
      // parameter order exactly.
      return new GmaNativeAdsAutoplayBinding((NativeAdView) rootView, adAdvertiser, adAppIcon,
          adBody, adCallToAction, adCardView, adCtaArrow, adCtaContainer, adCtaText, adDuration,
          adHeadline, adMedia);
    }
    // The numeric id left by the failed lookup is converted to its resource name for the message.
    // A layout lacking a required view therefore fails here rather than producing a binding with a
    // null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
