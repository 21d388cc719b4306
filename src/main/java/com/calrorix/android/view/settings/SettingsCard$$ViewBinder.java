/*
 * Binds a SettingsCard's title and content fields to views looked up by id, through ButterKnife's
 * ViewBinder contract, and clears both in unbind.
 */
package com.calrorix.android.view.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SettingsCard$$ViewBinder<T extends SettingsCard> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view = (View)finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView)finder.castView(view, R.id.title, "field 'title'");
    // Looks up content with the androidx.mediarouter R id, the same constant SettingsCard's @Bind
    // gets through its R import. A missing view makes findRequiredView throw.
    view = (View)finder.findRequiredView(source, androidx.mediarouter.R.id.content, "field 'content'");
    target.content = (LinearLayout)finder.castView(view, androidx.mediarouter.R.id.content, "field 'content'");
  }
  
  @Override
  public void unbind(T target) {
    target.title = null;
    target.content = null;
  }
}
