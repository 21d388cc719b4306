/*
 * Binds activity_themed_feed, exposing its RelativeLayout root and the FrameLayout with id frame
 * found below it. Both inflate overloads end in bind, which throws a NullPointerException naming
 * the id when frame is absent.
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
import android.widget.RelativeLayout;

/** Binding for activity_themed_feed (written in the generated form). */
public final class ActivityThemedFeedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the view that bind found under R.id.frame; it is never null once the binding is built.
   */
  @NonNull
  public final FrameLayout frame;

  private ActivityThemedFeedBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemedFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemedFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so attaching depends only on attachToParent; a true value with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_themed_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemedFeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      return new ActivityThemedFeedBinding((RelativeLayout) rootView, frame);
    }
    // Reached only through the break above, with id still R.id.frame, so the message names frame's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
