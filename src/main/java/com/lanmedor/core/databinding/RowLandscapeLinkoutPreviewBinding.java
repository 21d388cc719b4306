/*
 * Gives typed access to the eight id'd views of row_landscape_linkout_preview under its
 * LinearLayout root: a card, four images, a linear layout and two text views. Instances come only
 * from bind, which finds each view in a fixed order and fails on the first one missing, so the
 * public fields are never null. inflate builds the view tree and passes its root to bind.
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
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomShapeableImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for row_landscape_linkout_preview (written in the generated form). */
public final class RowLandscapeLinkoutPreviewBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, which returns the LinearLayout type rather than
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCardView cardLandscapeCTA;

  @NonNull
  public final CustomShapeableImageView ivAttributeImage;

  @NonNull
  public final CustomImageView ivLandscapeCTAArrow;

  @NonNull
  public final CustomImageView ivLinkArrow;

  @NonNull
  public final CustomImageView ivLinkIcon;

  @NonNull
  public final CustomLinearLayout llSingleLinkOut;

  @NonNull
  public final CustomTextView tvLandscapeCTAText;

  @NonNull
  public final CustomTextView tvLinkText;

  private RowLandscapeLinkoutPreviewBinding(@NonNull LinearLayout rootView, @NonNull CustomCardView cardLandscapeCTA, @NonNull CustomShapeableImageView ivAttributeImage, @NonNull CustomImageView ivLandscapeCTAArrow, @NonNull CustomImageView ivLinkArrow, @NonNull CustomImageView ivLinkIcon, @NonNull CustomLinearLayout llSingleLinkOut, @NonNull CustomTextView tvLandscapeCTAText, @NonNull CustomTextView tvLinkText) {
    this.rootView = rootView;
    this.cardLandscapeCTA = cardLandscapeCTA;
    this.ivAttributeImage = ivAttributeImage;
    this.ivLandscapeCTAArrow = ivLandscapeCTAArrow;
    this.ivLinkArrow = ivLinkArrow;
    this.ivLinkIcon = ivLinkIcon;
    this.llSingleLinkOut = llSingleLinkOut;
    this.tvLandscapeCTAText = tvLandscapeCTAText;
    this.tvLinkText = tvLinkText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLandscapeLinkoutPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLandscapeLinkoutPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings here, the inflater never attaches, so the layout's own root reaches
    // bind; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.row_landscape_linkout_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLandscapeLinkoutPreviewBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so after a break it names the one that was not
    // found.
    int id;
    missingId: {
      id = R.id.cardLandscapeCTA;
      // ViewBindings.findChildViewById searches the root's descendants rather than the root
      // itself; a view with this id but another class fails at the implicit cast to
      // CustomCardView.
      CustomCardView cardLandscapeCTA = ViewBindings.findChildViewById(rootView, id);
      if (cardLandscapeCTA == null) {
        break missingId;
      }

      id = R.id.ivAttributeImage;
      CustomShapeableImageView ivAttributeImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAttributeImage == null) {
        break missingId;
      }

      id = R.id.ivLandscapeCTAArrow;
      CustomImageView ivLandscapeCTAArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeCTAArrow == null) {
        break missingId;
      }

      id = R.id.ivLinkArrow;
      CustomImageView ivLinkArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkArrow == null) {
        break missingId;
      }

      id = R.id.ivLinkIcon;
      CustomImageView ivLinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkIcon == null) {
        break missingId;
      }

      id = R.id.llSingleLinkOut;
      CustomLinearLayout llSingleLinkOut = ViewBindings.findChildViewById(rootView, id);
      if (llSingleLinkOut == null) {
        break missingId;
      }

      id = R.id.tvLandscapeCTAText;
      CustomTextView tvLandscapeCTAText = ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeCTAText == null) {
        break missingId;
      }

      id = R.id.tvLinkText;
      CustomTextView tvLinkText = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new RowLandscapeLinkoutPreviewBinding((LinearLayout) rootView, cardLandscapeCTA, ivAttributeImage, ivLandscapeCTAArrow, ivLinkArrow, ivLinkIcon, llSingleLinkOut, tvLandscapeCTAText, tvLinkText);
    }
    // Example: if ivLinkIcon is absent, the first four lookups pass, id is R.id.ivLinkIcon, and
    // the message ends in "id/ivLinkIcon"; the three views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
