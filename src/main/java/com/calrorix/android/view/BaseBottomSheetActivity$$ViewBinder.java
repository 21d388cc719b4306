/*
 * Binds BaseBottomSheetActivity's contentView field to the view with id content, after the base
 * binder has filled the inherited BaseActivity fields, and clears that field again on unbind.
 */
package com.calrorix.android.view;

import android.view.View;

import androidx.mediarouter.R;

import butterknife.ButterKnife;

import com.calrorix.android.view.widget.BottomSheetView;

public class BaseBottomSheetActivity$$ViewBinder<T extends BaseBottomSheetActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so that the BaseActivity fields are bound too. findRequiredView
    // throws if no view with that id exists, so a layout without it fails here rather than leaving
    // contentView null.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Cleared only after super.unbind, in the reverse order of bind, so the activity stops holding
    // this view reference.
    target.contentView = null;
  }
}
