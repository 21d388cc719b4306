/*
 * Fills and clears the view fields of a LanguagesListItemView for ButterKnife. bind looks up each
 * child of the row by resource id, failing through the finder if one is missing, casts it to the
 * field's type and assigns it. unbind sets the same five fields back to null.
 */
package com.calrorix.android.view.search.languages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.IndexLabel;

public class LanguagesListItemView$$ViewBinder<T extends com.calrorix.android.view.search.languages.LanguagesListItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title field is read from the R.id.language view. The quoted text names the field in the
    // finder's error message.
    view = (View) finder.findRequiredView(source, R.id.language, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.language, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = (TextView) finder.castView(view, R.id.count, "field 'count'");
    view = (View) finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = (IndexLabel) finder.castView(view, R.id.label, "field 'label'");
    view = (View) finder.findRequiredView(source, R.id.row, "field 'row'");
    target.row = view;
    view = (View) finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.count = null;
    target.label = null;
    target.row = null;
    target.image = null;
  }
}
