/*
 * Typed access to the six id'd views of row_linkout_preview under a LinearLayout root: a card,
 * three images, a linear layout and a text view. inflate creates the tree and hands its root to
 * bind. bind resolves every field up front in declaration order and throws naming the first
 * missing id, so a returned instance has no null fields.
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
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for row_linkout_preview (written in the generated form). */
public final class RowLinkoutPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCardView cardLinkImage;

  @NonNull
  public final CustomImageView ivLinkArrow;

  @NonNull
  public final CustomImageView ivLinkIcon;

  @NonNull
  public final CustomImageView ivLinkImage;

  @NonNull
  public final CustomLinearLayout llSingleLinkOut;

  @NonNull
  public final CustomTextView tvLinkText;

  private RowLinkoutPreviewBinding(@NonNull LinearLayout rootView, @NonNull CustomCardView cardLinkImage, @NonNull CustomImageView ivLinkArrow, @NonNull CustomImageView ivLinkIcon, @NonNull CustomImageView ivLinkImage, @NonNull CustomLinearLayout llSingleLinkOut, @NonNull CustomTextView tvLinkText) {
    this.rootView = rootView;
    this.cardLinkImage = cardLinkImage;
    this.ivLinkArrow = ivLinkArrow;
    this.ivLinkIcon = ivLinkIcon;
    this.ivLinkImage = ivLinkImage;
    this.llSingleLinkOut = llSingleLinkOut;
    this.tvLinkText = tvLinkText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLinkoutPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLinkoutPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params but is not attached here, because attaching through the
    // inflater would return parent instead of the layout's root; the explicit addView needs parent
    // non-null.
    View root = inflater.inflate(R.layout.row_linkout_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLinkoutPreviewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still set
    // to the failing id.
    missingId: {
      id = R.id.cardLinkImage;
      // findChildViewById skips the root itself and searches below it, so the id must sit on a
      // descendant.
      CustomCardView cardLinkImage = ViewBindings.findChildViewById(rootView, id);
      if (cardLinkImage == null) {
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

      id = R.id.ivLinkImage;
      CustomImageView ivLinkImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkImage == null) {
        break missingId;
      }

      id = R.id.llSingleLinkOut;
      CustomLinearLayout llSingleLinkOut = ViewBindings.findChildViewById(rootView, id);
      if (llSingleLinkOut == null) {
        break missingId;
      }

      id = R.id.tvLinkText;
      CustomTextView tvLinkText = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkText == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; any other class fails at this cast.
      return new RowLinkoutPreviewBinding((LinearLayout) rootView, cardLinkImage, ivLinkArrow, ivLinkIcon, ivLinkImage, llSingleLinkOut, tvLinkText);
    }
    // Example: if cardLinkImage and ivLinkArrow are found but ivLinkIcon is not, id is
    // R.id.ivLinkIcon and the message ends in "id/ivLinkIcon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
