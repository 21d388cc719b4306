/*
 * Binds LanguagesActivity's five view fields to views in its inflated layout through ButterKnife,
 * after the base activity's own bindings, and clears them again on unbind.
 */
package com.calrorix.android.view.search.languages;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;
import com.calrorix.android.view.widget.RestorePositionRecyclerView;
import com.calrorix.android.view.widget.fastscroll.FastScrollerView;

public class LanguagesActivity$$ViewBinder<T extends LanguagesActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings run first, so the parent class's fields are ready before this class's fields
    // are bound.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent, so the layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerParent, "field 'parent'");
    target.parent = finder.castView(view, R.id.recyclerParent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.fastScroller, "field 'fastScrollerView'");
    target.fastScrollerView = finder.castView(view, R.id.fastScroller, "field 'fastScrollerView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // No cast is needed because the loading field is a plain View.
    target.loading = view;
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Nulling each field drops the references to the views so they are not held after unbind.
    target.toolbar = null;
    target.recyclerView = null;
    target.parent = null;
    target.fastScrollerView = null;
    target.loading = null;
  }
}
