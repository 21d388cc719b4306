/*
 * Binds the splash screen's progress bar on top of the base activity's bindings. bind looks up the
 * required view and casts it into loading, and unbind runs the base unbind first and then clears
 * the field.
 */
package com.calrorix.android.view.splash;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class SplashActivity$$ViewBinder<T extends SplashActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, 2131362100, "field 'loading'");
    target.loading = (ProgressBar) finder.castView(view, 2131362100, "field 'loading'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.loading = null;
  }
}
