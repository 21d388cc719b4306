/*
 * Generated ButterKnife binder for SurpriseMeTimeActivity that extends the base activity's binder.
 * bind first lets the parent bind its own fields, then fills the clock face, time text, sublabel
 * and toolbar fields from required views, and wires the action button to onClickAction. unbind
 * clears the parent's fields and then nulls the four view fields.
 */
package com.calrorix.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrorix.android.R;

public class SurpriseMeTimeActivity$$ViewBinder<T extends com.calrorix.android.view.SurpriseMeTimeActivity> extends com.calrorix.android.view.BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.clockFace, "field 'clockFace'");
    target.clockFace = finder.castView(view, R.id.clockFace, "field 'clockFace'");
    view = finder.findRequiredView(source, R.id.timeTextView, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.timeTextView, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.surpriseMeSublabel, "field 'surpriseMeSublabel'");
    target.surpriseMeSublabel = finder.castView(view, R.id.surpriseMeSublabel, "field 'surpriseMeSublabel'");
    view = finder.findRequiredView(source, R.id.surpriseMeToolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.surpriseMeToolbar, "field 'toolbar'");
    // The action view is looked up only to attach a listener and is not kept in a field, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.surpriseMeAction, "method 'onClickAction'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // does not run onClickAction twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onClickAction();
        }
      });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.clockFace = null;
    target.timeTextView = null;
    target.surpriseMeSublabel = null;
    target.toolbar = null;
  }
}
