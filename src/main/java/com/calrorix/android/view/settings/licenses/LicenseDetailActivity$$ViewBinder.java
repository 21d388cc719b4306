/*
 * Looks up the detail screen's toolbar, info text and parent card in the given source and stores
 * them on the target activity once the base binder has bound its own views; unbind runs the base
 * unbind, then clears the same three fields.
 */
package com.calrorix.android.view.settings.licenses;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class LicenseDetailActivity$$ViewBinder<T extends LicenseDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is not found, and the description string names the field in
    // that failure.
    view = finder.findRequiredView(source, 2131362467, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131362467, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.info, "field 'infoText'");
    target.infoText = finder.castView(view, R.id.info, "field 'infoText'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.infoText = null;
    target.parent = null;
  }
}
