/*
 * Drives the licenses screen through the LicensesView interface. attach supplies a view. present
 * then sets up the toolbar, loads every license from LicenseHelper.all(), and installs a listener
 * that opens the detail screen for a clicked license. detach swaps the view back to a shared
 * placeholder.
 */
package com.calrorix.android.view.settings.licenses;

import com.calrorix.android.model.License;
import com.calrorix.android.utility.LicenseHelper;
import com.calrorix.android.utility.NullObject;

import java.util.List;

import javax.inject.Inject;

public class LicensesPresenter {

  private static final LicensesView NULL_VIEW = NullObject.create(LicensesView.class);

  /**
   * The view starts out as NULL_VIEW and returns to it on detach, so calls made while detached
   * never hit a null reference unless attach(null) is called.
   */
  private LicensesView view = NULL_VIEW;
  private LicenseHelper getLicenses;

  @Inject
  public LicensesPresenter(
      LicenseHelper getLicenses) {
    this.getLicenses = getLicenses;
  }

  public void attach(LicensesView view) {
    this.view = view;
  }

  public void detach() {
    view = NULL_VIEW;
  }

  public void present() {
    view.setUpToolbar();
    view.loadLicenses(getLicenses.all());
    // The listener reads the view field when a click happens, not when it is created, so a click
    // after detach goes to NULL_VIEW.
    view.setLicenseClickListener(new LicenseClickListener() {
      @Override
      public void onClickLicense(License license) {
        view.launchLicenseDetail(license);
      }
    });
  }

  /**
   * Only recomputes the tablet width; it does not reload the license list.
   */
  public void refresh() {
    view.updateTabletWidth();
  }

  interface LicensesView {

    void updateTabletWidth();
    void loadLicenses(List<License> all);
    void setUpToolbar();
    void setLicenseClickListener(LicenseClickListener licenseClickListener);
    void launchLicenseDetail(License license);
  }

  interface LicenseClickListener {
    void onClickLicense(License license);
  }

}
