/*
 * Connects the four row views of a DownloadDialog.QualityContainer to views in a source by
 * resource id, and sets them back to null on unbind. ButterKnife reports an error naming the field
 * if any required view is missing.
 */
package com.calrorix.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class DownloadDialog$QualityContainer$$ViewBinder<T extends DownloadDialog.QualityContainer> implements ButterKnife.ViewBinder<T> {
    /**
     * Called from the QualityContainer constructor after the row layout is inflated, so all four
     * ids must exist in that row.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.video_quality_row, "field 'row'");
        target.row = finder.castView(view, R.id.video_quality_row, "field 'row'");
        view = finder.findRequiredView(source, R.id.video_quality_radio_btn, "field 'button'");
        target.button = finder.castView(view, R.id.video_quality_radio_btn, "field 'button'");
        view = finder.findRequiredView(source, R.id.video_quality_label, "field 'label'");
        target.label = finder.castView(view, R.id.video_quality_label, "field 'label'");
        view = finder.findRequiredView(source, R.id.video_quality_size, "field 'size'");
        target.size = finder.castView(view, R.id.video_quality_size, "field 'size'");
    }

    @Override public void unbind(T target) {
        target.row = null;
        target.button = null;
        target.label = null;
        target.size = null;
    }
}
