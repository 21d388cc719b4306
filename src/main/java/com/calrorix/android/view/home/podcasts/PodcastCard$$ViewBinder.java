/*
 * Looks up seven views of the podcast card layout and stores them on a PodcastCard, and clears
 * them on unbind. Several fields differ from their ids: imageView comes from backgroundImageView,
 * titleTextView from radioHourCardTitleTextView, and contentView from radioCardContent. Each
 * lookup is required, so a card layout missing any of these ids cannot be bound. Six of the views
 * are cast to their field types; the content view is stored as a plain View.
 */
package com.calrorix.android.view.home.podcasts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class PodcastCard$$ViewBinder<T extends PodcastCard> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the text ButterKnife uses in its error when the view is missing or
    // cannot be cast.
    view = finder.findRequiredView(source, R.id.radioHourCardTitleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.radioHourCardTitleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.radioHourCardDescriptionTextView, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.radioHourCardDescriptionTextView, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.overflowImageView, "field 'overflowImageView'");
    target.overflowImageView = finder.castView(view, R.id.overflowImageView, "field 'overflowImageView'");
    view = finder.findRequiredView(source, R.id.backgroundImageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.backgroundImageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.seriesImageView, "field 'seriesImageView'");
    target.seriesImageView = finder.castView(view, R.id.seriesImageView, "field 'seriesImageView'");
    view = finder.findRequiredView(source, R.id.watchedImageView, "field 'watchedImageView'");
    target.watchedImageView = finder.castView(view, R.id.watchedImageView, "field 'watchedImageView'");
    view = finder.findRequiredView(source, R.id.radioCardContent, "field 'contentView'");
    // contentView is declared as a plain View, so no cast is needed.
    target.contentView = view;
  }

  @Override
  public void unbind(T target) {
    // All seven fields are nulled so the card drops its view references after unbind.
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.overflowImageView = null;
    target.imageView = null;
    target.seriesImageView = null;
    target.watchedImageView = null;
    target.contentView = null;
  }
}
