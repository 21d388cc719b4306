/*
 * Butter Knife binder for HomeRadioHourFragment. bind looks up three views by id in the source and
 * assigns them to the fragment's package-private fields, and unbind sets the same fields back to
 * null.
 */
package com.calrorix.android.view.home.radiohour;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class HomeRadioHourFragment$$ViewBinder<T extends HomeRadioHourFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {    
    View view;
    // findRequiredView throws when the id is absent, so the layout must contain all three ids.
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // loading is declared as a plain View, so no cast step is needed.
    target.loading = view;
  }

  @Override
  public void unbind(T target) {    
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.loading = null;
  }
}
