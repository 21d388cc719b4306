/*
 * Binds the activity_change_cover_image layout to five views: three CustomLinearLayouts, a
 * VideoCoverPickerView and a media3 PlayerView. inflate builds the view tree and calls bind, which
 * resolves each id under the root and calls the constructor once all five are found. The binding
 * only holds references. Playback and cover picking are left to whoever uses these views.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.customview.VideoCoverPickerView;

/**
 * Holds the views of activity_change_cover_image. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityChangeCoverImageBinding implements ViewBinding {
  /**
   * Exposed through getRoot. The cast in bind requires a LinearLayout here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLinearLayout llThumbnilCancel;

  @NonNull
  public final CustomLinearLayout llThumbnilDone;

  @NonNull
  public final CustomLinearLayout llVideoView;

  @NonNull
  public final VideoCoverPickerView videoChangeThumbnilView;

  /**
   * A media3 PlayerView taken from the layout. The binding does not attach a player to it.
   */
  @NonNull
  public final PlayerView videoView;

  /**
   * Stores the five views unchecked. Only bind verifies they were found.
   */
  public ActivityChangeCoverImageBinding(@NonNull LinearLayout rootView, @NonNull CustomLinearLayout llThumbnilCancel, @NonNull CustomLinearLayout llThumbnilDone, @NonNull CustomLinearLayout llVideoView, @NonNull VideoCoverPickerView videoChangeThumbnilView, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.llThumbnilCancel = llThumbnilCancel;
    this.llThumbnilDone = llThumbnilDone;
    this.llVideoView = llVideoView;
    this.videoChangeThumbnilView = videoChangeThumbnilView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeCoverImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeCoverImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. The parent, if any, contributes only layout params before the manual
    // attach below.
    View root = inflater.inflate(R.layout.activity_change_cover_image, parent, false);
    // A null parent here with attachToParent true ends in a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes bind throw after root is already in parent.
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityChangeCoverImageBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so a break leaves the failing id in it.
    int id;
    // Each failed lookup breaks to the throw below. The return runs only when all five views were
    // found.
    missingId: {
      id = R.id.llThumbnilCancel;
      CustomLinearLayout llThumbnilCancel = ViewBindings.findChildViewById(rootView, id);
      if (llThumbnilCancel == null) {
        break missingId;
      }

      id = R.id.llThumbnilDone;
      CustomLinearLayout llThumbnilDone = ViewBindings.findChildViewById(rootView, id);
      if (llThumbnilDone == null) {
        break missingId;
      }

      id = R.id.llVideoView;
      CustomLinearLayout llVideoView = ViewBindings.findChildViewById(rootView, id);
      if (llVideoView == null) {
        break missingId;
      }

      id = R.id.videoChangeThumbnilView;
      // A view under this id that is not a VideoCoverPickerView fails at this assignment with
      // ClassCastException.
      VideoCoverPickerView videoChangeThumbnilView = ViewBindings.findChildViewById(rootView, id);
      if (videoChangeThumbnilView == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast fails unless the layout's top element is a LinearLayout.
      return new ActivityChangeCoverImageBinding((LinearLayout) rootView, llThumbnilCancel, llThumbnilDone, llVideoView, videoChangeThumbnilView, videoView);
    }
    // For example, a null videoView lookup leaves id as R.id.videoView, which resolves to
    // package:id/videoView.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails bind with a NullPointerException naming that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
