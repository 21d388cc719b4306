/*
 * Binds the feedback screen's five views into the activity after the base binder has bound its
 * own, and clears them again on unbind. Each lookup uses findRequiredView, so a layout missing any
 * of these ids fails at bind time with a message naming the field, instead of leaving a null field
 * for later code to trip over.
 */
package com.calrorix.android.view.feedback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so inherited fields are set before these.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.feedbackField, "field 'feedbackField'");
    target.feedbackField = finder.castView(view, R.id.feedbackField, "field 'feedbackField'");
    view = finder.findRequiredView(source, R.id.logsCheckBox, "field 'logsCheckbox'");
    target.logsCheckbox = finder.castView(view, R.id.logsCheckBox, "field 'logsCheckbox'");
    view = finder.findRequiredView(source, R.id.footerText, "field 'footerText'");
    target.footerText = finder.castView(view, R.id.footerText, "field 'footerText'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
  }

  @Override
  public void unbind(T target) {
    // Unbind mirrors bind: base fields are released first, then these five references are dropped
    // so the views of a finished activity are no longer held.
    super.unbind(target);

    target.toolbar = null;
    target.feedbackField = null;
    target.logsCheckbox = null;
    target.footerText = null;
    target.parent = null;
  }
}
