/*
 * Looks up three required child views in source through the Finder and stores them in the target's
 * fields, casting the list and tip-line views to their types; a missing view fails here instead of
 * later. unbind nulls the same three fields so the target stops holding the destroyed views.
 */
package com.calrorix.android.view.home.podcasts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.home.TipLineView;

public class HomePodcastsFragment$$ViewBinder<T extends HomePodcastsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362300, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, 2131362300, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131362100, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, R.id.tipLine, "field 'tipLineView'");
    target.tipLineView = finder.<TipLineView>castView(view, R.id.tipLine, "field 'tipLineView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.loading = null;
    target.tipLineView = null;
  }
}
