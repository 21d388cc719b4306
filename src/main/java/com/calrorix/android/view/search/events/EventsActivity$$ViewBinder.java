/*
 * Wires EventsActivity's view fields to views in its content layout and clears them again. bind
 * runs the base activity's binding first, then looks up each required view by id and casts it to
 * the field's type. unbind mirrors this by nulling the same five fields after the base unbind.
 */
package com.calrorix.android.view.search.events;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class EventsActivity$$ViewBinder<T extends EventsActivity> extends BaseActivity$$ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Some ids here are numeric literals, used as they stand; the string names the field in the
    // error raised when the view is missing.
    view = finder.findRequiredView(source, 2131362435, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131362435, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131362269, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131362269, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerParent, "field 'parent'");
    target.parent = finder.castView(view, R.id.recyclerParent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.fastScroller, "field 'fastScrollerView'");
    target.fastScrollerView = finder.castView(view, R.id.fastScroller, "field 'fastScrollerView'");
    view = finder.findRequiredView(source, 2131362079, "field 'loading'");
    target.loading = view;
  }

  public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.recyclerView = null;
    target.parent = null;
    target.fastScrollerView = null;
    target.loading = null;
  }
}
