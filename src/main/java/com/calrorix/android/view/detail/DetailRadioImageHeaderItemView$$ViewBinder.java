/*
 * Connects a radio header row to its item view: bind finds the text view and the remote image by
 * id and assigns them, cast, to the target's fields, failing with the field name if either id is
 * absent. unbind sets both fields back to null.
 */
package com.calrorix.android.view.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class DetailRadioImageHeaderItemView$$ViewBinder<T extends DetailRadioImageHeaderItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioHeaderTextView, "field 'radioHeaderTextView'");
    target.radioHeaderTextView = finder.castView(view, R.id.radioHeaderTextView, "field 'radioHeaderTextView'");
    view = finder.findRequiredView(source, R.id.radioHeaderImage, "field 'radioHeaderImage'");
    target.radioHeaderImage = finder.castView(view, R.id.radioHeaderImage, "field 'radioHeaderImage'");
  }

  @Override public void unbind(T target) {
    target.radioHeaderTextView = null;
    target.radioHeaderImage = null;
  }
}
