/*
 * Dagger factory for LicenseDetailPresenter. create returns one shared factory object, but get,
 * provideInstance and newLicenseDetailPresenter each construct a new presenter on every call.
 */
package com.calrorix.android.view.settings.licenses;

import dagger.internal.Factory;

public final class LicenseDetailPresenter_Factory implements Factory<LicenseDetailPresenter> {
  private static final LicenseDetailPresenter_Factory INSTANCE = new LicenseDetailPresenter_Factory();

  @Override
  public LicenseDetailPresenter get() {
    return provideInstance();
  }

  public static LicenseDetailPresenter provideInstance() {
    return new LicenseDetailPresenter();
  }

  public static LicenseDetailPresenter_Factory create() {
    return INSTANCE;
  }

  public static LicenseDetailPresenter newLicenseDetailPresenter() {
    return new LicenseDetailPresenter();
  }
}
