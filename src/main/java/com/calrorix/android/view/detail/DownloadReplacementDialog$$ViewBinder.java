/*
 * Binds DownloadReplacementDialog's three text views from its inflated layout through ButterKnife,
 * and clears them again on unbind.
 */
package com.calrorix.android.view.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DownloadReplacementDialog$$ViewBinder<T extends DownloadReplacementDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted field description
    // is used in that error message.
    view = finder.findRequiredView(source, R.id.dialog_message, "field 'dialogMessageTextView'");
    target.dialogMessageTextView = finder.castView(view, R.id.dialog_message, "field 'dialogMessageTextView'");
    view = finder.findRequiredView(source, R.id.dialog_ok, "field 'okTextView'");
    target.okTextView = finder.castView(view, R.id.dialog_ok, "field 'okTextView'");
    view = finder.findRequiredView(source, R.id.dialog_cancel, "field 'cancelTextView'");
    target.cancelTextView = finder.castView(view, R.id.dialog_cancel, "field 'cancelTextView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields releases the dialog's references to its views.
    target.dialogMessageTextView = null;
    target.okTextView = null;
    target.cancelTextView = null;
  }
}
