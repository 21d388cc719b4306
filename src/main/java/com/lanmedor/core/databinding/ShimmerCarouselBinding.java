/*
 * Typed access to shimmer_carousel: a ConstraintLayout root and one CustomCardView, shimmerMain.
 * bind looks the card up and throws naming its id when it is absent; inflate builds the tree and
 * passes its root to bind. It declares the same view and id as ShimmerVerticalCarouselBinding but
 * binds its own layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lanmedor.core.ui.customview.CustomCardView;

/** Binding for shimmer_carousel (written in the generated form). */
public final class ShimmerCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomCardView shimmerMain;

  private ShimmerCarouselBinding(@NonNull ConstraintLayout rootView, @NonNull CustomCardView shimmerMain) {
    this.rootView = rootView;
    this.shimmerMain = shimmerMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the layout's root, not parent, is bound; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shimmerMain;
      CustomCardView shimmerMain = ViewBindings.findChildViewById(rootView, id);
      if (shimmerMain == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root class fails here with ClassCastException.
      return new ShimmerCarouselBinding((ConstraintLayout) rootView, shimmerMain);
    }
    // If the card is absent, the message ends in "id/shimmerMain".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
