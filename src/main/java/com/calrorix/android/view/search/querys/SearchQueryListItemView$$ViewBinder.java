/*
 * Connects a SearchQueryListItemView's icon, label and text fields to the views with matching ids
 * under the source, and clears them again on unbind.
 */
package com.calrorix.android.view.search.querys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SearchQueryListItemView$$ViewBinder<T extends SearchQueryListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view must exist under the source; the quoted field name labels the error if it does
    // not, and castView converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.image, "field 'icon'");
    target.icon = finder.castView(view, R.id.image, "field 'icon'");
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = finder.castView(view, R.id.label, "field 'label'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.label = null;
    target.textView = null;
  }
}
