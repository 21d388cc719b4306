/*
 * Keeps the currently attached view and forwards a License's name and info text to it. Before
 * attach and after detach, calls go to NULL_VIEW from NullObject.create instead of a null
 * reference.
 */
package com.calrorix.android.view.settings.licenses;

import com.calrorix.android.model.License;
import com.calrorix.android.utility.NullObject;

import javax.inject.Inject;

public class LicenseDetailPresenter {

    private static final LicenseDetailView NULL_VIEW = NullObject.create(LicenseDetailView.class);

    private LicenseDetailView view = NULL_VIEW;

    @Inject
    public LicenseDetailPresenter() {
    }

    public void attach(LicenseDetailView view) {
        this.view = view;
    }

    public void detach() {
        view = NULL_VIEW;
    }

    /**
     * license must be non-null; setUpToolbar runs before showLicenseInfo.
     */
    public void present(License license) {
        view.setUpToolbar(license.name);
        view.showLicenseInfo(license.info);
    }

    public void refresh() {
        view.updateTabletWidth();
    }

    interface LicenseDetailView {
        void setUpToolbar(String licenseName);
        void showLicenseInfo(String infoText);
        void updateTabletWidth();
    }
}
