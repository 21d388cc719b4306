/*
 * Extends the base activity's binding with the fields of SpeakersActivity. The parent binder runs
 * first, then the toolbar, recycler, recycler parent, fast scroller and loading view are looked up
 * in the source and assigned; unbind clears them after the parent's own unbind.
 */
package com.calrorix.android.view.search.speakers;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class SpeakersActivity$$ViewBinder<T extends com.calrorix.android.view.search.speakers.SpeakersActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Some lookups use literal resource ids instead of R constants; each must match the id the
    // inflated layout gives that view, or findRequiredView fails.
    view = finder.findRequiredView(source, 2131362467, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131362467, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131362297, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131362297, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerParent, "field 'parent'");
    target.parent = finder.castView(view, R.id.recyclerParent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.fastScroller, "field 'fastScrollerView'");
    target.fastScrollerView = finder.castView(view, R.id.fastScroller, "field 'fastScrollerView'");
    // loading is kept as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, 2131362100, "field 'loading'");
    target.loading = view;
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.toolbar = null;
    target.recyclerView = null;
    target.parent = null;
    target.fastScrollerView = null;
    target.loading = null;
  }
}
