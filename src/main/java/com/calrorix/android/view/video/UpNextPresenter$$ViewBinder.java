/*
 * Butter Knife binder for UpNextPresenter. bind looks up the three bound views by id in the
 * source, assigns them to the target's fields, and fails if any view is absent. unbind clears
 * those fields again.
 */
package com.calrorix.android.view.video;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class UpNextPresenter$$ViewBinder<T extends UpNextPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description only appears in the error raised when the id is missing from
    // the source.
    view = finder.findRequiredView(source, R.id.upNextEmptyState, "field 'emptyState'");
    target.emptyState = finder.castView(view, R.id.upNextEmptyState, "field 'emptyState'");
    view = finder.findRequiredView(source, R.id.upNextRecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.upNextRecyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.upNextLoading, "field 'loading'");
    // The loading field is declared as a plain View, so it is assigned without a cast.
    target.loading = view;
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the presenter's references to the views after unbinding.
    target.emptyState = null;
    target.recyclerView = null;
    target.loading = null;
  }
}
