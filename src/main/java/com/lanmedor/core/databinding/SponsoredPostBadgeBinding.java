/*
 * Typed access to sponsored_post_badge: a LinearLayout root and one CustomTextView,
 * tvSponsoredPost. inflate builds the view and hands its root to bind, which finds the text view
 * once and throws naming its id if it is absent, so the field is never null.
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
import android.widget.LinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for sponsored_post_badge (written in the generated form). */
public final class SponsoredPostBadgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView tvSponsoredPost;

  private SponsoredPostBadgeBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView tvSponsoredPost) {
    this.rootView = rootView;
    this.tvSponsoredPost = tvSponsoredPost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsoredPostBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsoredPostBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root; with attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.sponsored_post_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsoredPostBadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvSponsoredPost;
      // findChildViewById searches below the root, so the id must be on a descendant, not on the
      // root.
      CustomTextView tvSponsoredPost = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsoredPost == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new SponsoredPostBadgeBinding((LinearLayout) rootView, tvSponsoredPost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
