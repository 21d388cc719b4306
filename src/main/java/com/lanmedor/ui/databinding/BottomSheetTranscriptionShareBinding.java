/*
 * Binds the bottom_sheet_transcription_share layout under a LinearLayout root. It holds six plain
 * views and three nested bindings for included layouts. inflate creates the layout and calls bind
 * on the root. bind walks the ids in field order; for each include it finds the include's root as
 * a plain View and hands it to that include binding's own bind. The result is either a complete
 * binding or a NullPointerException naming the first missing id. Exceptions thrown by a nested
 * bind pass through unchanged.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of bottom_sheet_transcription_share. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class BottomSheetTranscriptionShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain LinearLayout, unlike the root, which is held privately and exposed only through
   * getRoot.
   */
  @NonNull
  public final LinearLayout llScreenShotView;

  /**
   * Holds a nested binding object rather than a view; its root is the view found under
   * R.id.includeTypeCard.
   */
  @NonNull
  public final IncludeTranscriptionTypeCardBinding includeTypeCard;

  @NonNull
  public final IncludeTranscriptionTypeTextBinding includeTypeText;

  @NonNull
  public final IncludeTranscriptionTypeThumbnailBinding includeTypeThumbnail;

  @NonNull
  public final CustomLinearLayout llCopyLink;

  @NonNull
  public final CustomLinearLayout llMessage;

  @NonNull
  public final CustomLinearLayout llShareTo;

  @NonNull
  public final RelativeLayout rlTapForMore;

  @NonNull
  public final CustomTextView tvTapForMore;

  /**
   * bind passes all nine children in this exact order, including the three nested bindings.
   */
  public BottomSheetTranscriptionShareBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llScreenShotView, @NonNull IncludeTranscriptionTypeCardBinding includeTypeCard, @NonNull IncludeTranscriptionTypeTextBinding includeTypeText, @NonNull IncludeTranscriptionTypeThumbnailBinding includeTypeThumbnail, @NonNull CustomLinearLayout llCopyLink, @NonNull CustomLinearLayout llMessage, @NonNull CustomLinearLayout llShareTo, @NonNull RelativeLayout rlTapForMore, @NonNull CustomTextView tvTapForMore) {
    this.rootView = rootView;
    this.llScreenShotView = llScreenShotView;
    this.includeTypeCard = includeTypeCard;
    this.includeTypeText = includeTypeText;
    this.includeTypeThumbnail = includeTypeThumbnail;
    this.llCopyLink = llCopyLink;
    this.llMessage = llMessage;
    this.llShareTo = llShareTo;
    this.rlTapForMore = rlTapForMore;
    this.tvTapForMore = tvTapForMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTranscriptionShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTranscriptionShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent used only for layout params. With attachToParent
    // true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.bottom_sheet_transcription_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static BottomSheetTranscriptionShareBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks here to the throw, with id left at the failing id. Lookups after
    // that point, including the nested binds, never run.
    missingId: {
      id = R.id.llScreenShotView;
      LinearLayout llScreenShotView = ViewBindings.findChildViewById(rootView, id);
      if (llScreenShotView == null) {
        break missingId;
      }

      id = R.id.includeTypeCard;
      // An include's root is looked up as a plain View because it is only handed on to the nested
      // binding, not stored directly.
      View includeTypeCard_ = ViewBindings.findChildViewById(rootView, id);
      if (includeTypeCard_ == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind is never given null. If it throws, this
      // method exits before any later id is tried.
      IncludeTranscriptionTypeCardBinding includeTypeCard = IncludeTranscriptionTypeCardBinding.bind(includeTypeCard_);

      id = R.id.includeTypeText;
      View includeTypeText_ = ViewBindings.findChildViewById(rootView, id);
      if (includeTypeText_ == null) {
        break missingId;
      }
      IncludeTranscriptionTypeTextBinding includeTypeText = IncludeTranscriptionTypeTextBinding.bind(includeTypeText_);

      id = R.id.includeTypeThumbnail;
      View includeTypeThumbnail_ = ViewBindings.findChildViewById(rootView, id);
      if (includeTypeThumbnail_ == null) {
        break missingId;
      }
      // By this point all three nested bindings exist. The remaining lookups search rootView
      // again, not inside the included layouts.
      IncludeTranscriptionTypeThumbnailBinding includeTypeThumbnail = IncludeTranscriptionTypeThumbnailBinding.bind(includeTypeThumbnail_);

      // Example: if every include is found but llCopyLink is not, the exception names
      // R.id.llCopyLink even though three nested bindings were already built.
      id = R.id.llCopyLink;
      CustomLinearLayout llCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (llCopyLink == null) {
        break missingId;
      }

      id = R.id.llMessage;
      CustomLinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.llShareTo;
      CustomLinearLayout llShareTo = ViewBindings.findChildViewById(rootView, id);
      if (llShareTo == null) {
        break missingId;
      }

      id = R.id.rlTapForMore;
      RelativeLayout rlTapForMore = ViewBindings.findChildViewById(rootView, id);
      if (rlTapForMore == null) {
        break missingId;
      }

      id = R.id.tvTapForMore;
      // This is the last lookup. If it is the only missing view, the message names
      // R.id.tvTapForMore.
      CustomTextView tvTapForMore = ViewBindings.findChildViewById(rootView, id);
      if (tvTapForMore == null) {
        break missingId;
      }

      // Reached only when every lookup and nested bind succeeded. The cast throws
      // ClassCastException if rootView is not a LinearLayout.
      return new BottomSheetTranscriptionShareBinding((LinearLayout) rootView, llScreenShotView, includeTypeCard, includeTypeText, includeTypeThumbnail, llCopyLink, llMessage, llShareTo, rlTapForMore, tvTapForMore);
    }
    // The id may belong to an include as well as a plain view. Either way its package:type/name
    // form goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
