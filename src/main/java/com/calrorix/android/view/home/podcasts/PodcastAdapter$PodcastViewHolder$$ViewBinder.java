/*
 * Looks up the episode row's title, time, month, day and overflow views in a source view, stores
 * each one on a PodcastAdapter.PodcastViewHolder, and clears those five fields again on unbind.
 */
package com.calrorix.android.view.home.podcasts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class PodcastAdapter$PodcastViewHolder$$ViewBinder<T extends PodcastAdapter.PodcastViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain every id listed here, including
    // R.id.overflow.
    view = finder.findRequiredView(source, R.id.podcast_title, "field 'title'");
    target.title = finder.castView(view, R.id.podcast_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.podcast_time, "field 'time'");
    target.time = finder.castView(view, R.id.podcast_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.podcast_month, "field 'month'");
    target.month = finder.castView(view, R.id.podcast_month, "field 'month'");
    view = finder.findRequiredView(source, R.id.podcast_day, "field 'day'");
    target.day = finder.castView(view, R.id.podcast_day, "field 'day'");
    view = finder.findRequiredView(source, R.id.overflow, "field 'overflow'");
    target.overflow = finder.castView(view, R.id.overflow, "field 'overflow'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, the holder's view fields are null until bind runs again.
    target.title = null;
    target.time = null;
    target.month = null;
    target.day = null;
    target.overflow = null;
  }
}
