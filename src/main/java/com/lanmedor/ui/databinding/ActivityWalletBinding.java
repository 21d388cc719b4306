/*
 * Binds the activity_wallet layout, keeping its LinearLayout root and twenty-six required child
 * views. These are ten CustomMaterialCardView, one CircleImageView, two CustomImageView, four
 * CustomLinearLayout, eight CustomTextView and one plain View. The inflate overloads build the
 * tree and end in bind, which resolves each id under the root in field order and passes the
 * results positionally to the constructor. If any id is absent, bind stops at that id and throws a
 * NullPointerException naming it, so bind never returns a partly filled holder.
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
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_wallet. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityWalletBinding implements ViewBinding {
  /**
   * Held privately and exposed as a LinearLayout through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView cardCashEarningsProgress;

  @NonNull
  public final CustomMaterialCardView cardEarnMoreCash;

  @NonNull
  public final CustomMaterialCardView cardEmptyRewardCash;

  @NonNull
  public final CustomMaterialCardView cardNoWalletTrophy;

  @NonNull
  public final CustomMaterialCardView cardRewardsCash;

  @NonNull
  public final CustomMaterialCardView cardRewardsCreditsProgress;

  @NonNull
  public final CustomMaterialCardView cardTrophy;

  @NonNull
  public final CustomMaterialCardView cardViewCashEarnings;

  @NonNull
  public final CustomMaterialCardView cardViewRewardCredits;

  @NonNull
  public final CustomMaterialCardView cvBalances;

  @NonNull
  public final CircleImageView ivBrandLogo;

  @NonNull
  public final CustomImageView ivInfo;

  @NonNull
  public final CustomImageView ivNoWalletBrandLogo;

  @NonNull
  public final CustomLinearLayout llAllBalances;

  @NonNull
  public final CustomLinearLayout llBack;

  @NonNull
  public final CustomLinearLayout llCurrentBalance;

  @NonNull
  public final CustomLinearLayout llLifeTimeEarnings;

  @NonNull
  public final CustomTextView tvCardCashEarnings;

  @NonNull
  public final CustomTextView tvCardRewardCredits;

  @NonNull
  public final CustomTextView tvCashEarnings;

  @NonNull
  public final CustomTextView tvCurrentBalance;

  @NonNull
  public final CustomTextView tvEmptyWalletEarnCashDesc;

  @NonNull
  public final CustomTextView tvLifeTimeBalance;

  @NonNull
  public final CustomTextView tvRewardCredits;

  @NonNull
  public final CustomTextView tvWalletEarnCashDesc;

  /**
   * Declared as plain View, so a view of any class under viewMiddleSpace binds without a cast
   * failure.
   */
  @NonNull
  public final View viewMiddleSpace;

  /**
   * Takes twenty-seven positional arguments, ten of them CustomMaterialCardView in a row and eight
   * CustomTextView in a row. A swap within either run compiles and binds the wrong view, so the
   * order must match both the field order and the call in bind.
   */
  public ActivityWalletBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView cardCashEarningsProgress, @NonNull CustomMaterialCardView cardEarnMoreCash, @NonNull CustomMaterialCardView cardEmptyRewardCash, @NonNull CustomMaterialCardView cardNoWalletTrophy, @NonNull CustomMaterialCardView cardRewardsCash, @NonNull CustomMaterialCardView cardRewardsCreditsProgress, @NonNull CustomMaterialCardView cardTrophy, @NonNull CustomMaterialCardView cardViewCashEarnings, @NonNull CustomMaterialCardView cardViewRewardCredits, @NonNull CustomMaterialCardView cvBalances, @NonNull CircleImageView ivBrandLogo, @NonNull CustomImageView ivInfo, @NonNull CustomImageView ivNoWalletBrandLogo, @NonNull CustomLinearLayout llAllBalances, @NonNull CustomLinearLayout llBack, @NonNull CustomLinearLayout llCurrentBalance, @NonNull CustomLinearLayout llLifeTimeEarnings, @NonNull CustomTextView tvCardCashEarnings, @NonNull CustomTextView tvCardRewardCredits, @NonNull CustomTextView tvCashEarnings, @NonNull CustomTextView tvCurrentBalance, @NonNull CustomTextView tvEmptyWalletEarnCashDesc, @NonNull CustomTextView tvLifeTimeBalance, @NonNull CustomTextView tvRewardCredits, @NonNull CustomTextView tvWalletEarnCashDesc, @NonNull View viewMiddleSpace) {
    // Plain assignments with no null checks; the @NonNull marks enforce nothing at run time.
    this.rootView = rootView;
    this.cardCashEarningsProgress = cardCashEarningsProgress;
    this.cardEarnMoreCash = cardEarnMoreCash;
    this.cardEmptyRewardCash = cardEmptyRewardCash;
    this.cardNoWalletTrophy = cardNoWalletTrophy;
    this.cardRewardsCash = cardRewardsCash;
    this.cardRewardsCreditsProgress = cardRewardsCreditsProgress;
    this.cardTrophy = cardTrophy;
    this.cardViewCashEarnings = cardViewCashEarnings;
    this.cardViewRewardCredits = cardViewRewardCredits;
    this.cvBalances = cvBalances;
    this.ivBrandLogo = ivBrandLogo;
    this.ivInfo = ivInfo;
    this.ivNoWalletBrandLogo = ivNoWalletBrandLogo;
    this.llAllBalances = llAllBalances;
    this.llBack = llBack;
    this.llCurrentBalance = llCurrentBalance;
    this.llLifeTimeEarnings = llLifeTimeEarnings;
    this.tvCardCashEarnings = tvCardCashEarnings;
    this.tvCardRewardCredits = tvCardRewardCredits;
    this.tvCashEarnings = tvCashEarnings;
    this.tvCurrentBalance = tvCurrentBalance;
    this.tvEmptyWalletEarnCashDesc = tvEmptyWalletEarnCashDesc;
    this.tvLifeTimeBalance = tvLifeTimeBalance;
    this.tvRewardCredits = tvRewardCredits;
    this.tvWalletEarnCashDesc = tvWalletEarnCashDesc;
    this.viewMiddleSpace = viewMiddleSpace;
  }

  /**
   * Returns the stored root typed as LinearLayout, narrowing ViewBinding's View return type so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, giving a detached root without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so LayoutInflater returns the layout root rather than parent. parent,
    // if given, still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    // The root joins parent before bind runs, so a bind failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, which is what the code after the block reports.
    int id;
    // Every null check leaves this labelled block, skipping all later lookups and the return.
    missingId: {
      id = R.id.cardCashEarningsProgress;
      // Searches below rootView and casts the match to CustomMaterialCardView on assignment. A
      // view of another class under this id throws ClassCastException, not the
      // NullPointerException below.
      CustomMaterialCardView cardCashEarningsProgress = ViewBindings.findChildViewById(rootView, id);
      if (cardCashEarningsProgress == null) {
        break missingId;
      }

      id = R.id.cardEarnMoreCash;
      CustomMaterialCardView cardEarnMoreCash = ViewBindings.findChildViewById(rootView, id);
      if (cardEarnMoreCash == null) {
        break missingId;
      }

      id = R.id.cardEmptyRewardCash;
      CustomMaterialCardView cardEmptyRewardCash = ViewBindings.findChildViewById(rootView, id);
      if (cardEmptyRewardCash == null) {
        break missingId;
      }

      id = R.id.cardNoWalletTrophy;
      CustomMaterialCardView cardNoWalletTrophy = ViewBindings.findChildViewById(rootView, id);
      if (cardNoWalletTrophy == null) {
        break missingId;
      }

      id = R.id.cardRewardsCash;
      CustomMaterialCardView cardRewardsCash = ViewBindings.findChildViewById(rootView, id);
      if (cardRewardsCash == null) {
        break missingId;
      }

      id = R.id.cardRewardsCreditsProgress;
      CustomMaterialCardView cardRewardsCreditsProgress = ViewBindings.findChildViewById(rootView, id);
      if (cardRewardsCreditsProgress == null) {
        break missingId;
      }

      id = R.id.cardTrophy;
      CustomMaterialCardView cardTrophy = ViewBindings.findChildViewById(rootView, id);
      if (cardTrophy == null) {
        break missingId;
      }

      id = R.id.cardViewCashEarnings;
      CustomMaterialCardView cardViewCashEarnings = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCashEarnings == null) {
        break missingId;
      }

      id = R.id.cardViewRewardCredits;
      CustomMaterialCardView cardViewRewardCredits = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRewardCredits == null) {
        break missingId;
      }

      // This is the last of the ten card lookups. These blocks differ only in id and variable, so
      // a copied block with a stale id would bind one view to two fields without any error.
      id = R.id.cvBalances;
      CustomMaterialCardView cvBalances = ViewBindings.findChildViewById(rootView, id);
      if (cvBalances == null) {
        break missingId;
      }

      id = R.id.ivBrandLogo;
      // The only CircleImageView lookup; a plain image view under ivBrandLogo would fail the
      // implicit cast here.
      CircleImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      CustomImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivNoWalletBrandLogo;
      CustomImageView ivNoWalletBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivNoWalletBrandLogo == null) {
        break missingId;
      }

      id = R.id.llAllBalances;
      CustomLinearLayout llAllBalances = ViewBindings.findChildViewById(rootView, id);
      if (llAllBalances == null) {
        break missingId;
      }

      id = R.id.llBack;
      CustomLinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.llCurrentBalance;
      CustomLinearLayout llCurrentBalance = ViewBindings.findChildViewById(rootView, id);
      if (llCurrentBalance == null) {
        break missingId;
      }

      id = R.id.llLifeTimeEarnings;
      CustomLinearLayout llLifeTimeEarnings = ViewBindings.findChildViewById(rootView, id);
      if (llLifeTimeEarnings == null) {
        break missingId;
      }

      id = R.id.tvCardCashEarnings;
      CustomTextView tvCardCashEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvCardCashEarnings == null) {
        break missingId;
      }

      id = R.id.tvCardRewardCredits;
      CustomTextView tvCardRewardCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCardRewardCredits == null) {
        break missingId;
      }

      id = R.id.tvCashEarnings;
      CustomTextView tvCashEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvCashEarnings == null) {
        break missingId;
      }

      id = R.id.tvCurrentBalance;
      CustomTextView tvCurrentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentBalance == null) {
        break missingId;
      }

      id = R.id.tvEmptyWalletEarnCashDesc;
      CustomTextView tvEmptyWalletEarnCashDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyWalletEarnCashDesc == null) {
        break missingId;
      }

      id = R.id.tvLifeTimeBalance;
      CustomTextView tvLifeTimeBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvLifeTimeBalance == null) {
        break missingId;
      }

      id = R.id.tvRewardCredits;
      CustomTextView tvRewardCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardCredits == null) {
        break missingId;
      }

      id = R.id.tvWalletEarnCashDesc;
      CustomTextView tvWalletEarnCashDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletEarnCashDesc == null) {
        break missingId;
      }

      // id is set before the call, so the message below names viewMiddleSpace if it is the first
      // absent view.
      id = R.id.viewMiddleSpace;
      // With View as the target type no cast can fail here; only an absent id stops the binding.
      View viewMiddleSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewMiddleSpace == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups succeed; the cast requires the layout root to be
      // a LinearLayout.
      return new ActivityWalletBinding((LinearLayout) rootView, cardCashEarningsProgress, cardEarnMoreCash, cardEmptyRewardCash, cardNoWalletTrophy, cardRewardsCash, cardRewardsCreditsProgress, cardTrophy, cardViewCashEarnings, cardViewRewardCredits, cvBalances, ivBrandLogo, ivInfo, ivNoWalletBrandLogo, llAllBalances, llBack, llCurrentBalance, llLifeTimeEarnings, tvCardCashEarnings, tvCardRewardCredits, tvCashEarnings, tvCurrentBalance, tvEmptyWalletEarnCashDesc, tvLifeTimeBalance, tvRewardCredits, tvWalletEarnCashDesc, viewMiddleSpace);
    }
    // Names the last id tried. A layout with all ten card views but no ivBrandLogo reports
    // ivBrandLogo, even if later ids are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whose message is a fixed prefix followed by the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
