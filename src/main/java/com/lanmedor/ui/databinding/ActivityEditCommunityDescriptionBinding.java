/*
 * Gives typed access to the views of the activity_edit_community_description layout. A caller gets
 * an instance in one of two ways: either inflate overload inflates the layout and hands the root
 * to bind, or bind is called directly on a root that is already inflated. bind finds each required
 * child by id, then passes them to the constructor along with the root cast to LinearLayout. An
 * instance holds only final references, so each new view tree needs a new binding.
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
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_edit_community_description. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditCommunityDescriptionBinding implements ViewBinding {
  /**
   * getRoot returns this field, which is the same view object given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText etCommunityDescription;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomTextView tvCommunityDescriptionCounter;

  /**
   * Typed as a card view, not a text view, so without a cast only card and View methods can be
   * called on it.
   */
  @NonNull
  public final CustomMaterialCardView tvDone;

  public ActivityEditCommunityDescriptionBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText etCommunityDescription, @NonNull CustomImageView ivBack, @NonNull CustomTextView tvCommunityDescriptionCounter, @NonNull CustomMaterialCardView tvDone) {
    this.rootView = rootView;
    this.etCommunityDescription = etCommunityDescription;
    this.ivBack = ivBack;
    this.tvCommunityDescriptionCounter = tvCommunityDescriptionCounter;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCommunityDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for the root from,
    // so the inflated root gets none from this call.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCommunityDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, so the inflater uses parent only to build layout params.
    // Attaching is done on the next lines, before bind runs. Passing true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_edit_community_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditCommunityDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etCommunityDescription;
      CustomEditText etCommunityDescription = ViewBindings.findChildViewById(rootView, id);
      if (etCommunityDescription == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvCommunityDescriptionCounter;
      CustomTextView tvCommunityDescriptionCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunityDescriptionCounter == null) {
        break missingId;
      }

      id = R.id.tvDone;
      CustomMaterialCardView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      return new ActivityEditCommunityDescriptionBinding((LinearLayout) rootView, etCommunityDescription, ivBack, tvCommunityDescriptionCounter, tvDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
