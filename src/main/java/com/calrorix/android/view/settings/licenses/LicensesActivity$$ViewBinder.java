/*
 * Binds the license list screen's toolbar, recycler view and the card around it onto the target
 * activity after the base binder runs, and nulls the same three fields after the base unbind.
 */
package com.calrorix.android.view.settings.licenses;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class LicensesActivity$$ViewBinder<T extends LicensesActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131362467, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131362467, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131362297, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131362297, "field 'recyclerView'");
    // The parent field is bound from R.id.recyclerParent, matching the @Bind on
    // LicensesActivity.parent; the description names the field, parent.
    view = finder.findRequiredView(source, R.id.recyclerParent, "field 'parent'");
    target.parent = finder.castView(view, R.id.recyclerParent, "field 'parent'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.recyclerView = null;
    target.parent = null;
  }
}
