/*
 * Connects the title and background image fields of an IndiaEpisodeCard to views looked up by id
 * in the given source, and clears both fields again on unbind. The field description passed with
 * each id is used in the error that ButterKnife raises when a required view is missing.
 */
package com.calrorix.android.view.home.talks.india;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class IndiaEpisodeCard$$ViewBinder<T extends IndiaEpisodeCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.episodeTitle = finder.castView((View) finder.findRequiredView(source, R.id.episodeTitle, "field 'episodeTitle'"), R.id.episodeTitle, "field 'episodeTitle'");
    target.backgroundImageView = finder.castView((View) finder.findRequiredView(source, R.id.backgroundImageView, "field 'backgroundImageView'"), R.id.backgroundImageView, "field 'backgroundImageView'");
  }

  /**
   * Nulls both view fields so the card no longer holds its views; bind has to run again before
   * anything reads them.
   */
  @Override public void unbind(T target) {
    target.episodeTitle = null;
    target.backgroundImageView = null;
  }
}
