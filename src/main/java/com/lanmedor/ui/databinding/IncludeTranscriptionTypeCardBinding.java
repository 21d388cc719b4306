/*
 * Binds the include_transcription_type_card layout, a LinearLayout root holding a
 * CustomMaterialCardView, two DisplayPictureView instances and three custom text views. inflate
 * builds the layout, adds it to the parent only when asked, and hands the root to bind. bind finds
 * the six views by id in the order the fields are declared. It returns a binding, or throws a
 * NullPointerException naming the first id with no view.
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
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of include_transcription_type_card. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class IncludeTranscriptionTypeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView cvSideBg;

  /**
   * llUserDp and llCommunityDp are both DisplayPictureView, so their positions in the constructor
   * and in bind's call must match; a swap compiles and binds each to the other's view.
   */
  @NonNull
  public final DisplayPictureView llUserDp;

  @NonNull
  public final CustomTextView tvName;

  @NonNull
  public final CustomTextView tvNickname;

  @NonNull
  public final DisplayPictureView llCommunityDp;

  @NonNull
  public final CustomTextView tvTranscribedText;

  /**
   * Assigns the seven references as given, with no checks; three of them are CustomTextView, so
   * argument order matters there too.
   */
  public IncludeTranscriptionTypeCardBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView cvSideBg, @NonNull DisplayPictureView llUserDp, @NonNull CustomTextView tvName, @NonNull CustomTextView tvNickname, @NonNull DisplayPictureView llCommunityDp, @NonNull CustomTextView tvTranscribedText) {
    this.rootView = rootView;
    this.cvSideBg = cvSideBg;
    this.llUserDp = llUserDp;
    this.tvName = tvName;
    this.tvNickname = tvNickname;
    this.llCommunityDp = llCommunityDp;
    this.tvTranscribedText = tvTranscribedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTranscriptionTypeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTranscriptionTypeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the card layout's root; attaching happens
    // below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.include_transcription_type_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static IncludeTranscriptionTypeCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cvSideBg;
      // Yields null when no descendant of rootView carries this id, which breaks out; the root's
      // own id is not checked.
      CustomMaterialCardView cvSideBg = ViewBindings.findChildViewById(rootView, id);
      if (cvSideBg == null) {
        break missingId;
      }

      id = R.id.llUserDp;
      DisplayPictureView llUserDp = ViewBindings.findChildViewById(rootView, id);
      if (llUserDp == null) {
        break missingId;
      }

      id = R.id.tvName;
      CustomTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      CustomTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.llCommunityDp;
      DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
      if (llCommunityDp == null) {
        break missingId;
      }

      id = R.id.tvTranscribedText;
      CustomTextView tvTranscribedText = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscribedText == null) {
        break missingId;
      }

      // Reached once all six lookups succeed; the cast throws ClassCastException if rootView is
      // not a LinearLayout.
      return new IncludeTranscriptionTypeCardBinding((LinearLayout) rootView, cvSideBg, llUserDp, tvName, tvNickname, llCommunityDp, tvTranscribedText);
    }
    // Example: with tvName missing, id is R.id.tvName here and the message ends with id/tvName;
    // later views are not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
