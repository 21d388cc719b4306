/*
 * Inflates or wraps the carousel_embed_view layout and gives typed, non-null references to its
 * root LinearLayout and its required child views. These include two RecyclerViews, one of them an
 * AutoplayRecyclerView, a ShimmerFrameLayout, and paired title and subtitle text views with and
 * without the Custom suffix. Callers use inflate, or bind on a view that is already inflated, and
 * inflate always finishes in bind. bind checks the children in a fixed order and stops at the
 * first one missing, naming it in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.core.ui.customview.AutoplayRecyclerView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for carousel_embed_view (written in the generated form). */
public final class CarouselEmbedViewBinding implements ViewBinding {
  /**
   * Returned by getRoot with its LinearLayout type, so callers need no cast; the field itself
   * stays private.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnCTAButton;

  @NonNull
  public final CustomLinearLayout llEmbedHeader;

  @NonNull
  public final CustomLinearLayout llHeaderTop;

  @NonNull
  public final CustomLinearLayout llHeaderTopCustom;

  /**
   * Declared as AutoplayRecyclerView, so a view of another class under this id makes bind fail
   * with ClassCastException at the assignment, not with a null.
   */
  @NonNull
  public final AutoplayRecyclerView rvCarouselEmbed;

  /**
   * A plain RecyclerView, separate from rvCarouselEmbed; both must be present for bind to succeed.
   */
  @NonNull
  public final RecyclerView rvShimmer;

  @NonNull
  public final ShimmerFrameLayout shimmerHeader;

  @NonNull
  public final CustomTextView tvEmbedSubTitle;

  @NonNull
  public final CustomTextView tvEmbedSubTitleCustom;

  @NonNull
  public final CustomTextView tvEmbedTitle;

  @NonNull
  public final CustomTextView tvEmbedTitleCustom;

  /**
   * Private, so an instance exists only after bind has found every child; the arguments go
   * straight into the final fields.
   */
  private CarouselEmbedViewBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnCTAButton, @NonNull CustomLinearLayout llEmbedHeader, @NonNull CustomLinearLayout llHeaderTop, @NonNull CustomLinearLayout llHeaderTopCustom, @NonNull AutoplayRecyclerView rvCarouselEmbed, @NonNull RecyclerView rvShimmer, @NonNull ShimmerFrameLayout shimmerHeader, @NonNull CustomTextView tvEmbedSubTitle, @NonNull CustomTextView tvEmbedSubTitleCustom, @NonNull CustomTextView tvEmbedTitle, @NonNull CustomTextView tvEmbedTitleCustom) {
    this.rootView = rootView;
    this.btnCTAButton = btnCTAButton;
    this.llEmbedHeader = llEmbedHeader;
    this.llHeaderTop = llHeaderTop;
    this.llHeaderTopCustom = llHeaderTopCustom;
    this.rvCarouselEmbed = rvCarouselEmbed;
    this.rvShimmer = rvShimmer;
    this.shimmerHeader = shimmerHeader;
    this.tvEmbedSubTitle = tvEmbedSubTitle;
    this.tvEmbedSubTitleCustom = tvEmbedSubTitleCustom;
    this.tvEmbedTitle = tvEmbedTitle;
    this.tvEmbedTitleCustom = tvEmbedTitleCustom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselEmbedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the inflated root is neither attached nor given
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselEmbedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the root can be bound before it is added; with attachToParent
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.carousel_embed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselEmbedViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for failures: each null result breaks out with id still
    // set to the id just searched, skipping the constructor call.
    missingId: {
      id = R.id.btnCTAButton;
      // findChildViewById searches the children of rootView, so an id set on rootView itself does
      // not match.
      CustomMaterialButton btnCTAButton = ViewBindings.findChildViewById(rootView, id);
      if (btnCTAButton == null) {
        break missingId;
      }

      id = R.id.llEmbedHeader;
      CustomLinearLayout llEmbedHeader = ViewBindings.findChildViewById(rootView, id);
      if (llEmbedHeader == null) {
        break missingId;
      }

      id = R.id.llHeaderTop;
      CustomLinearLayout llHeaderTop = ViewBindings.findChildViewById(rootView, id);
      if (llHeaderTop == null) {
        break missingId;
      }

      id = R.id.llHeaderTopCustom;
      CustomLinearLayout llHeaderTopCustom = ViewBindings.findChildViewById(rootView, id);
      if (llHeaderTopCustom == null) {
        break missingId;
      }

      id = R.id.rvCarouselEmbed;
      AutoplayRecyclerView rvCarouselEmbed = ViewBindings.findChildViewById(rootView, id);
      if (rvCarouselEmbed == null) {
        break missingId;
      }

      id = R.id.rvShimmer;
      RecyclerView rvShimmer = ViewBindings.findChildViewById(rootView, id);
      if (rvShimmer == null) {
        break missingId;
      }

      id = R.id.shimmerHeader;
      ShimmerFrameLayout shimmerHeader = ViewBindings.findChildViewById(rootView, id);
      if (shimmerHeader == null) {
        break missingId;
      }

      id = R.id.tvEmbedSubTitle;
      CustomTextView tvEmbedSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmbedSubTitle == null) {
        break missingId;
      }

      id = R.id.tvEmbedSubTitleCustom;
      CustomTextView tvEmbedSubTitleCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvEmbedSubTitleCustom == null) {
        break missingId;
      }

      id = R.id.tvEmbedTitle;
      CustomTextView tvEmbedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmbedTitle == null) {
        break missingId;
      }

      id = R.id.tvEmbedTitleCustom;
      CustomTextView tvEmbedTitleCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvEmbedTitleCustom == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a LinearLayout, matching the field and getRoot
      // types.
      return new CarouselEmbedViewBinding((LinearLayout) rootView, btnCTAButton, llEmbedHeader, llHeaderTop, llHeaderTopCustom, rvCarouselEmbed, rvShimmer, shimmerHeader, tvEmbedSubTitle, tvEmbedSubTitleCustom, tvEmbedTitle, tvEmbedTitleCustom);
    }
    // getResourceName turns the int id into its package:id/name form; if rvShimmer is the first
    // missing view, the message ends with id/rvShimmer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
