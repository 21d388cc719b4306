/*
 * Gives typed access to the views of the row_caroused_embed layout: a RelativeLayout root holding
 * a PlayerView, image and text views and containers, plus three included sub-layouts wrapped in
 * their own binding objects. Inflating builds the tree and passes it to bind. bind walks
 * twenty-four ids in a fixed order, binding each included layout as soon as its view is found. The
 * first missing id stops the walk and is reported by name. Otherwise every reference goes to the
 * constructor, and the object keeps only those final references.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class RowCarousedEmbedBinding implements ViewBinding {
  /**
   * Same object bind received, narrowed to RelativeLayout; getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomCardView adCardView;

  @NonNull
  public final CustomTextView adDuration;

  /**
   * Holds a binding rather than a view; its root is the view found under R.id.clipAttributes, and
   * its inner views come from IncludePodcastInfoBinding.bind.
   */
  @NonNull
  public final IncludePodcastInfoBinding clipAttributes;

  /**
   * Also a nested binding, built by ClipMetadataInfoBinding.bind from the view with id
   * clipMetaData.
   */
  @NonNull
  public final ClipMetadataInfoBinding clipMetaData;

  @NonNull
  public final CustomCardView cvOffers;

  @NonNull
  public final CustomImageView ivExpand;

  @NonNull
  public final CustomLinearLayout ivFocusOverlay;

  @NonNull
  public final CustomImageView ivMuteUnmute;

  @NonNull
  public final CustomImageView ivPip;

  @NonNull
  public final CustomImageView ivPlayPause;

  @NonNull
  public final CustomImageView ivThumb;

  @NonNull
  public final LinearLayout llAdView;

  @NonNull
  public final LinearLayout llAttributes;

  @NonNull
  public final CustomLinearLayout llOffers;

  @NonNull
  public final LinearLayout llPlayerControls;

  @NonNull
  public final CustomTextView noOfAds;

  @NonNull
  public final RelativeLayout parentOverlay;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RelativeLayout rlAds;

  @NonNull
  public final RelativeLayout rlControlOverlay;

  @NonNull
  public final RelativeLayout rlLinkout;

  @NonNull
  public final ConstraintLayout rlMiniView;

  @NonNull
  public final CustomTextView tvOffers;

  /**
   * Nested binding too, built from the view with id viewLinkoutPreview; unlike the two above it is
   * resolved last.
   */
  @NonNull
  public final IncludeDisplayLinkoutBinding viewLinkoutPreview;

  /**
   * Stores every reference as given, with no checks. bind is the path that ensures they all belong
   * to one tree and that the three nested bindings wrap views from it.
   */
  public RowCarousedEmbedBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomCardView adCardView, @NonNull CustomTextView adDuration,
      @NonNull IncludePodcastInfoBinding clipAttributes,
      @NonNull ClipMetadataInfoBinding clipMetaData, @NonNull CustomCardView cvOffers,
      @NonNull CustomImageView ivExpand, @NonNull CustomLinearLayout ivFocusOverlay,
      @NonNull CustomImageView ivMuteUnmute, @NonNull CustomImageView ivPip,
      @NonNull CustomImageView ivPlayPause, @NonNull CustomImageView ivThumb,
      @NonNull LinearLayout llAdView, @NonNull LinearLayout llAttributes,
      @NonNull CustomLinearLayout llOffers, @NonNull LinearLayout llPlayerControls,
      @NonNull CustomTextView noOfAds, @NonNull RelativeLayout parentOverlay,
      @NonNull PlayerView playerView, @NonNull RelativeLayout rlAds,
      @NonNull RelativeLayout rlControlOverlay, @NonNull RelativeLayout rlLinkout,
      @NonNull ConstraintLayout rlMiniView, @NonNull CustomTextView tvOffers,
      @NonNull IncludeDisplayLinkoutBinding viewLinkoutPreview) {
    this.rootView = rootView;
    this.adCardView = adCardView;
    this.adDuration = adDuration;
    this.clipAttributes = clipAttributes;
    this.clipMetaData = clipMetaData;
    this.cvOffers = cvOffers;
    this.ivExpand = ivExpand;
    this.ivFocusOverlay = ivFocusOverlay;
    this.ivMuteUnmute = ivMuteUnmute;
    this.ivPip = ivPip;
    this.ivPlayPause = ivPlayPause;
    this.ivThumb = ivThumb;
    this.llAdView = llAdView;
    this.llAttributes = llAttributes;
    this.llOffers = llOffers;
    this.llPlayerControls = llPlayerControls;
    this.noOfAds = noOfAds;
    this.parentOverlay = parentOverlay;
    this.playerView = playerView;
    this.rlAds = rlAds;
    this.rlControlOverlay = rlControlOverlay;
    this.rlLinkout = rlLinkout;
    this.rlMiniView = rlMiniView;
    this.tvOffers = tvOffers;
    this.viewLinkoutPreview = viewLinkoutPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means no container to build layout params from, so the root's layout attributes in
   * the XML are not applied.
   */
  @NonNull
  public static RowCarousedEmbedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCarousedEmbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here, and attachment is always off in this call and
    // done by addView below. So a true flag with a null parent fails there, and a later failure in
    // bind leaves root already added.
    View root = inflater.inflate(R.layout.row_caroused_embed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView, not rootView itself, and casts the match to the
   * declared type. A view with the right id but another class therefore fails with
   * ClassCastException.
   */
  @NonNull
  public static RowCarousedEmbedBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Ids are checked in this order, so with both adDuration and tvOffers missing, only
      // adDuration is reported.
      id = R.id.adCardView;
      CustomCardView adCardView = ViewBindings.findChildViewById(rootView, id);
      if (adCardView == null) {
        break missingId;
      }

      id = R.id.adDuration;
      CustomTextView adDuration = ViewBindings.findChildViewById(rootView, id);
      if (adDuration == null) {
        break missingId;
      }

      id = R.id.clipAttributes;
      // Included layouts are looked up as plain View, since they are only handed to their own
      // binding's bind.
      View clipAttributes = ViewBindings.findChildViewById(rootView, id);
      if (clipAttributes == null) {
        break missingId;
      }
      // Binding happens right after the lookup, before any later id is checked. Anything
      // IncludePodcastInfoBinding.bind throws for this sub-tree therefore surfaces ahead of a
      // missing cvOffers or playerView.
      IncludePodcastInfoBinding binding_clipAttributes = IncludePodcastInfoBinding.bind(clipAttributes);

      id = R.id.clipMetaData;
      View clipMetaData = ViewBindings.findChildViewById(rootView, id);
      if (clipMetaData == null) {
        break missingId;
      }
      // Same pattern: the nested bind runs in sequence, so its failures come before those of the
      // ids below.
      ClipMetadataInfoBinding binding_clipMetaData = ClipMetadataInfoBinding.bind(clipMetaData);

      id = R.id.cvOffers;
      CustomCardView cvOffers = ViewBindings.findChildViewById(rootView, id);
      if (cvOffers == null) {
        break missingId;
      }

      id = R.id.ivExpand;
      CustomImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.ivFocusOverlay;
      CustomLinearLayout ivFocusOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivFocusOverlay == null) {
        break missingId;
      }

      id = R.id.ivMuteUnmute;
      CustomImageView ivMuteUnmute = ViewBindings.findChildViewById(rootView, id);
      if (ivMuteUnmute == null) {
        break missingId;
      }

      id = R.id.ivPip;
      CustomImageView ivPip = ViewBindings.findChildViewById(rootView, id);
      if (ivPip == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      CustomImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      CustomImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.llAdView;
      LinearLayout llAdView = ViewBindings.findChildViewById(rootView, id);
      if (llAdView == null) {
        break missingId;
      }

      id = R.id.llAttributes;
      LinearLayout llAttributes = ViewBindings.findChildViewById(rootView, id);
      if (llAttributes == null) {
        break missingId;
      }

      id = R.id.llOffers;
      CustomLinearLayout llOffers = ViewBindings.findChildViewById(rootView, id);
      if (llOffers == null) {
        break missingId;
      }

      id = R.id.llPlayerControls;
      LinearLayout llPlayerControls = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerControls == null) {
        break missingId;
      }

      id = R.id.noOfAds;
      CustomTextView noOfAds = ViewBindings.findChildViewById(rootView, id);
      if (noOfAds == null) {
        break missingId;
      }

      id = R.id.parentOverlay;
      RelativeLayout parentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (parentOverlay == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rlAds;
      RelativeLayout rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }

      id = R.id.rlControlOverlay;
      RelativeLayout rlControlOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rlControlOverlay == null) {
        break missingId;
      }

      id = R.id.rlLinkout;
      RelativeLayout rlLinkout = ViewBindings.findChildViewById(rootView, id);
      if (rlLinkout == null) {
        break missingId;
      }

      id = R.id.rlMiniView;
      ConstraintLayout rlMiniView = ViewBindings.findChildViewById(rootView, id);
      if (rlMiniView == null) {
        break missingId;
      }

      id = R.id.tvOffers;
      CustomTextView tvOffers = ViewBindings.findChildViewById(rootView, id);
      if (tvOffers == null) {
        break missingId;
      }

      id = R.id.viewLinkoutPreview;
      View viewLinkoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewLinkoutPreview == null) {
        break missingId;
      }
      // The last nested binding is built only after all twenty-three earlier lookups passed.
      IncludeDisplayLinkoutBinding binding_viewLinkoutPreview = IncludeDisplayLinkoutBinding.bind(viewLinkoutPreview);

      // Reached only when all twenty-four views were found. The RelativeLayout cast of rootView
      // happens here, so a root of another type fails only after every lookup.
      return new RowCarousedEmbedBinding((RelativeLayout) rootView, adCardView, adDuration,
          binding_clipAttributes, binding_clipMetaData, cvOffers, ivExpand, ivFocusOverlay,
          ivMuteUnmute, ivPip, ivPlayPause, ivThumb, llAdView, llAttributes, llOffers,
          llPlayerControls, noOfAds, parentOverlay, playerView, rlAds, rlControlOverlay, rlLinkout,
          rlMiniView, tvOffers, binding_viewLinkoutPreview);
    }
    // Only a break lands here, so id holds the first missing id; getResourceName gives its
    // package:type/entry form. Failures inside a nested bind never reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
