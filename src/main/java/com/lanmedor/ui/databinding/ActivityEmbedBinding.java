/*
 * Inflates or wraps the activity_embed layout and exposes its root LinearLayout and eight child
 * views as typed final fields. Seven of the children are project custom views; rlSuccessPage is a
 * platform RelativeLayout. Either inflate overload inflates the layout and hands the root to bind.
 * bind finds each child by id and builds the binding through the constructor, or throws
 * NullPointerException naming the first id it could not find.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_embed. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEmbedBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialCardView btnSendEmail;

  @NonNull
  public final CustomMaterialCardView cvEmail;

  @NonNull
  public final CustomEditText etEmbedEmail;

  @NonNull
  public final CustomImageView ivClearText;

  @NonNull
  public final CustomLinearLayout llEmbedClose;

  @NonNull
  public final CustomLinearLayout llEmbedSuccessClose;

  /**
   * Typed as the platform RelativeLayout rather than a project custom view, so only RelativeLayout
   * methods are available on it without a cast.
   */
  @NonNull
  public final RelativeLayout rlSuccessPage;

  @NonNull
  public final CustomTextView tvInvalidEmail;

  /**
   * Assigns the arguments without checking them; the non-null guarantee holds only for bindings
   * built by bind.
   */
  public ActivityEmbedBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView btnSendEmail, @NonNull CustomMaterialCardView cvEmail, @NonNull CustomEditText etEmbedEmail, @NonNull CustomImageView ivClearText, @NonNull CustomLinearLayout llEmbedClose, @NonNull CustomLinearLayout llEmbedSuccessClose, @NonNull RelativeLayout rlSuccessPage, @NonNull CustomTextView tvInvalidEmail) {
    this.rootView = rootView;
    this.btnSendEmail = btnSendEmail;
    this.cvEmail = cvEmail;
    this.etEmbedEmail = etEmbedEmail;
    this.ivClearText = ivClearText;
    this.llEmbedClose = llEmbedClose;
    this.llEmbedSuccessClose = llEmbedSuccessClose;
    this.rlSuccessPage = rlSuccessPage;
    this.tvInvalidEmail = tvInvalidEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmbedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches manually if asked, so the view passed to bind is
    // always the layout root.
    View root = inflater.inflate(R.layout.activity_embed, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEmbedBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.btnSendEmail;
      CustomMaterialCardView btnSendEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnSendEmail == null) {
        break missingId;
      }

      id = R.id.cvEmail;
      CustomMaterialCardView cvEmail = ViewBindings.findChildViewById(rootView, id);
      if (cvEmail == null) {
        break missingId;
      }

      id = R.id.etEmbedEmail;
      CustomEditText etEmbedEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmbedEmail == null) {
        break missingId;
      }

      id = R.id.ivClearText;
      CustomImageView ivClearText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearText == null) {
        break missingId;
      }

      id = R.id.llEmbedClose;
      CustomLinearLayout llEmbedClose = ViewBindings.findChildViewById(rootView, id);
      if (llEmbedClose == null) {
        break missingId;
      }

      id = R.id.llEmbedSuccessClose;
      CustomLinearLayout llEmbedSuccessClose = ViewBindings.findChildViewById(rootView, id);
      if (llEmbedSuccessClose == null) {
        break missingId;
      }

      id = R.id.rlSuccessPage;
      // The cast to RelativeLayout happens on assignment, so a view of another class under this id
      // throws ClassCastException.
      RelativeLayout rlSuccessPage = ViewBindings.findChildViewById(rootView, id);
      if (rlSuccessPage == null) {
        break missingId;
      }

      id = R.id.tvInvalidEmail;
      CustomTextView tvInvalidEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidEmail == null) {
        break missingId;
      }

      // Runs only when all eight views were found. The cast fails if the bound tree's root is not
      // a LinearLayout.
      return new ActivityEmbedBinding((LinearLayout) rootView, btnSendEmail, cvEmail, etEmbedEmail, ivClearText, llEmbedClose, llEmbedSuccessClose, rlSuccessPage, tvInvalidEmail);
    }
    // Example: if btnSendEmail and cvEmail are found but etEmbedEmail is not, id holds
    // R.id.etEmbedEmail. The message then ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
