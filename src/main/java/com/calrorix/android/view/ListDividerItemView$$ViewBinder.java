/*
 * Finds the divider wrapper and the divider view by id and stores them on the target; unbind
 * clears both fields.
 */
package com.calrorix.android.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class ListDividerItemView$$ViewBinder<T extends ListDividerItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is not in the view.
    view = finder.findRequiredView(source, R.id.dividerWrapper, "field 'dividerWrapper'");
    target.dividerWrapper = (ViewGroup) finder.castView(view, R.id.dividerWrapper, "field 'dividerWrapper'");
    view = finder.findRequiredView(source, R.id.dividerView, "field 'dividerView'");
    target.dividerView = view;
  }
  @Override public void unbind(T target) {
    target.dividerWrapper = null;
    target.dividerView = null;
  }
}
