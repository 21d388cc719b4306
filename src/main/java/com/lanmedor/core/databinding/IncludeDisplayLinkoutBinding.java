/*
 * Binds the include_display_linkout layout: a RelativeLayout root with three CustomCardViews, two
 * CustomImageViews, a RecyclerView and two CustomTextViews. bind requires all eight ids under the
 * root, searches them in a fixed order and throws naming the first one not found.
 * IncludeBottomSvDetailsBinding builds this binding from its viewLinkoutPreview view, so the same
 * requirements apply to that included view.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class IncludeDisplayLinkoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomCardView cardCTA;

  @NonNull
  public final CustomCardView cardCTAOutside;

  @NonNull
  public final CustomCardView cardLinkOutPreview;

  @NonNull
  public final CustomImageView ivCTAArrow;

  @NonNull
  public final CustomImageView ivCTAArrowSmall;

  /**
   * The RecyclerView is only referenced here; this binding sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView rvLinkOutPreview;

  @NonNull
  public final CustomTextView tvCTAText;

  @NonNull
  public final CustomTextView tvCTATextSmall;

  public IncludeDisplayLinkoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomCardView cardCTA, @NonNull CustomCardView cardCTAOutside,
      @NonNull CustomCardView cardLinkOutPreview, @NonNull CustomImageView ivCTAArrow,
      @NonNull CustomImageView ivCTAArrowSmall, @NonNull RecyclerView rvLinkOutPreview,
      @NonNull CustomTextView tvCTAText, @NonNull CustomTextView tvCTATextSmall) {
    this.rootView = rootView;
    this.cardCTA = cardCTA;
    this.cardCTAOutside = cardCTAOutside;
    this.cardLinkOutPreview = cardLinkOutPreview;
    this.ivCTAArrow = ivCTAArrow;
    this.ivCTAArrowSmall = ivCTAArrowSmall;
    this.rvLinkOutPreview = rvLinkOutPreview;
    this.tvCTAText = tvCTAText;
    this.tvCTATextSmall = tvCTATextSmall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDisplayLinkoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDisplayLinkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params, and the add, when requested, follows
    // below. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_display_linkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDisplayLinkoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.cardCTA;
      // The root must be a ViewGroup for any child to be found. A plain View root makes this first
      // lookup null, so the error names cardCTA.
      CustomCardView cardCTA = ViewBindings.findChildViewById(rootView, id);
      if (cardCTA == null) {
        break missingId;
      }

      id = R.id.cardCTAOutside;
      CustomCardView cardCTAOutside = ViewBindings.findChildViewById(rootView, id);
      if (cardCTAOutside == null) {
        break missingId;
      }

      id = R.id.cardLinkOutPreview;
      CustomCardView cardLinkOutPreview = ViewBindings.findChildViewById(rootView, id);
      if (cardLinkOutPreview == null) {
        break missingId;
      }

      id = R.id.ivCTAArrow;
      CustomImageView ivCTAArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCTAArrow == null) {
        break missingId;
      }

      id = R.id.ivCTAArrowSmall;
      CustomImageView ivCTAArrowSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivCTAArrowSmall == null) {
        break missingId;
      }

      id = R.id.rvLinkOutPreview;
      // A view with this id that is not a RecyclerView passes the null check but throws
      // ClassCastException on assignment.
      RecyclerView rvLinkOutPreview = ViewBindings.findChildViewById(rootView, id);
      if (rvLinkOutPreview == null) {
        break missingId;
      }

      id = R.id.tvCTAText;
      CustomTextView tvCTAText = ViewBindings.findChildViewById(rootView, id);
      if (tvCTAText == null) {
        break missingId;
      }

      id = R.id.tvCTATextSmall;
      CustomTextView tvCTATextSmall = ViewBindings.findChildViewById(rootView, id);
      if (tvCTATextSmall == null) {
        break missingId;
      }

      // Reaching here means all eight lookups passed, and the RelativeLayout cast is the final
      // check on the root type.
      return new IncludeDisplayLinkoutBinding((RelativeLayout) rootView, cardCTA, cardCTAOutside,
          cardLinkOutPreview, ivCTAArrow, ivCTAArrowSmall, rvLinkOutPreview, tvCTAText,
          tvCTATextSmall);
    }
    // Example: if tvCTAText is found but tvCTATextSmall is not, id is R.id.tvCTATextSmall and the
    // message ends with its resource name, of the form package:id/tvCTATextSmall.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
