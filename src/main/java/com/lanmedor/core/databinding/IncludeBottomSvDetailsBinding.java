/*
 * Binds the include_bottom_sv_details layout, whose CustomLinearLayout root is exposed twice, as
 * rootView and as llBottomSectionVideoDetails. bind resolves three included subtrees, each handed
 * to its own nested binding's bind right after its lookup, plus one RelativeLayout. Lookups run in
 * a fixed order, and the first absent id ends the call with an exception. Because the nested binds
 * run inline, a failure inside the linkout binding surfaces before this binding exists.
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
import com.lanmedor.core.ui.customview.CustomLinearLayout;

public final class IncludeBottomSvDetailsBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final IncludeSectionDetailsBinding bottomViewSectionDetails;

  @NonNull
  public final IncludeVideoDetailsBinding bottomViewVideoDetails;

  /**
   * Same object as rootView; it is not looked up by id because the child search never checks the
   * root.
   */
  @NonNull
  public final CustomLinearLayout llBottomSectionVideoDetails;

  @NonNull
  public final RelativeLayout rlLinkout;

  /**
   * Wraps the view with id viewLinkoutPreview in an IncludeDisplayLinkoutBinding, whose bind
   * requires that view to be a RelativeLayout with eight named descendants.
   */
  @NonNull
  public final IncludeDisplayLinkoutBinding viewLinkoutPreview;

  public IncludeBottomSvDetailsBinding(@NonNull CustomLinearLayout rootView,
      @NonNull IncludeSectionDetailsBinding bottomViewSectionDetails,
      @NonNull IncludeVideoDetailsBinding bottomViewVideoDetails,
      @NonNull CustomLinearLayout llBottomSectionVideoDetails,
      @NonNull RelativeLayout rlLinkout, @NonNull IncludeDisplayLinkoutBinding viewLinkoutPreview) {
    this.rootView = rootView;
    this.bottomViewSectionDetails = bottomViewSectionDetails;
    this.bottomViewVideoDetails = bottomViewVideoDetails;
    this.llBottomSectionVideoDetails = llBottomSectionVideoDetails;
    this.rlLinkout = rlLinkout;
    this.viewLinkoutPreview = viewLinkoutPreview;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomSvDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomSvDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_bottom_sv_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomSvDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.bottomViewSectionDetails;
      View bottomViewSectionDetails = ViewBindings.findChildViewById(rootView, id);
      if (bottomViewSectionDetails == null) {
        break missingId;
      }
      IncludeSectionDetailsBinding binding_bottomViewSectionDetails = IncludeSectionDetailsBinding.bind(bottomViewSectionDetails);

      id = R.id.bottomViewVideoDetails;
      View bottomViewVideoDetails = ViewBindings.findChildViewById(rootView, id);
      if (bottomViewVideoDetails == null) {
        break missingId;
      }
      IncludeVideoDetailsBinding binding_bottomViewVideoDetails = IncludeVideoDetailsBinding.bind(bottomViewVideoDetails);

      // The root view itself is llBottomSectionVideoDetails.
      CustomLinearLayout llBottomSectionVideoDetails = (CustomLinearLayout) rootView;

      id = R.id.rlLinkout;
      RelativeLayout rlLinkout = ViewBindings.findChildViewById(rootView, id);
      if (rlLinkout == null) {
        break missingId;
      }

      id = R.id.viewLinkoutPreview;
      View viewLinkoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewLinkoutPreview == null) {
        break missingId;
      }
      // This nested bind can throw with one of its own ids, such as cardCTA, even though
      // viewLinkoutPreview itself was found.
      IncludeDisplayLinkoutBinding binding_viewLinkoutPreview = IncludeDisplayLinkoutBinding.bind(viewLinkoutPreview);

      return new IncludeBottomSvDetailsBinding(llBottomSectionVideoDetails,
          binding_bottomViewSectionDetails, binding_bottomViewVideoDetails,
          llBottomSectionVideoDetails, rlLinkout, binding_viewLinkoutPreview);
    }
    // id names the last lookup attempted, and the cast step sets no id, so a missing rlLinkout
    // reports rlLinkout rather than the video details id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
