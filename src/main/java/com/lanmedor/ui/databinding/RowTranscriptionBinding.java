/*
 * Inflates or wraps the row_transcription layout and exposes its root LinearLayout with a
 * CustomMaterialCardView and a CustomTextView. Callers either inflate, which goes through bind, or
 * call bind on a view they already hold; bind checks both ids in turn and builds an unchanging
 * holder.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of row_transcription. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class RowTranscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView cvMain;

  @NonNull
  public final CustomTextView tvTranscribedText;

  public RowTranscriptionBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView cvMain, @NonNull CustomTextView tvTranscribedText) {
    this.rootView = rootView;
    this.cvMain = cvMain;
    this.tvTranscribedText = tvTranscribedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTranscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTranscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Pass the future parent even when attachToParent is false, so the root's layout_ attributes
    // are turned into LayoutParams.
    View root = inflater.inflate(R.layout.row_transcription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static RowTranscriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // cvMain is checked first; e.g. with both views absent, the exception names cvMain and
      // tvTranscribedText is never looked up.
      id = R.id.cvMain;
      CustomMaterialCardView cvMain = ViewBindings.findChildViewById(rootView, id);
      if (cvMain == null) {
        break missingId;
      }

      id = R.id.tvTranscribedText;
      CustomTextView tvTranscribedText = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscribedText == null) {
        break missingId;
      }

      return new RowTranscriptionBinding((LinearLayout) rootView, cvMain, tvTranscribedText);
    }
    // Reached only through a break, with id still set to the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
