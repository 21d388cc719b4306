/*
 * Fills the view fields of a PodcastSeriesCard and clears them again. bind looks up each required
 * id through the finder, which fails if the id is absent, and casts the view to the field's type.
 * unbind nulls every field so the card stops holding those views.
 */
package com.calrorix.android.view.home.podcasts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class PodcastSeriesCard$$ViewBinder<T extends PodcastSeriesCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.podcast_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.podcast_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.podcast_date, "field 'date'");
    target.date = (TextView) finder.castView(view, R.id.podcast_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.podcast_image, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.podcast_image, "field 'imageView'");
    // The button field is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.podcast_button, "field 'button'");
    target.button = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.date = null;
    target.imageView = null;
    target.button = null;
  }
}
