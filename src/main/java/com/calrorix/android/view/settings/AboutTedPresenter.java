/*
 * Drives an AboutTedView. present sets up the toolbar and then the body text, and refresh only
 * updates the tablet width. Until attach and after detach, calls go to NULL_VIEW rather than to a
 * null reference.
 */
package com.calrorix.android.view.settings;

import com.calrorix.android.utility.NullObject;

import javax.inject.Inject;

public class AboutTedPresenter {
    private static final AboutTedView NULL_VIEW = NullObject.create(AboutTedView.class);

    private AboutTedView view = NULL_VIEW;

    @Inject
    public AboutTedPresenter() {
    }

    public void attach(AboutTedView view) {
        this.view = view;
    }

    public void detach() {
        view = NULL_VIEW;
    }

    public void present() {
        view.setUpToolbar();
        view.setUpBodyText();
    }

    public void refresh() {
        view.updateTabletWidth();
    }

    interface AboutTedView {
        void setUpToolbar();
        void setUpBodyText();
        void updateTabletWidth();
    }
}
