/*
 * Gives typed access to the views of the genuin_base_view layout, whose root is a RelativeLayout
 * holding a button, image views, a Lottie animation, linear layouts, two RecyclerViews, a shimmer
 * container, a SwipeRefreshLayout and text views. Callers either inflate the layout through one of
 * the two inflate methods or pass an already inflated root to bind. Both paths end in bind, which
 * looks up the twenty-four child views by id and hands them, with the root, to the constructor.
 * The object keeps only final references, so it reflects the view tree as found at bind time and
 * holds no other state.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.AutoplayRecyclerView;
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Implements ViewBinding so that code working with any binding can reach the inflated tree through
 * getRoot without knowing this class.
 */
public final class GenuinBaseViewBinding implements ViewBinding {
  /**
   * The top-level view of the layout. bind casts the view it receives to RelativeLayout, so this
   * is the same object passed to bind.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomMaterialButton btnCTAButton;

  @NonNull
  public final CircleImageView ivPageDown;

  @NonNull
  public final CircleImageView ivPageUp;

  @NonNull
  public final LottieAnimationView lavLoader;

  @NonNull
  public final LinearLayout llEmbedHeader;

  @NonNull
  public final CustomLinearLayout llError;

  @NonNull
  public final LinearLayout llHeaderTop;

  @NonNull
  public final LinearLayout llHeaderTopCustom;

  @NonNull
  public final CustomLinearLayout llPageDown;

  @NonNull
  public final CustomLinearLayout llPageUp;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final LinearLayout rlPaging;

  @NonNull
  public final AutoplayRecyclerView rvCarouselEmbed;

  @NonNull
  public final RecyclerView rvShimmer;

  @NonNull
  public final LinearLayout shimmerButton;

  @NonNull
  public final ShimmerFrameLayout shimmerHeader;

  @NonNull
  public final LinearLayout shimmerSubtitle;

  @NonNull
  public final LinearLayout shimmerTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTextView tvEmbedSubTitle;

  @NonNull
  public final CustomTextView tvEmbedSubTitleCustom;

  @NonNull
  public final CustomTextView tvEmbedTitle;

  @NonNull
  public final CustomTextView tvEmbedTitleCustom;

  @NonNull
  public final CustomTextView tvError;

  /**
   * Stores the views as given and checks nothing. bind is the path that ensures each argument is a
   * found, non-null view, so code that calls this constructor directly must ensure that itself.
   */
  public GenuinBaseViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomMaterialButton btnCTAButton, @NonNull CircleImageView ivPageDown,
      @NonNull CircleImageView ivPageUp, @NonNull LottieAnimationView lavLoader,
      @NonNull LinearLayout llEmbedHeader, @NonNull CustomLinearLayout llError,
      @NonNull LinearLayout llHeaderTop, @NonNull LinearLayout llHeaderTopCustom,
      @NonNull CustomLinearLayout llPageDown, @NonNull CustomLinearLayout llPageUp,
      @NonNull RelativeLayout rlContent, @NonNull LinearLayout rlPaging,
      @NonNull AutoplayRecyclerView rvCarouselEmbed, @NonNull RecyclerView rvShimmer,
      @NonNull LinearLayout shimmerButton, @NonNull ShimmerFrameLayout shimmerHeader,
      @NonNull LinearLayout shimmerSubtitle, @NonNull LinearLayout shimmerTitle,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull CustomTextView tvEmbedSubTitle,
      @NonNull CustomTextView tvEmbedSubTitleCustom, @NonNull CustomTextView tvEmbedTitle,
      @NonNull CustomTextView tvEmbedTitleCustom, @NonNull CustomTextView tvError) {
    this.rootView = rootView;
    this.btnCTAButton = btnCTAButton;
    this.ivPageDown = ivPageDown;
    this.ivPageUp = ivPageUp;
    this.lavLoader = lavLoader;
    this.llEmbedHeader = llEmbedHeader;
    this.llError = llError;
    this.llHeaderTop = llHeaderTop;
    this.llHeaderTopCustom = llHeaderTopCustom;
    this.llPageDown = llPageDown;
    this.llPageUp = llPageUp;
    this.rlContent = rlContent;
    this.rlPaging = rlPaging;
    this.rvCarouselEmbed = rvCarouselEmbed;
    this.rvShimmer = rvShimmer;
    this.shimmerButton = shimmerButton;
    this.shimmerHeader = shimmerHeader;
    this.shimmerSubtitle = shimmerSubtitle;
    this.shimmerTitle = shimmerTitle;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvEmbedSubTitle = tvEmbedSubTitle;
    this.tvEmbedSubTitleCustom = tvEmbedSubTitleCustom;
    this.tvEmbedTitle = tvEmbedTitle;
    this.tvEmbedTitleCustom = tvEmbedTitleCustom;
    this.tvError = tvError;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the concrete root
   * type without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached. The caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static GenuinBaseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. If attachToParent is true and parent is
   * null, parent.addView throws a NullPointerException.
   */
  @NonNull
  public static GenuinBaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent. It still returns the root itself rather than parent, which bind needs because
    // it casts the returned view to RelativeLayout.
    View root = inflater.inflate(R.layout.genuin_base_view, parent, false);
    // Adding the view after inflation attaches it as inflating attached would, but keeps root, not
    // parent, as the value handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated copy of this layout. Lookups run in a fixed order and stop at
   * the first missing view. For example, if both btnCTAButton and tvError are absent, the error
   * names btnCTAButton's id. The cast on the return line also requires rootView itself to be a
   * RelativeLayout, or a ClassCastException is thrown.
   */
  @NonNull
  public static GenuinBaseViewBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view id, so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this block to the throw below. Only a run in which all
    // twenty-four lookups succeed reaches the return inside it.
    missingId: {
      id = R.id.btnCTAButton;
      CustomMaterialButton btnCTAButton = ViewBindings.findChildViewById(rootView, id);
      if (btnCTAButton == null) {
        break missingId;
      }

      id = R.id.ivPageDown;
      CircleImageView ivPageDown = ViewBindings.findChildViewById(rootView, id);
      if (ivPageDown == null) {
        break missingId;
      }

      id = R.id.ivPageUp;
      CircleImageView ivPageUp = ViewBindings.findChildViewById(rootView, id);
      if (ivPageUp == null) {
        break missingId;
      }

      id = R.id.lavLoader;
      LottieAnimationView lavLoader = ViewBindings.findChildViewById(rootView, id);
      if (lavLoader == null) {
        break missingId;
      }

      id = R.id.llEmbedHeader;
      LinearLayout llEmbedHeader = ViewBindings.findChildViewById(rootView, id);
      if (llEmbedHeader == null) {
        break missingId;
      }

      id = R.id.llError;
      CustomLinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.llHeaderTop;
      LinearLayout llHeaderTop = ViewBindings.findChildViewById(rootView, id);
      if (llHeaderTop == null) {
        break missingId;
      }

      id = R.id.llHeaderTopCustom;
      LinearLayout llHeaderTopCustom = ViewBindings.findChildViewById(rootView, id);
      if (llHeaderTopCustom == null) {
        break missingId;
      }

      id = R.id.llPageDown;
      CustomLinearLayout llPageDown = ViewBindings.findChildViewById(rootView, id);
      if (llPageDown == null) {
        break missingId;
      }

      id = R.id.llPageUp;
      CustomLinearLayout llPageUp = ViewBindings.findChildViewById(rootView, id);
      if (llPageUp == null) {
        break missingId;
      }

      id = R.id.rlContent;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rlPaging;
      LinearLayout rlPaging = ViewBindings.findChildViewById(rootView, id);
      if (rlPaging == null) {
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

      id = R.id.shimmerButton;
      LinearLayout shimmerButton = ViewBindings.findChildViewById(rootView, id);
      if (shimmerButton == null) {
        break missingId;
      }

      id = R.id.shimmerHeader;
      ShimmerFrameLayout shimmerHeader = ViewBindings.findChildViewById(rootView, id);
      if (shimmerHeader == null) {
        break missingId;
      }

      id = R.id.shimmerSubtitle;
      LinearLayout shimmerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (shimmerSubtitle == null) {
        break missingId;
      }

      id = R.id.shimmerTitle;
      LinearLayout shimmerTitle = ViewBindings.findChildViewById(rootView, id);
      if (shimmerTitle == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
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

      id = R.id.tvError;
      CustomTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Many parameters share a type,
      // so swapping tvEmbedTitle and tvEmbedSubTitle would still compile but would bind each field
      // to the other's view.
      return new GenuinBaseViewBinding((RelativeLayout) rootView, btnCTAButton, ivPageDown,
          ivPageUp, lavLoader, llEmbedHeader, llError, llHeaderTop, llHeaderTopCustom, llPageDown,
          llPageUp, rlContent, rlPaging, rvCarouselEmbed, rvShimmer, shimmerButton, shimmerHeader,
          shimmerSubtitle, shimmerTitle, swipeRefreshLayout, tvEmbedSubTitle, tvEmbedSubTitleCustom,
          tvEmbedTitle, tvEmbedTitleCustom, tvError);
    }
    // getResourceName turns the numeric id into its resource name, so the message identifies the
    // missing view by name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout lacking any of these ids never yields a binding with a null
    // field. The mismatch shows up at bind time instead of on first use of that field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
