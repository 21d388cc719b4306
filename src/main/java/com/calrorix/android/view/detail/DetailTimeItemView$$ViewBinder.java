/*
 * Looks up the two dividers and three texts of a DetailTimeItemView by id, assigns them to its
 * fields, and clears them on unbind.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

@SuppressWarnings("ALL")
public class DetailTimeItemView$$ViewBinder<T extends com.calrorix.android.view.detail.DetailTimeItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails with the quoted field name. The description
   * names the field, not the id: the timeText id maps to timeTextVIew and the numberOfTalksText id
   * to numberOfTalksTextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailTimeDivider1, "field 'divider1'");
    target.divider1 = finder.castView(view, R.id.detailTimeDivider1, "field 'divider1'");
    view = finder.findRequiredView(source, R.id.detailTimeDivider2, "field 'divider2'");
    target.divider2 = finder.castView(view, R.id.detailTimeDivider2, "field 'divider2'");
    view = finder.findRequiredView(source, R.id.numberOfTalksText, "field 'numberOfTalksTextView'");
    target.numberOfTalksTextView = finder.castView(view, R.id.numberOfTalksText, "field 'numberOfTalksTextView'");
    view = finder.findRequiredView(source, R.id.timeText, "field 'timeTextVIew'");
    target.timeTextVIew = finder.castView(view, R.id.timeText, "field 'timeTextVIew'");
    view = finder.findRequiredView(source, R.id.listenText, "field 'listenTextView'");
    target.listenTextView = finder.castView(view, R.id.listenText, "field 'listenTextView'");
  }

  /**
   * Nulling all five fields drops the target's hold on the views.
   */
  @Override public void unbind(T target) {
    target.divider1 = null;
    target.divider2 = null;
    target.numberOfTalksTextView = null;
    target.timeTextVIew = null;
    target.listenTextView = null;
  }
}
