package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.ui.R;

/**
 * Holds the views of layout_no_internet_screen_white. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class LayoutNoInternetScreenWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btntryAgain;

  public LayoutNoInternetScreenWhiteBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btntryAgain) {
    this.rootView = rootView;
    this.btntryAgain = btntryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoInternetScreenWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoInternetScreenWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_no_internet_screen_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static LayoutNoInternetScreenWhiteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btntryAgain;
      CustomMaterialButton btntryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btntryAgain == null) {
        break missingId;
      }

      return new LayoutNoInternetScreenWhiteBinding((LinearLayout) rootView, btntryAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
