/*
 * Fills the four view fields of a TagsListItemView from a source layout and clears them again.
 * bind looks up each id, failing through the finder if one is absent, then casts the view to the
 * field's type; unbind sets every field back to null so the target stops holding the views.
 */
package com.calrorix.android.view.search.tags;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.IndexLabel;

public class TagsListItemView$$ViewBinder<T extends TagsListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = finder.castView(view, R.id.label, "field 'label'");
    view = finder.findRequiredView(source, R.id.row, "field 'row'");
    // row is declared as a plain View, so the found view is assigned without a cast.
    target.row = view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.label = null;
    target.row = null;
    target.image = null;
  }
}
