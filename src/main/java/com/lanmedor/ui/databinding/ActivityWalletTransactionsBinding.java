/*
 * Binds the activity_wallet_transactions layout, which holds an info icon, a CustomLinearLayout
 * llBack and a ViewPager2 under a LinearLayout root. inflate builds the layout and passes its root
 * to bind. bind looks up the three ids in declaration order and either returns the binding or
 * throws NullPointerException naming the first id it could not find.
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
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.ui.R;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Holds the views of activity_wallet_transactions. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityWalletTransactionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is public and final, so callers can read it directly but never reassign it.
   */
  @NonNull
  public final CustomImageView ivInfo;

  @NonNull
  public final CustomLinearLayout llBack;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Views arrive in the same order bind finds them; the parameter list and that final call must
   * stay aligned.
   */
  public ActivityWalletTransactionsBinding(@NonNull LinearLayout rootView, @NonNull CustomImageView ivInfo, @NonNull CustomLinearLayout llBack, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivInfo = ivInfo;
    this.llBack = llBack;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout params. With attachToParent true, a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_wallet_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityWalletTransactionsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block. id then holds that lookup's id and is used to build
    // the error.
    missingId: {
      id = R.id.ivInfo;
      CustomImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.llBack;
      // Looked up as a CustomLinearLayout, the same type the field holds.
      CustomLinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      // Example: if ivInfo and llBack are found but this is null, the exception names
      // R.id.viewPager.
      if (viewPager == null) {
        break missingId;
      }

      // All three were found by this point. The cast throws ClassCastException if the root is not
      // a LinearLayout.
      return new ActivityWalletTransactionsBinding((LinearLayout) rootView, ivInfo, llBack, viewPager);
    }
    // Gives the id's package:type/name string so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
