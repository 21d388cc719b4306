/*
 * Binds the fragment_loop_collaborators layout to typed final fields: a FrameLayout root, a
 * RecyclerView, an included shimmer subtree and a ShimmerFrameLayout. The inflate overloads
 * inflate the layout and hand its root to bind. bind looks up the three children by id in order
 * and wraps the include in ShimmerInviteCommunityMemberBinding. It constructs the object only when
 * all three are present; otherwise it throws, naming the first id it could not find.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.ui.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class FragmentLoopCollaboratorsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvCollaborators;

  /**
   * Holds a nested binding rather than a view; the included subtree's children are reached through
   * that object.
   */
  @NonNull
  public final ShimmerInviteCommunityMemberBinding shimmerInvite;

  @NonNull
  public final ShimmerFrameLayout shimmerLoopCollaborators;

  public FragmentLoopCollaboratorsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvCollaborators,
      @NonNull ShimmerInviteCommunityMemberBinding shimmerInvite,
      @NonNull ShimmerFrameLayout shimmerLoopCollaborators) {
    this.rootView = rootView;
    this.rvCollaborators = rvCollaborators;
    this.shimmerInvite = shimmerInvite;
    this.shimmerLoopCollaborators = shimmerLoopCollaborators;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoopCollaboratorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoopCollaboratorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_loop_collaborators, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if a required view is absent the exception is thrown
      // while the inflated view stays in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoopCollaboratorsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.rvCollaborators;
      RecyclerView rvCollaborators = ViewBindings.findChildViewById(rootView, id);
      if (rvCollaborators == null) {
        break missingId;
      }

      id = R.id.shimmerInvite;
      // Kept as a plain View so that only its presence is checked before it is handed to the
      // nested binding's bind.
      View shimmerInvite = ViewBindings.findChildViewById(rootView, id);
      if (shimmerInvite == null) {
        break missingId;
      }
      ShimmerInviteCommunityMemberBinding binding_shimmerInvite = ShimmerInviteCommunityMemberBinding.bind(shimmerInvite);

      id = R.id.shimmerLoopCollaborators;
      ShimmerFrameLayout shimmerLoopCollaborators = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoopCollaborators == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new FragmentLoopCollaboratorsBinding((FrameLayout) rootView, rvCollaborators,
          binding_shimmerInvite, shimmerLoopCollaborators);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
