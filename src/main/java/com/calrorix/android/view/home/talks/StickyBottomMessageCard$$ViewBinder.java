/*
 * Binds StickyBottomMessageCard's textView field for ButterKnife: bind finds the required
 * messageLine view in the source and casts it into the field, and unbind sets the field back to
 * null.
 */
package com.calrorix.android.view.home.talks;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class StickyBottomMessageCard$$ViewBinder<T extends StickyBottomMessageCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.messageLine, "field 'textView'");
    target.textView = finder.castView(view, R.id.messageLine, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
