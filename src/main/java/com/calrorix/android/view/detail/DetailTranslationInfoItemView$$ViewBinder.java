/*
 * Binds the translatedBy and reviewedBy TextViews of a DetailTranslationInfoItemView by id,
 * failing with the quoted field name if either is missing. It nulls both fields on unbind so the
 * target drops the views.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;

@SuppressWarnings("ALL")
public class DetailTranslationInfoItemView$$ViewBinder<T extends com.calrorix.android.view.detail.DetailTranslationInfoItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.translatedBy, "field 'translatedBy'");
    target.translatedBy = finder.castView(view, R.id.translatedBy, "field 'translatedBy'");
    view = finder.findRequiredView(source, R.id.reviewedBy, "field 'reviewedBy'");
    target.reviewedBy = finder.castView(view, R.id.reviewedBy, "field 'reviewedBy'");
  }

  @Override public void unbind(T target) {
    target.translatedBy = null;
    target.reviewedBy = null;
  }
}
