/*
 * A settings row that combines a checkbox with primary and secondary text, configured from XML
 * attributes. Each constructor inflates the row layout into this view and reads four attributes
 * into private fields. onFinishInflate then binds the child views and applies those fields. The
 * public setters use the bound child fields, so they rely on that binding having run. When the
 * checkbox starts visible, the row's accessibility description is rebuilt on every checked change.
 */
package com.calrorix.android.view.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;

public class SettingsListItem extends RelativeLayout {

  @Bind(R.id.checkbox)
  CheckBox checkBox;

  @Bind(R.id.primaryText)
  TextView primaryText;

  @Bind(R.id.secondaryText)
  TextView secondaryText;

  private boolean showCheckBox;
  private boolean showSecondaryText;

  private String textPrimary;
  private String textSecondary;

  public SettingsListItem(Context context) {
    super(context);
    // With no attribute set, the defaults in init apply: checkbox hidden, secondary text shown,
    // and both texts null.
    init(null);
  }

  public SettingsListItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public SettingsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    // The layout's children are attached under this view, so the ids bound later are looked up
    // among this view's own descendants.
    inflate(getContext(), R.layout.settings_list_item, this);

    TypedArray styledAttrs = getContext().getTheme()
            .obtainStyledAttributes(attrs, R.styleable.SettingsListItem, 0, 0);
    try {
      // Indices into the SettingsListItem styleable
      showCheckBox = styledAttrs.getBoolean(R.styleable.SettingsListItem_settingsShowCheckbox, false);
      // The secondary text defaults to shown, unlike the checkbox, which is hidden unless the
      // attribute turns it on.
      showSecondaryText =
              styledAttrs.getBoolean(R.styleable.SettingsListItem_settingsShowSecondary, true);
      textPrimary = styledAttrs.getString(R.styleable.SettingsListItem_settingsPrimaryText);
      textSecondary = styledAttrs.getString(R.styleable.SettingsListItem_settingsSecondaryText);
    } finally {
      // Recycling in finally returns the TypedArray even if one of the reads throws.
      styledAttrs.recycle();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding must come first because every call below uses the child view fields.
    ButterKnife.bind(this);

    setCheckBoxVisbility(showCheckBox);
    setSecondaryTextVisibility(showSecondaryText);

    setPrimaryText(textPrimary);
    setSecondaryText(textSecondary);

    // Description updates are wired only when the checkbox starts visible; showing it later
    // through setCheckBoxVisbility does not add the listener.
    if (showCheckBox) {
      // Sets the description once for the initial state; the listener then rebuilds it on each
      // toggle.
      updateContentDescription();
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          updateContentDescription();
        }
      });
    }
  }

  public void setCheckBoxVisbility(boolean visible) {
    // GONE rather than INVISIBLE, so a hidden checkbox takes no space in the row.
    checkBox.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  public void setPrimaryText(String text) {
    primaryText.setText(text);
  }

  public void setPrimaryText(int resourceId) {
    primaryText.setText(resourceId);
  }

  public void setSecondaryText(String secondaryText) {
    this.secondaryText.setText(secondaryText);
  }

  public void setSecondaryText(int resourceId) {
    secondaryText.setText(resourceId);
  }

  public void setSecondaryTextVisibility(boolean visible) {
    secondaryText.setVisibility(visible ? VISIBLE : GONE);
  }

  private void updateContentDescription() {
    String checkedState;
    // The texts are read at call time, so a later setPrimaryText or setSecondaryText call is not
    // reflected until the next toggle.
    if (checkBox.isChecked()) {
      checkedState = getResources().getString(R.string.checked_checkbox);
    } else {
      checkedState = getResources().getString(R.string.not_checked_checkbox);
    }
    // Produces "<primary>. <secondary>. <state string>" from the texts currently shown.
    setContentDescription(primaryText.getText() + ". " + secondaryText.getText() + ". " + checkedState);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    // Keep the children elements synchronized with the enabled state of this element
    checkBox.setEnabled(enabled);
    primaryText.setEnabled(enabled);
    secondaryText.setEnabled(enabled);
  }
}
