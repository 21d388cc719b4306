/*
 * Binds the header image for DetailIndiaEpisodeImageHeaderItemView. bind finds the required view
 * with id imageView in source, casts it to RemoteImageView and stores it in the target's
 * playlistImageView. unbind sets that field back to null.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class DetailIndiaEpisodeImageHeaderItemView$$ViewBinder<T extends com.calrorix.android.view.detail.DetailIndiaEpisodeImageHeaderItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is passed along with the lookup and the cast, so a missing or wrongly
    // typed view reports which field failed.
    view = finder.findRequiredView(source, R.id.imageView, "field 'playlistImageView'");
    target.playlistImageView = (RemoteImageView) finder.castView(view, R.id.imageView, "field 'playlistImageView'");
  }

  @Override public void unbind(T target) {
    target.playlistImageView = null;
  }
}
