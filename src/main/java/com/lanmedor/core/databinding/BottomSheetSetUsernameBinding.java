/*
 * Inflates or wraps the bottom_sheet_set_username layout and exposes its root LinearLayout and
 * four required child views as final fields. Both inflate overloads end in bind. bind resolves
 * each child by id before the private constructor runs, so a built instance holds no null view. If
 * any lookup fails, bind throws instead of returning.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.R;
import android.widget.LinearLayout;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;

/** Binding for bottom_sheet_set_username (written in the generated form). */
public final class BottomSheetSetUsernameBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot, which returns it as a LinearLayout rather
   * than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomEditText etUsername;

  @NonNull
  public final CustomLinearLayout llCloseLayout;

  @NonNull
  public final CustomTextView tvCounter;

  private BottomSheetSetUsernameBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnContinue, @NonNull CustomEditText etUsername, @NonNull CustomLinearLayout llCloseLayout, @NonNull CustomTextView tvCounter) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.etUsername = etUsername;
    this.llCloseLayout = llCloseLayout;
    this.tvCounter = tvCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSetUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSetUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater derive layout params from
    // parent without adding the view; the add happens below only on request, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_set_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSetUsernameBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view not
    // found; if etUsername is absent, the message ends with the resource name for id/etUsername.
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.etUsername;
      CustomEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.llCloseLayout;
      CustomLinearLayout llCloseLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCloseLayout == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      CustomTextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new BottomSheetSetUsernameBinding((LinearLayout) rootView, btnContinue, etUsername, llCloseLayout, tvCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
