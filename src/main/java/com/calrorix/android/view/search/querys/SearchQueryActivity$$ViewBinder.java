/*
 * Copies views from a layout source into the five view fields of a SearchQueryActivity after the
 * base binder has bound its own fields, and clears the same five fields on unbind. Each lookup
 * goes through findRequiredView, so a missing id fails the bind instead of leaving a field null.
 */
package com.calrorix.android.view.search.querys;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class SearchQueryActivity$$ViewBinder<T extends SearchQueryActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted description lets a failed lookup or cast name the field it was meant for.
    // fastScroller and loading are plain View fields, so they skip castView.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fastScroller, "field 'fastScroller'");
    target.fastScroller = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, R.id.recyclerParent, "field 'parent'");
    target.parent = finder.castView(view, R.id.recyclerParent, "field 'parent'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
    target.toolbar = null;
    target.fastScroller = null;
    target.loading = null;
    target.parent = null;
  }
}
