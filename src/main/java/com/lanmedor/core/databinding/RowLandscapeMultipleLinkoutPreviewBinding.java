/*
 * Typed access to the three id'd views of row_landscape_multiple_linkout_preview: a card and two
 * images under a FrameLayout root. It has the same ids and field types as
 * RowMultipleLinkoutPreviewBinding but inflates and binds its own layout. bind checks
 * cardLinkMain, ivMultiImage and ivNoMultiImage in that order and throws on the first missing one.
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
import android.widget.FrameLayout;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;

/** Binding for row_landscape_multiple_linkout_preview (written in the generated form). */
public final class RowLandscapeMultipleLinkoutPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomCardView cardLinkMain;

  @NonNull
  public final CustomImageView ivMultiImage;

  @NonNull
  public final CustomImageView ivNoMultiImage;

  /**
   * Private so that bind, once all three lookups succeed, is the only way to get an instance,
   * which keeps every field non-null.
   */
  private RowLandscapeMultipleLinkoutPreviewBinding(@NonNull FrameLayout rootView, @NonNull CustomCardView cardLinkMain, @NonNull CustomImageView ivMultiImage, @NonNull CustomImageView ivNoMultiImage) {
    this.rootView = rootView;
    this.cardLinkMain = cardLinkMain;
    this.ivMultiImage = ivMultiImage;
    this.ivNoMultiImage = ivNoMultiImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLandscapeMultipleLinkoutPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLandscapeMultipleLinkoutPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached here, so the inflated root, not parent, reaches bind; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.row_landscape_multiple_linkout_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLandscapeMultipleLinkoutPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardLinkMain;
      CustomCardView cardLinkMain = ViewBindings.findChildViewById(rootView, id);
      if (cardLinkMain == null) {
        break missingId;
      }

      id = R.id.ivMultiImage;
      CustomImageView ivMultiImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMultiImage == null) {
        break missingId;
      }

      id = R.id.ivNoMultiImage;
      CustomImageView ivNoMultiImage = ViewBindings.findChildViewById(rootView, id);
      if (ivNoMultiImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new RowLandscapeMultipleLinkoutPreviewBinding((FrameLayout) rootView, cardLinkMain, ivMultiImage, ivNoMultiImage);
    }
    // Example: a layout without ivNoMultiImage passes two lookups and leaves id as
    // R.id.ivNoMultiImage, giving a message ending in "id/ivNoMultiImage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
