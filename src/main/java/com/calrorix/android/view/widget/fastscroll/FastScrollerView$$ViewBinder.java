/*
 * Butter Knife binder that finds the bubble and handle views by id in the source and assigns them
 * to the target's package-visible fields, failing if either is missing; unbind clears both
 * references.
 */
package com.calrorix.android.view.widget.fastscroll;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class FastScrollerView$$ViewBinder<T extends FastScrollerView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fastScrollerBubble, "field 'bubble'");
    target.bubble = finder.castView(view, R.id.fastScrollerBubble, "field 'bubble'");
    view = (View) finder.findRequiredView(source, R.id.fastScrollerHandle, "field 'handle'");
    target.handle = finder.castView(view, R.id.fastScrollerHandle, "field 'handle'");
  }

  @Override
  public void unbind(T target) {
    target.bubble = null;
    target.handle = null;
  }
}
