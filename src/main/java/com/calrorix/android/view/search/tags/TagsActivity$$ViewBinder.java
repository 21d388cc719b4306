/*
 * Binds the topics screen's views into a TagsActivity after the base activity's views are bound,
 * and clears those same fields on unbind.
 */
package com.calrorix.android.view.search.tags;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class TagsActivity$$ViewBinder<T extends TagsActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the toolbar and other views it owns are bound before this
        // class adds its own.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted field description if the id is missing from the
        // layout, and castView casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.recyclerParent, "field 'parent'");
        target.parent = finder.castView(view, R.id.recyclerParent, "field 'parent'");
        view = finder.findRequiredView(source, R.id.fastScroller, "field 'fastScrollerView'");
        target.fastScrollerView = finder.castView(view, R.id.fastScroller, "field 'fastScrollerView'");
        view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        // No cast here, because the loading field is a plain View.
        target.loading = view;
    }

    @Override public void unbind(T target) {
        // Nulling these fields stops the activity from holding on to its views after unbinding.
        super.unbind(target);

        target.toolbar = null;
        target.recyclerView = null;
        target.parent = null;
        target.fastScrollerView = null;
        target.loading = null;
    }
}
