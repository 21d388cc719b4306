/*
 * Wraps the activity_feed_embed layout, whose root RelativeLayout is the only view it exposes,
 * both as getRoot() and as rlMain. bind therefore does no child lookups.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.lanmedor.core.R;
import android.widget.RelativeLayout;

/** Binding for activity_feed_embed (written in the generated form). */
public final class ActivityFeedEmbedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlMain;

  private ActivityFeedEmbedBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlMain) {
    this.rootView = rootView;
    this.rlMain = rlMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedEmbedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedEmbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The attach, when asked for, is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_feed_embed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedEmbedBinding bind(@NonNull View rootView) {
    // With no lookups that could fail, this check is what keeps a null root out of the non-null
    // fields, since the casts below would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ActivityFeedEmbedBinding((RelativeLayout) rootView, (RelativeLayout) rootView);
  }
}
