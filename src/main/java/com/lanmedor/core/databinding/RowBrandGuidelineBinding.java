/*
 * Gives typed access to the three text views of the row_brand_guideline layout and its
 * LinearLayout root. Inflating builds the tree and passes it to bind. bind looks up desceCV,
 * titleCV and tvCount in that order and builds the object only when all three exist.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class RowBrandGuidelineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CustomTextView desceCV;

  @NonNull
  public final CustomTextView titleCV;

  @NonNull
  public final CustomTextView tvCount;

  public RowBrandGuidelineBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView desceCV,
      @NonNull CustomTextView titleCV, @NonNull CustomTextView tvCount) {
    this.rootView = rootView;
    this.desceCV = desceCV;
    this.titleCV = titleCV;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowBrandGuidelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBrandGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off in the inflate call and done by addView after it, so a true flag
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.row_brand_guideline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowBrandGuidelineBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // The first null lookup breaks out with id still set to it; if titleCV and tvCount are both
      // absent, only titleCV is named.
      id = R.id.desceCV;
      CustomTextView desceCV = ViewBindings.findChildViewById(rootView, id);
      if (desceCV == null) {
        break missingId;
      }

      id = R.id.titleCV;
      CustomTextView titleCV = ViewBindings.findChildViewById(rootView, id);
      if (titleCV == null) {
        break missingId;
      }

      id = R.id.tvCount;
      CustomTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new RowBrandGuidelineBinding((LinearLayout) rootView, desceCV, titleCV, tvCount);
    }
    // getResourceName turns the missing id into its package:type/entry name; a root that is not a
    // LinearLayout instead fails at the cast above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
