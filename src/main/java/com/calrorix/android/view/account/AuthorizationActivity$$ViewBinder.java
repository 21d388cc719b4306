/*
 * Binds the toolbar and webView fields of an AuthorizationActivity to views found through the
 * Finder after the base activity's own bindings, and clears them again on unbind.
 */
package com.calrorix.android.view.account;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class AuthorizationActivity$$ViewBinder<T extends AuthorizationActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given field description when the id is absent, and castView
    // checks the view's type before it is assigned.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling both fields drops the activity's references to views that are no longer bound.
    target.toolbar = null;
    target.webView = null;
  }
}
