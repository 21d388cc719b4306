/*
 * Fills the activity's view fields after the base binder has set the inherited ones, and clears
 * the same fields again on unbind. Every lookup is required, so a layout lacking any of the five
 * views fails during bind instead of leaving a null field, and three of them also pass through
 * castView to reach the declared widget type.
 */
package com.calrorix.android.view.search;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class SimpleTalkListActivity$$ViewBinder<T extends SimpleTalkListActivity> extends BaseActivity$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131362297, "field 'recyclerView'"), 2131362297, "field 'recyclerView'");
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131362467, "field 'toolbar'"), 2131362467, "field 'toolbar'");
        target.fastScroller = (View) finder.findRequiredView(source, R.id.fastScroller, "field 'fastScroller'");
        target.loading = (View) finder.findRequiredView(source, 2131362100, "field 'loading'");
        target.parent = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.recyclerParent, "field 'parent'"), R.id.recyclerParent, "field 'parent'");
    }

    @Override public void unbind(T target) {
        // Unbinding mirrors bind: the parent runs first, then the same five fields are nulled so
        // the target keeps no view references afterwards.
        super.unbind(target);

        target.recyclerView = null;
        target.toolbar = null;
        target.fastScroller = null;
        target.loading = null;
        target.parent = null;
    }
}
