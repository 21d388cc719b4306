/*
 * Copies the header text view and the options wrapper out of SurpriseMeView's inflated layout into
 * its package-visible fields, and clears both again on unbind. Each error string names the field,
 * so a missing or wrongly typed view can be traced to it.
 */
package com.calrorix.android.view.home.surpriseme;

import android.view.View;

import butterknife.ButterKnife;

public class SurpriseMeView$$ViewBinder<T extends SurpriseMeView>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, com.calrorix.android.R.id.surpriseMeHeader, "field 'headerTextView'");
        target.headerTextView = finder.castView(view, com.calrorix.android.R.id.surpriseMeHeader, "field 'headerTextView'");
        view = finder.findRequiredView(source, com.calrorix.android.R.id.surpriseMeOptionsWrapper, "field 'ratingOptionWrapper'");
        target.ratingOptionWrapper = finder.castView(view, com.calrorix.android.R.id.surpriseMeOptionsWrapper, "field 'ratingOptionWrapper'");
    }

    /**
     * Drops both references, so the fields read as null until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.headerTextView = null;
        target.ratingOptionWrapper = null;
    }
}
