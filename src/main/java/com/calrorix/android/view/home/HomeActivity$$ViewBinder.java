/*
 * Binds HomeActivity's five view fields after the base binder has bound its own. Each view is
 * found in the source by resource id through the Finder, which fails with the quoted field
 * description if the view is absent, and is then cast to the field's type.
 */
package com.calrorix.android.view.home;

import android.view.View;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class HomeActivity$$ViewBinder<T extends HomeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The toolbar is looked up by a literal numeric id rather than an R.id constant like the other
    // four.
    view = finder.findRequiredView(source, 2131362467, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131362467, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pageContainer, "field 'pageContainer'");
    target.pageContainer = finder.castView(view, R.id.pageContainer, "field 'pageContainer'");
    view = finder.findRequiredView(source, R.id.bottomNavigation, "field 'bottomNavigationView'");
    target.bottomNavigationView = finder.castView(view, R.id.bottomNavigation, "field 'bottomNavigationView'");
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appBarLayout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbarContent, "field 'toolbarContent'");
    target.toolbarContent = finder.castView(view, R.id.toolbarContent, "field 'toolbarContent'");
  }

  /**
   * Unbinding runs the base step first and then nulls the same five fields, so the activity stops
   * referencing its views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.pageContainer = null;
    target.bottomNavigationView = null;
    target.appBarLayout = null;
    target.toolbarContent = null;
  }
}
