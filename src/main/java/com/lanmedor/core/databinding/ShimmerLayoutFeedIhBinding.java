/*
 * Typed access to shimmer_layout_feed_ih: a FrameLayout root holding one CustomCardView with id
 * cardCTAIH. bind resolves that card once and throws when it is missing, so the field is never
 * null; inflate builds the tree and hands its root to bind.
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
import com.lanmedor.core.ui.customview.CustomCardView;

/** Binding for shimmer_layout_feed_ih (written in the generated form). */
public final class ShimmerLayoutFeedIhBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomCardView cardCTAIH;

  private ShimmerLayoutFeedIhBinding(@NonNull FrameLayout rootView, @NonNull CustomCardView cardCTAIH) {
    this.rootView = rootView;
    this.cardCTAIH = cardCTAIH;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerLayoutFeedIhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerLayoutFeedIhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the inflated root reaches bind; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shimmer_layout_feed_ih, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerLayoutFeedIhBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardCTAIH;
      CustomCardView cardCTAIH = ViewBindings.findChildViewById(rootView, id);
      if (cardCTAIH == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new ShimmerLayoutFeedIhBinding((FrameLayout) rootView, cardCTAIH);
    }
    // If cardCTAIH is absent, the message ends in "id/cardCTAIH".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
