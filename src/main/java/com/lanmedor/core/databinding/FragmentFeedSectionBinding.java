/*
 * Inflates or wraps the fragment_feed_section layout and binds its RelativeLayout root together
 * with a larger set of required children: a DiscreteScrollView, a SwipeRefreshLayout, a
 * LottieAnimationView, image and text views, and several linear and relative layouts. Both inflate
 * overloads produce the view and pass it to bind. bind checks each child id in declaration order
 * and builds the instance only when all are found. Otherwise it throws a NullPointerException
 * naming the first missing id, so later children are never checked and a caller learns of one
 * missing view at a time.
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
import android.widget.RelativeLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.customscrollview.DiscreteScrollView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for fragment_feed_section (written in the generated form). */
public final class FragmentFeedSectionBinding implements ViewBinding {
  /**
   * Private and typed as RelativeLayout; getRoot returns it with that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as DiscreteScrollView, so the view under this id must be that class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final DiscreteScrollView feedViewPager;

  @NonNull
  public final CustomImageView ivClickableMuteUnMute;

  /**
   * Held as a LottieAnimationView, so callers can use its animation methods without a cast.
   */
  @NonNull
  public final LottieAnimationView ivGestureLottie;

  @NonNull
  public final CustomImageView ivSparkScreenshot;

  @NonNull
  public final CustomImageView ivTapIcon;

  @NonNull
  public final CustomLinearLayout llBack;

  @NonNull
  public final CustomLinearLayout llClickablePostMuteUnMute;

  @NonNull
  public final CustomLinearLayout llClose;

  @NonNull
  public final CustomLinearLayout llIHTopGradient;

  @NonNull
  public final CustomLinearLayout llNormalTopGradient;

  /**
   * Declared as plain LinearLayout, unlike the CustomLinearLayout fields around it, so any
   * LinearLayout under this id binds.
   */
  @NonNull
  public final LinearLayout llPlaybackSpeed;

  /**
   * rlGestures, rlTopAdditional and tutorialRepost are all RelativeLayout children of the root and
   * are as required as the other fields.
   */
  @NonNull
  public final RelativeLayout rlGestures;

  @NonNull
  public final RelativeLayout rlTopAdditional;

  /**
   * Found as a child of the root rather than being the root, since findChildViewById searches only
   * below rootView.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RelativeLayout tutorialRepost;

  @NonNull
  public final CustomTextView tvGestureText;

  @NonNull
  public final CustomTextView tvPodcastTitle;

  /**
   * Private, so only bind can call it, after every one of its arguments has been checked for null.
   */
  private FragmentFeedSectionBinding(@NonNull RelativeLayout rootView, @NonNull DiscreteScrollView feedViewPager, @NonNull CustomImageView ivClickableMuteUnMute, @NonNull LottieAnimationView ivGestureLottie, @NonNull CustomImageView ivSparkScreenshot, @NonNull CustomImageView ivTapIcon, @NonNull CustomLinearLayout llBack, @NonNull CustomLinearLayout llClickablePostMuteUnMute, @NonNull CustomLinearLayout llClose, @NonNull CustomLinearLayout llIHTopGradient, @NonNull CustomLinearLayout llNormalTopGradient, @NonNull LinearLayout llPlaybackSpeed, @NonNull RelativeLayout rlGestures, @NonNull RelativeLayout rlTopAdditional, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RelativeLayout tutorialRepost, @NonNull CustomTextView tvGestureText, @NonNull CustomTextView tvPodcastTitle) {
    this.rootView = rootView;
    this.feedViewPager = feedViewPager;
    this.ivClickableMuteUnMute = ivClickableMuteUnMute;
    this.ivGestureLottie = ivGestureLottie;
    this.ivSparkScreenshot = ivSparkScreenshot;
    this.ivTapIcon = ivTapIcon;
    this.llBack = llBack;
    this.llClickablePostMuteUnMute = llClickablePostMuteUnMute;
    this.llClose = llClose;
    this.llIHTopGradient = llIHTopGradient;
    this.llNormalTopGradient = llNormalTopGradient;
    this.llPlaybackSpeed = llPlaybackSpeed;
    this.rlGestures = rlGestures;
    this.rlTopAdditional = rlTopAdditional;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tutorialRepost = tutorialRepost;
    this.tvGestureText = tvGestureText;
    this.tvPodcastTitle = tvPodcastTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root keeps default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; parent only supplies layout params, and the
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_feed_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the freshly inflated root means a missing id in fragment_feed_section surfaces
    // immediately at inflate time.
    return bind(root);
  }

  @NonNull
  public static FragmentFeedSectionBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the value set just before the failed search; if both llBack and
    // llClose are missing, llBack comes first in order, so only llBack is reported.
    missingId: {
      id = R.id.feedViewPager;
      DiscreteScrollView feedViewPager = ViewBindings.findChildViewById(rootView, id);
      if (feedViewPager == null) {
        break missingId;
      }

      id = R.id.ivClickableMuteUnMute;
      CustomImageView ivClickableMuteUnMute = ViewBindings.findChildViewById(rootView, id);
      if (ivClickableMuteUnMute == null) {
        break missingId;
      }

      id = R.id.ivGestureLottie;
      LottieAnimationView ivGestureLottie = ViewBindings.findChildViewById(rootView, id);
      if (ivGestureLottie == null) {
        break missingId;
      }

      id = R.id.ivSparkScreenshot;
      CustomImageView ivSparkScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivSparkScreenshot == null) {
        break missingId;
      }

      id = R.id.ivTapIcon;
      CustomImageView ivTapIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTapIcon == null) {
        break missingId;
      }

      id = R.id.llBack;
      CustomLinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.llClickablePostMuteUnMute;
      CustomLinearLayout llClickablePostMuteUnMute = ViewBindings.findChildViewById(rootView, id);
      if (llClickablePostMuteUnMute == null) {
        break missingId;
      }

      id = R.id.llClose;
      CustomLinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.llIHTopGradient;
      CustomLinearLayout llIHTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (llIHTopGradient == null) {
        break missingId;
      }

      id = R.id.llNormalTopGradient;
      CustomLinearLayout llNormalTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (llNormalTopGradient == null) {
        break missingId;
      }

      id = R.id.llPlaybackSpeed;
      // Assigned to a LinearLayout variable, so a CustomLinearLayout under this id would also be
      // accepted, and a view of an unrelated class would fail with ClassCastException.
      LinearLayout llPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.rlGestures;
      RelativeLayout rlGestures = ViewBindings.findChildViewById(rootView, id);
      if (rlGestures == null) {
        break missingId;
      }

      id = R.id.rlTopAdditional;
      RelativeLayout rlTopAdditional = ViewBindings.findChildViewById(rootView, id);
      if (rlTopAdditional == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      // The lookup is still needed even when this view wraps others, because the search only
      // proves it exists somewhere below rootView.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tutorialRepost;
      RelativeLayout tutorialRepost = ViewBindings.findChildViewById(rootView, id);
      if (tutorialRepost == null) {
        break missingId;
      }

      id = R.id.tvGestureText;
      CustomTextView tvGestureText = ViewBindings.findChildViewById(rootView, id);
      if (tvGestureText == null) {
        break missingId;
      }

      id = R.id.tvPodcastTitle;
      CustomTextView tvPodcastTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPodcastTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout, matching the rootView field
      // and getRoot.
      return new FragmentFeedSectionBinding((RelativeLayout) rootView, feedViewPager, ivClickableMuteUnMute, ivGestureLottie, ivSparkScreenshot, ivTapIcon, llBack, llClickablePostMuteUnMute, llClose, llIHTopGradient, llNormalTopGradient, llPlaybackSpeed, rlGestures, rlTopAdditional, swipeRefreshLayout, tutorialRepost, tvGestureText, tvPodcastTitle);
    }
    // getResourceName maps the failing int id to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
