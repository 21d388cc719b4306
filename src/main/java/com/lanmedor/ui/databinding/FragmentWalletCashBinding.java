/*
 * Exposes the fragment_wallet_cash views under a LinearLayout root: a withdraw button, a current
 * balance row, an empty-screen container, a transaction list and two text views. Construction runs
 * inflate, then bind, then the constructor. bind looks up all six children by id in declaration
 * order and returns a holder only when each one is found, so code using the fields never sees a
 * partly filled binding.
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
 * Holds the views of fragment_wallet_cash. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentWalletCashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnWithdraw;

  @NonNull
  public final CustomLinearLayout llCurrentBalance;

  @NonNull
  public final RelativeLayout rlEmptyScreen;

  @NonNull
  public final RecyclerView rvTransactions;

  @NonNull
  public final CustomTextView tvCashEarnings;

  @NonNull
  public final CustomTextView tvTransactions;

  /**
   * The argument order must match the call at the end of bind. tvCashEarnings and tvTransactions
   * share a type, so swapping them would still compile.
   */
  public FragmentWalletCashBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnWithdraw, @NonNull CustomLinearLayout llCurrentBalance, @NonNull RelativeLayout rlEmptyScreen, @NonNull RecyclerView rvTransactions, @NonNull CustomTextView tvCashEarnings, @NonNull CustomTextView tvTransactions) {
    this.rootView = rootView;
    this.btnWithdraw = btnWithdraw;
    this.llCurrentBalance = llCurrentBalance;
    this.rlEmptyScreen = rlEmptyScreen;
    this.rvTransactions = rvTransactions;
    this.tvCashEarnings = tvCashEarnings;
    this.tvTransactions = tvTransactions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletCashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and is told not to attach, so it returns the
    // new root. The root is then added to parent by hand when attachToParent is true, which needs
    // parent non-null.
    View root = inflater.inflate(R.layout.fragment_wallet_cash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentWalletCashBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on a break, it names the view that was not
    // found.
    missingId: {
      id = R.id.btnWithdraw;
      CustomMaterialButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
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

      // Worked case: if rvTransactions is the first absent view, the three earlier lookups succeed
      // and the break leaves id equal to R.id.rvTransactions. tvCashEarnings and tvTransactions
      // are then never searched.
      id = R.id.rvTransactions;
      RecyclerView rvTransactions = ViewBindings.findChildViewById(rootView, id);
      if (rvTransactions == null) {
        break missingId;
      }

      id = R.id.tvCashEarnings;
      CustomTextView tvCashEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvCashEarnings == null) {
        break missingId;
      }

      id = R.id.tvTransactions;
      CustomTextView tvTransactions = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactions == null) {
        break missingId;
      }

      return new FragmentWalletCashBinding((LinearLayout) rootView, btnWithdraw, llCurrentBalance, rlEmptyScreen, rvTransactions, tvCashEarnings, tvTransactions);
    }
    // getResourceName turns the numeric id back into its package, type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
