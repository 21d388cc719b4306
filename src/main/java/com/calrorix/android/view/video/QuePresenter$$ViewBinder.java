/*
 * Copies views from the inflated layout into the bound fields of a QuePresenter and clears them
 * again on unbind. bind must run before the presenter reads those fields. Each lookup is required,
 * so a missing id fails inside the finder instead of leaving a null field.
 */
package com.calrorix.android.view.video;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RearrangeRecyclerView;

public class QuePresenter$$ViewBinder<T extends QuePresenter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.queueEmptyState, "field 'queueEmptyState'");
        target.queueEmptyState = finder.castView(view, R.id.queueEmptyState, "field 'queueEmptyState'");
        view = finder.findRequiredView(source, R.id.queueRecyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.queueRecyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.queueLoading, "field 'loading'");
        // loading is declared as a plain View, so the found view is stored without the cast step
        // the other two fields use.
        target.loading = view;
    }

    @Override
    public void unbind(T target) {
        // Setting all three fields to null drops the presenter's references to the layout's views.
        target.queueEmptyState = null;
        target.recyclerView = null;
        target.loading = null;
    }
}
