/*
 * Inflates or wraps the clip_metadata_info layout and exposes its root LinearLayout and three
 * required CustomTextView children. The inflate overloads end in bind, which looks up each child
 * by id and either builds the instance or throws a NullPointerException naming the first missing
 * one.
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
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for clip_metadata_info (written in the generated form). */
public final class ClipMetadataInfoBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView tvClipDescription;

  @NonNull
  public final CustomTextView tvClipMetaDataInfo;

  @NonNull
  public final CustomTextView tvShortClip;

  private ClipMetadataInfoBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView tvClipDescription, @NonNull CustomTextView tvClipMetaDataInfo, @NonNull CustomTextView tvShortClip) {
    this.rootView = rootView;
    this.tvClipDescription = tvClipDescription;
    this.tvClipMetaDataInfo = tvClipMetaDataInfo;
    this.tvShortClip = tvShortClip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipMetadataInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClipMetadataInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, using parent only for layout params, and added afterwards
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.clip_metadata_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClipMetadataInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared; with tvClipDescription present and
    // tvClipMetaDataInfo missing, the break leaves id as R.id.tvClipMetaDataInfo and tvShortClip
    // is never searched.
    missingId: {
      id = R.id.tvClipDescription;
      CustomTextView tvClipDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvClipDescription == null) {
        break missingId;
      }

      id = R.id.tvClipMetaDataInfo;
      CustomTextView tvClipMetaDataInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvClipMetaDataInfo == null) {
        break missingId;
      }

      id = R.id.tvShortClip;
      CustomTextView tvShortClip = ViewBindings.findChildViewById(rootView, id);
      if (tvShortClip == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new ClipMetadataInfoBinding((LinearLayout) rootView, tvClipDescription, tvClipMetaDataInfo, tvShortClip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name, not the raw int, so the message shows which view
    // was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
