/*
 * Binds SearchActivity's toolbar, search field, icon, empty layout, empty image, list and loading
 * view, after BaseActivity's binder has bound its own fields. unbind works the same way: the
 * superclass clears its fields first, then this class nulls these seven.
 */
package com.calrorix.android.view.search;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class SearchActivity$$ViewBinder<T extends SearchActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first, so the superclass fields are set before these ones.
    super.bind(finder, target, source);

    View view;
    // The toolbar is found with a numeric id rather than a named R.id constant. The same id is
    // used for the lookup and the cast.
    view = finder.findRequiredView(source, 2131362435, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131362435, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.search_field, "field 'searchField'");
    target.searchField = finder.castView(view, R.id.search_field, "field 'searchField'");
    view = finder.findRequiredView(source, R.id.search_icon, "field 'searchIcon'");
    target.searchIcon = finder.castView(view, R.id.search_icon, "field 'searchIcon'");
    view = finder.findRequiredView(source, R.id.search_empty_layout, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.search_empty_layout, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.searchImage, "field 'emptyImg'");
    target.emptyImg = finder.castView(view, R.id.searchImage, "field 'emptyImg'");
    view = finder.findRequiredView(source, R.id.search_recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.search_recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.search_main_loading, "field 'loading'");
    // loading is a plain View, so it is stored without castView.
    target.loading = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.searchField = null;
    target.searchIcon = null;
    target.emptyView = null;
    target.emptyImg = null;
    target.recyclerView = null;
    target.loading = null;
  }
}
