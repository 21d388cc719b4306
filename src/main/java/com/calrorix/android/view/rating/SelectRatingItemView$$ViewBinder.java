/*
 * ButterKnife binder that fills SelectRatingItemView's checkBox from the view with id checkbox and
 * clears it again on unbind.
 */
package com.calrorix.android.view.rating;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SelectRatingItemView$$ViewBinder<T extends SelectRatingItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field description if the id is absent, so a layout without
    // the checkbox cannot bind silently.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.checkbox, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
  }
}
