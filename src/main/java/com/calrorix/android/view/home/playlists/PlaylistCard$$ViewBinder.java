/*
 * Connects a PlaylistCard's seven view fields to views found under a source object, and clears
 * them again on unbind. bind looks up each view by resource id as a required view, casts it to the
 * field's type and stores it. The quoted text names the field, so a failed lookup or cast can
 * report which field it was. unbind nulls the same seven fields, so the card holds no views once
 * it is released.
 */
package com.calrorix.android.view.home.playlists;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class PlaylistCard$$ViewBinder<T extends PlaylistCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout id and the field name differ here. They also differ for the talk-count, time and
    // content fields below, so renaming either side needs care.
    view = finder.findRequiredView(source, R.id.backgroundImageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.backgroundImageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.overflowImageView, "field 'overflowImageView'");
    target.overflowImageView = finder.castView(view, R.id.overflowImageView, "field 'overflowImageView'");
    view = finder.findRequiredView(source, R.id.watchedImageView, "field 'watchedImageView'");
    target.watchedImageView = finder.castView(view, R.id.watchedImageView, "field 'watchedImageView'");
    view = finder.findRequiredView(source, R.id.playlistTitle, "field 'playlistTitle'");
    target.playlistTitle = finder.castView(view, R.id.playlistTitle, "field 'playlistTitle'");
    view = finder.findRequiredView(source, R.id.playlistCardTalkCount, "field 'playlistTalkCount'");
    target.playlistTalkCount = finder.castView(view, R.id.playlistCardTalkCount, "field 'playlistTalkCount'");
    view = finder.findRequiredView(source, R.id.playlistCardTime, "field 'playlistTime'");
    target.playlistTime = finder.castView(view, R.id.playlistCardTime, "field 'playlistTime'");
    view = finder.findRequiredView(source, R.id.playlistCardContent, "field 'playlistCardContentRelativeLayout'");
    target.playlistCardContentRelativeLayout = finder.castView(view, R.id.playlistCardContent, "field 'playlistCardContentRelativeLayout'");
  }

  @Override public void unbind(T target) {
    // Nulls exactly the fields that bind set, so a later bind starts from an empty card.
    target.imageView = null;
    target.overflowImageView = null;
    target.watchedImageView = null;
    target.playlistTitle = null;
    target.playlistTalkCount = null;
    target.playlistTime = null;
    target.playlistCardContentRelativeLayout = null;
  }
}
