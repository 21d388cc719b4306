/*
 * Connects the five DownloadDialog view fields to views in a source by resource id, and sets them
 * back to null on unbind. The description strings name the field in the errors ButterKnife reports
 * when a required view is missing.
 */
package com.calrorix.android.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DownloadDialog$$ViewBinder<T extends DownloadDialog> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view must exist under its id, and findRequiredView fails otherwise. castView then casts
     * it to the declared field type, for example CompoundButton for rememberCheckBox.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.video_qualities, "field 'videoQualities'");
        target.videoQualities = finder.castView(view, R.id.video_qualities, "field 'videoQualities'");
        view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
        target.cancelButton = finder.castView(view, R.id.cancel_button, "field 'cancelButton'");
        view = finder.findRequiredView(source, R.id.download_button, "field 'downloadButton'");
        target.downloadButton = finder.castView(view, R.id.download_button, "field 'downloadButton'");
        view = finder.findRequiredView(source, R.id.remember_settings, "field 'rememberCheckBox'");
        target.rememberCheckBox = finder.castView(view, R.id.remember_settings, "field 'rememberCheckBox'");
    }

    /**
     * Drops every reference set in bind so the dialog no longer holds on to its views.
     */
    @Override public void unbind(T target) {
        target.title = null;
        target.videoQualities = null;
        target.cancelButton = null;
        target.downloadButton = null;
        target.rememberCheckBox = null;
    }
}
