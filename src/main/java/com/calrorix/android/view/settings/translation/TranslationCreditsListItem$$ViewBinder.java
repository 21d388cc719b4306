/*
 * Generated ButterKnife binder for TranslationCreditsListItem that looks up the row, the image and
 * the name views by id, casts each to its field type, and nulls all three on unbind.
 */
package com.calrorix.android.view.settings.translation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class TranslationCreditsListItem$$ViewBinder<T extends com.calrorix.android.view.settings.translation.TranslationCreditsListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without translatorRow, image or name fails at bind time
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.translatorRow, "field 'row'");
    target.row = finder.castView(view, R.id.translatorRow, "field 'row'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override public void unbind(T target) {
    target.row = null;
    target.image = null;
    target.name = null;
  }
}
