/*
 * Binds the playlists fragment's four views from a layout into its fields, and clears them again.
 * The recycler view and the loading view are looked up by literal numeric ids; the other two use
 * the R.id constants.
 */
package com.calrorix.android.view.home.playlists;

import android.view.View;

import butterknife.ButterKnife;

public class HomePlaylistsFragment$$ViewBinder<T extends com.calrorix.android.view.home.playlists.HomePlaylistsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for each lookup. Each value is then cast to the type of the target
    // field, except loading, which is stored as a plain View.
    View view;
    // findRequiredView fails if the id is not present in source. The quoted field name is used in
    // that error message.
    view = finder.findRequiredView(source, 2131362272, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131362272, "field 'recyclerView'");
    view = finder.findRequiredView(source, com.calrorix.android.R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, com.calrorix.android.R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, 2131362079, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, com.calrorix.android.R.id.tipLine, "field 'tipLineView'");
    target.tipLineView = finder.castView(view, com.calrorix.android.R.id.tipLine, "field 'tipLineView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field stops the fragment from holding views after its layout is gone. Code
    // that runs later must null-check these fields, as updateTips and isShowingTip do.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.loading = null;
    target.tipLineView = null;
  }
}
