/*
 * Connects RecentPresenter's three view fields to views found by resource id in the given source,
 * and clears them on unbind.
 */
package com.calrorix.android.view.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class RecentPresenter$$ViewBinder<T extends RecentPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent. The quoted field name only labels that failure.
    view = finder.findRequiredView(source, R.id.recentEmptyState, "field 'recentEmptyState'");
    target.recentEmptyState = finder.castView(view, R.id.recentEmptyState, "field 'recentEmptyState'");
    view = finder.findRequiredView(source, R.id.recentRecyclerView, "field 'recentRecyclerView'");
    target.recentRecyclerView = finder.castView(view, R.id.recentRecyclerView, "field 'recentRecyclerView'");
    // The loading view is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.recentLoading, "field 'loading'");
    target.loading = view;
  }

  /**
   * Nulls every bound field so the presenter no longer holds views after unbinding.
   */
  @Override public void unbind(T target) {
    target.recentEmptyState = null;
    target.recentRecyclerView = null;
    target.loading = null;
  }
}
