/*
 * Wraps the fragment_wallet_rewards views under a LinearLayout root: a redeem button, a current
 * balance row, an empty-screen container, a transaction list and two text views. Either inflate
 * method loads the layout and calls bind. bind resolves the six children by id one after another
 * and passes them to the constructor. The first absent id stops the search and is reported in a
 * NullPointerException.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of fragment_wallet_rewards. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentWalletRewardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnRedeem;

  @NonNull
  public final CustomLinearLayout llCurrentBalance;

  @NonNull
  public final RelativeLayout rlEmptyScreen;

  @NonNull
  public final RecyclerView rvTransactions;

  @NonNull
  public final CustomTextView tvRewardCredits;

  @NonNull
  public final CustomTextView tvTransactions;

  /**
   * tvRewardCredits and tvTransactions are both CustomTextView, so they could be swapped without a
   * compile error. Their order must match the call in bind.
   */
  public FragmentWalletRewardsBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnRedeem, @NonNull CustomLinearLayout llCurrentBalance, @NonNull RelativeLayout rlEmptyScreen, @NonNull RecyclerView rvTransactions, @NonNull CustomTextView tvRewardCredits, @NonNull CustomTextView tvTransactions) {
    this.rootView = rootView;
    this.btnRedeem = btnRedeem;
    this.llCurrentBalance = llCurrentBalance;
    this.rlEmptyScreen = rlEmptyScreen;
    this.rvTransactions = rvTransactions;
    this.tvRewardCredits = tvRewardCredits;
    this.tvTransactions = tvTransactions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the inflated root rather than parent, while
    // parent still shapes the layout params. addView then attaches the root, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_wallet_rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentWalletRewardsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRedeem;
      // If the view found for this id is of another class, the assignment throws
      // ClassCastException instead of going through the break.
      CustomMaterialButton btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.llCurrentBalance;
      CustomLinearLayout llCurrentBalance = ViewBindings.findChildViewById(rootView, id);
      if (llCurrentBalance == null) {
        break missingId;
      }

      id = R.id.rlEmptyScreen;
      RelativeLayout rlEmptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyScreen == null) {
        break missingId;
      }

      id = R.id.rvTransactions;
      RecyclerView rvTransactions = ViewBindings.findChildViewById(rootView, id);
      if (rvTransactions == null) {
        break missingId;
      }

      // For example, a layout lacking only tvRewardCredits passes the first four lookups, then
      // breaks with id equal to R.id.tvRewardCredits, leaving tvTransactions unsearched.
      id = R.id.tvRewardCredits;
      CustomTextView tvRewardCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardCredits == null) {
        break missingId;
      }

      id = R.id.tvTransactions;
      CustomTextView tvTransactions = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactions == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, matching the return type of getRoot.
      return new FragmentWalletRewardsBinding((LinearLayout) rootView, btnRedeem, llCurrentBalance, rlEmptyScreen, rvTransactions, tvRewardCredits, tvTransactions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
