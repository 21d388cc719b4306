/*
 * Wraps the fragment_community_members view tree so callers reach its three views through typed
 * fields. inflate builds the tree from the layout and passes its root to bind, which can also be
 * used directly on an existing tree. bind resolves rvMembers, shimmerCommunityMembers and the
 * included shimmerInvite layout in that order, and the root must be a LinearLayout.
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.ui.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Holds the views of fragment_community_members. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentCommunityMembersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final ShimmerFrameLayout shimmerCommunityMembers;

  /** The "invite members" placeholder row shown while the list loads (an included layout). */
  @NonNull
  public final ShimmerInviteCommunityMemberBinding shimmerInvite;

  public FragmentCommunityMembersBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvMembers,
      @NonNull ShimmerFrameLayout shimmerCommunityMembers,
      @NonNull ShimmerInviteCommunityMemberBinding shimmerInvite) {
    this.rootView = rootView;
    this.rvMembers = rvMembers;
    this.shimmerCommunityMembers = shimmerCommunityMembers;
    this.shimmerInvite = shimmerInvite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root has no layout params until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_community_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentCommunityMembersBinding bind(@NonNull View rootView) {
    int id;
    // A failed check breaks to the throw below with id naming the view that was not found.
    // Otherwise only the return inside escapes the block.
    missingId: {
      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.shimmerCommunityMembers;
      ShimmerFrameLayout shimmerCommunityMembers = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCommunityMembers == null) {
        break missingId;
      }

      id = R.id.shimmerInvite;
      View shimmerInvite = ViewBindings.findChildViewById(rootView, id);
      if (shimmerInvite == null) {
        break missingId;
      }
      // The included layout is bound last, so its own missing views are reported only after the
      // two direct lookups above succeed.
      ShimmerInviteCommunityMemberBinding binding_shimmerInvite = ShimmerInviteCommunityMemberBinding.bind(shimmerInvite);

      // The root is cast to LinearLayout here, and any other root type throws ClassCastException
      // after all three lookups pass.
      return new FragmentCommunityMembersBinding((LinearLayout) rootView, rvMembers, shimmerCommunityMembers,
          binding_shimmerInvite);
    }
    // Resolves the failed id to its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
