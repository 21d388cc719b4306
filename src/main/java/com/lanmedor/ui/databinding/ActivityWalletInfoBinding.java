/*
 * Binds the activity_wallet_info layout, which holds an ivClose image view and a ViewPager2 under
 * a LinearLayout root. inflate creates the layout and calls bind on its root. bind finds both
 * children by id in declaration order and either returns the binding or throws
 * NullPointerException naming the first missing id.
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
import androidx.viewpager2.widget.ViewPager2;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_wallet_info. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityWalletInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * bind passes the found views positionally in this order.
   */
  public ActivityWalletInfoBinding(@NonNull LinearLayout rootView, @NonNull CustomImageView ivClose, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, using parent only for layout params. attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.activity_wallet_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityWalletInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks here to the throw, leaving id at the id that failed.
    missingId: {
      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // Looked up only after ivClose is found. If ivClose is present but viewPager is absent, the
      // exception names R.id.viewPager.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityWalletInfoBinding((LinearLayout) rootView, ivClose, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
