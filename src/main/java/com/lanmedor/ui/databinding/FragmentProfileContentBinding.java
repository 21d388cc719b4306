/*
 * Wraps the fragment_profile_content view tree so callers reach llEmptyScreen, rvCommunities and
 * tvNoContent as typed fields. inflate creates the tree from the layout and passes its root to
 * bind, which can also wrap a tree built elsewhere. bind checks the three ids in that order and
 * needs a LinearLayout root.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of fragment_profile_content. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentProfileContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLinearLayout llEmptyScreen;

  @NonNull
  public final RecyclerView rvCommunities;

  @NonNull
  public final CustomTextView tvNoContent;

  public FragmentProfileContentBinding(@NonNull LinearLayout rootView, @NonNull CustomLinearLayout llEmptyScreen, @NonNull RecyclerView rvCommunities, @NonNull CustomTextView tvNoContent) {
    this.rootView = rootView;
    this.llEmptyScreen = llEmptyScreen;
    this.rvCommunities = rvCommunities;
    this.tvNoContent = tvNoContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent if one is given, but the inflater never attaches. The
    // addView below does the attaching, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_profile_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentProfileContentBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and lands on the throw with id set to the id that was not found.
    missingId: {
      id = R.id.llEmptyScreen;
      // Declared as CustomLinearLayout, so the view with this id must be that class or a subclass,
      // or the assignment throws ClassCastException.
      CustomLinearLayout llEmptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyScreen == null) {
        break missingId;
      }

      id = R.id.rvCommunities;
      RecyclerView rvCommunities = ViewBindings.findChildViewById(rootView, id);
      if (rvCommunities == null) {
        break missingId;
      }

      id = R.id.tvNoContent;
      CustomTextView tvNoContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoContent == null) {
        break missingId;
      }

      return new FragmentProfileContentBinding((LinearLayout) rootView, llEmptyScreen, rvCommunities, tvNoContent);
    }
    // Names the missing view as package:id/entry, e.g. ending in id/tvNoContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
