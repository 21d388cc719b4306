/*
 * Binds the include_post_pill layout, whose root card is itself exposed as cvPost alongside its
 * llMain child. bind needs only one lookup, and an absent llMain raises a NullPointerException
 * naming that id.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;

public final class IncludePostPillBinding implements ViewBinding {
  @NonNull
  public final CustomMaterialCardView rootView;

  /**
   * Refers to the same object as rootView; both fields hold the root card.
   */
  @NonNull
  public final CustomMaterialCardView cvPost;

  @NonNull
  public final LinearLayout llMain;

  public IncludePostPillBinding(@NonNull CustomMaterialCardView rootView,
      @NonNull CustomMaterialCardView cvPost, @NonNull LinearLayout llMain) {
    this.rootView = rootView;
    this.cvPost = cvPost;
    this.llMain = llMain;
  }

  @Override
  @NonNull
  public CustomMaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePostPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePostPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.include_post_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePostPillBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast rather than searched for, because findChildViewById looks only below the
      // given view, never at the view itself. A root of another class throws ClassCastException
      // here, before id is ever set.
      CustomMaterialCardView cvPost = (CustomMaterialCardView) rootView;

      id = R.id.llMain;
      LinearLayout llMain = ViewBindings.findChildViewById(rootView, id);
      if (llMain == null) {
        break missingId;
      }

      return new IncludePostPillBinding((CustomMaterialCardView) rootView, cvPost, llMain);
    }
    // id was assigned before the only break, so it is always R.id.llMain here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
