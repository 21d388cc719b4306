/*
 * Wraps the seven child views of the activity_wallet_cash_amount layout behind a LinearLayout
 * root. Callers either call inflate, which builds the layout and passes its root to bind, or call
 * bind on a root view they already have. bind resolves each required id in turn. It then either
 * constructs the binding or throws NullPointerException naming the first id it could not find. The
 * finished object holds only these view references and keeps no other state.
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
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_wallet_cash_amount. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityWalletCashAmountBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomMaterialCardView cvAmount;

  @NonNull
  public final CustomEditText etAmount;

  @NonNull
  public final CustomImageView ivClearText;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final CustomTextView tvEnterValue;

  @NonNull
  public final CustomTextView tvError;

  /**
   * Parameters follow field order, and bind passes the found views positionally. Reordering them
   * here needs the matching change in bind's final constructor call.
   */
  public ActivityWalletCashAmountBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnContinue, @NonNull CustomMaterialCardView cvAmount, @NonNull CustomEditText etAmount, @NonNull CustomImageView ivClearText, @NonNull CustomImageView ivClose, @NonNull CustomTextView tvEnterValue, @NonNull CustomTextView tvError) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.cvAmount = cvAmount;
    this.etAmount = etAmount;
    this.ivClearText = ivClearText;
    this.ivClose = ivClose;
    this.tvEnterValue = tvEnterValue;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletCashAmountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletCashAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater uses parent only to build layout params for the root;
    // attaching, when asked, happens just below through addView. With attachToParent true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_wallet_cash_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityWalletCashAmountBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried,
    // which skips the constructor call and lands on the throw.
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.cvAmount;
      CustomMaterialCardView cvAmount = ViewBindings.findChildViewById(rootView, id);
      if (cvAmount == null) {
        break missingId;
      }

      id = R.id.etAmount;
      CustomEditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.ivClearText;
      CustomImageView ivClearText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearText == null) {
        break missingId;
      }

      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvEnterValue;
      CustomTextView tvEnterValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterValue == null) {
        break missingId;
      }

      id = R.id.tvError;
      CustomTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityWalletCashAmountBinding((LinearLayout) rootView, btnContinue, cvAmount, etAmount, ivClearText, ivClose, tvEnterValue, tvError);
    }
    // Example: if btnContinue and cvAmount are found but etAmount is not, id equals R.id.etAmount
    // and the message ends with its full resource name, such as package:id/etAmount. The String
    // shares the label's name; Java keeps labels and variables in separate namespaces, so the two
    // do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
