/*
 * Wraps the include_video_details layout and exposes only its root LinearLayout. It has no child
 * fields and looks up no ids, so bind has no missing-view case.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.lanmedor.core.R;
import android.widget.LinearLayout;

/** Binding for include_video_details (written in the generated form). */
public final class IncludeVideoDetailsBinding implements ViewBinding {
  /**
   * The only state held; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  private IncludeVideoDetailsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with parent used only for layout params; attaching below requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.include_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeVideoDetailsBinding bind(@NonNull View rootView) {
    // Rejects a null argument with a NullPointerException whose message is "rootView"; a root that
    // is not a LinearLayout instead fails in the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new IncludeVideoDetailsBinding((LinearLayout) rootView);
  }
}
