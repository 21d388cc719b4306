/*
 * Binds the three view fields of PodcastActivity after the base binder has bound its own, and sets
 * them back to null on unbind so the activity keeps no view references afterwards.
 */
package com.calrorix.android.view.home.podcasts;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class PodcastActivity$$ViewBinder<T extends PodcastActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the layout, naming the field from the
    // description string; loading is kept as a plain View, so it needs no castView step.
    view = finder.findRequiredView(source, 2131362300, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131362300, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131362467, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131362467, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131362100, "field 'loading'");
    target.loading = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
    target.toolbar = null;
    target.loading = null;
  }
}
