/*
 * Generated ButterKnife binder for PresentedByView. bind finds the required image view in the
 * source and casts it into the target field, and unbind sets that field back to null.
 */
package com.calrorix.android.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class PresentedByView$$ViewBinder<T extends PresentedByView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The description string names the field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.presentedByImageView, "field 'presentedByImageView'");
    target.presentedByImageView = finder.castView(view, R.id.presentedByImageView, "field 'presentedByImageView'");
  }

  @Override
  public void unbind(T target) {
    target.presentedByImageView = null;
  }
}
