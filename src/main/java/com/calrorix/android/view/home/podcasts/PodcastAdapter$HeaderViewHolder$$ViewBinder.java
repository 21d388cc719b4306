/*
 * Looks up the header's image, title, subtitle and description views in a source view, stores each
 * one on a PodcastAdapter.HeaderViewHolder, and clears those same four fields again on unbind.
 */
package com.calrorix.android.view.home.podcasts;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class PodcastAdapter$HeaderViewHolder$$ViewBinder<T extends PodcastAdapter.HeaderViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the text ButterKnife uses in its error when the view with this id
    // is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.podcast_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.podcast_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.podcast_title, "field 'title'");
    target.title = finder.castView(view, R.id.podcast_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.podcast_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.podcast_subtitle, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.podcast_description, "field 'description'");
    target.description = finder.castView(view, R.id.podcast_description, "field 'description'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the holder drop its view references after unbind.
    target.imageView = null;
    target.title = null;
    target.subtitle = null;
    target.description = null;
  }
}
