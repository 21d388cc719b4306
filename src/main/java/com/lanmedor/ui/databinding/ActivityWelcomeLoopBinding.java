/*
 * Binds the activity_welcome_loop layout: a CustomMaterialButton, a CustomLinearLayout and a
 * CustomTextView under a LinearLayout root. inflate creates the view tree from the layout resource
 * and hands the root to bind. bind finds each required child by id in declaration order. It either
 * constructs the binding or throws NullPointerException carrying the resource name of the first
 * missing id.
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
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_welcome_loop. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityWelcomeLoopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnWelcomeLoop;

  @NonNull
  public final CustomLinearLayout llWelcomeLoopMain;

  @NonNull
  public final CustomTextView tvCreateCommunity;

  /**
   * bind calls this with the found views in parameter order, so fields, parameters and that call
   * must change together.
   */
  public ActivityWelcomeLoopBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnWelcomeLoop, @NonNull CustomLinearLayout llWelcomeLoopMain, @NonNull CustomTextView tvCreateCommunity) {
    this.rootView = rootView;
    this.btnWelcomeLoop = btnWelcomeLoop;
    this.llWelcomeLoopMain = llWelcomeLoopMain;
    this.tvCreateCommunity = tvCreateCommunity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeLoopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no container layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; it uses parent only for layout params. Attaching happens
    // just below and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_welcome_loop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityWelcomeLoopBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks straight to the throw, skipping the remaining lookups and the
    // constructor. id is left at the id that failed.
    missingId: {
      id = R.id.btnWelcomeLoop;
      CustomMaterialButton btnWelcomeLoop = ViewBindings.findChildViewById(rootView, id);
      if (btnWelcomeLoop == null) {
        break missingId;
      }

      id = R.id.llWelcomeLoopMain;
      // Tried only after btnWelcomeLoop resolved. Had the button been missing, the exception would
      // have named it instead.
      CustomLinearLayout llWelcomeLoopMain = ViewBindings.findChildViewById(rootView, id);
      if (llWelcomeLoopMain == null) {
        break missingId;
      }

      id = R.id.tvCreateCommunity;
      // If this is the only missing view, id equals R.id.tvCreateCommunity and the message ends
      // with that name.
      CustomTextView tvCreateCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateCommunity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ActivityWelcomeLoopBinding((LinearLayout) rootView, btnWelcomeLoop, llWelcomeLoopMain, tvCreateCommunity);
    }
    // Resolves the numeric id into its package:type/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
