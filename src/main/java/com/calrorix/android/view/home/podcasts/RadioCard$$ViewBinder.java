/*
 * Fills the seven view fields of a RadioCard from its layout and clears them again. bind looks up
 * each required id through the finder, which fails if the id is absent, and casts each view to the
 * field's declared type. unbind nulls every field so the card no longer references the views.
 */
package com.calrorix.android.view.home.podcasts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class RadioCard$$ViewBinder<T extends RadioCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioHourCardTitleTextView, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.radioHourCardTitleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.radioHourCardDescriptionTextView, "field 'descriptionTextView'");
    target.descriptionTextView = (TextView) finder.castView(view, R.id.radioHourCardDescriptionTextView, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.overflowImageView, "field 'overflowImageView'");
    target.overflowImageView = (ImageView) finder.castView(view, R.id.overflowImageView, "field 'overflowImageView'");
    // The backgroundImageView id fills the field named imageView, and it must be a RemoteImageView
    // or the cast fails.
    view = finder.findRequiredView(source, R.id.backgroundImageView, "field 'imageView'");
    target.imageView = (RemoteImageView) finder.castView(view, R.id.backgroundImageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.radioHourCoverImageView, "field 'radioHourCoverImageView'");
    target.radioHourCoverImageView = (ImageView) finder.castView(view, R.id.radioHourCoverImageView, "field 'radioHourCoverImageView'");
    view = finder.findRequiredView(source, R.id.watchedImageView, "field 'watchedImageView'");
    target.watchedImageView = (ImageView) finder.castView(view, R.id.watchedImageView, "field 'watchedImageView'");
    // contentView is declared as a plain View, so it is stored without a cast, like the click
    // target it serves as.
    view = finder.findRequiredView(source, R.id.radioCardContent, "field 'contentView'");
    target.contentView = view;
  }

  /**
   * Fields are cleared in the same order they were bound. This covers every field that bind set.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.overflowImageView = null;
    target.imageView = null;
    target.radioHourCoverImageView = null;
    target.watchedImageView = null;
    target.contentView = null;
  }
}
