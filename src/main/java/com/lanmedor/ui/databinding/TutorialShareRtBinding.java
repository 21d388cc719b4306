package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.ui.R;

/**
 * Holds the views of tutorial_share_rt. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class TutorialShareRtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View tutorialMain;

  public TutorialShareRtBinding(@NonNull LinearLayout rootView, @NonNull View tutorialMain) {
    this.rootView = rootView;
    this.tutorialMain = tutorialMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialShareRtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialShareRtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_share_rt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static TutorialShareRtBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tutorialMain;
      View tutorialMain = ViewBindings.findChildViewById(rootView, id);
      if (tutorialMain == null) {
        break missingId;
      }

      return new TutorialShareRtBinding((LinearLayout) rootView, tutorialMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
