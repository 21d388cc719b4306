/*
 * Binds the three child views of a SettingsListItem and clears them again. bind looks up each view
 * by id in the source, casts it to its field type and assigns it to the target's package-visible
 * field. unbind nulls the same three fields so the target no longer holds the views.
 */
package com.calrorix.android.view.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

/**
 * A view binder that knows how to correctly bind views from an associated view layout.
 */
public class SettingsListItem$$ViewBinder<T extends SettingsListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // ButterKnife's findRequiredView throws if the id is absent, using the quoted field
    // description in its message, so a layout without any of these ids fails at bind time.
    target.checkBox = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'"), R.id.checkbox, "field 'checkBox'");
    target.primaryText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.primaryText, "field 'primaryText'"), R.id.primaryText, "field 'primaryText'");
    target.secondaryText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.secondaryText, "field 'secondaryText'"), R.id.secondaryText, "field 'secondaryText'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.primaryText = null;
    target.secondaryText = null;
  }
}
