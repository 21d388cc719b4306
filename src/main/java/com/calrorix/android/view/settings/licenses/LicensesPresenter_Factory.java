/*
 * Builds LicensesPresenter instances for Dagger from a LicenseHelper provider. Each call to get()
 * creates a new presenter, because this factory does no caching.
 */
package com.calrorix.android.view.settings.licenses;

import com.calrorix.android.utility.LicenseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicensesPresenter_Factory implements Factory<LicensesPresenter> {
  private final Provider<LicenseHelper> getLicensesProvider;

  public LicensesPresenter_Factory(Provider<LicenseHelper> getLicensesProvider) {
    this.getLicensesProvider = getLicensesProvider;
  }

  @Override
  public LicensesPresenter get() {
    // Delegates to provideInstance, which calls the provider's get() again for every presenter it
    // builds.
    return provideInstance(getLicensesProvider);
  }

  public static LicensesPresenter provideInstance(Provider<LicenseHelper> getLicensesProvider) {
    return new LicensesPresenter(getLicensesProvider.get());
  }

  public static LicensesPresenter_Factory create(Provider<LicenseHelper> getLicensesProvider) {
    return new LicensesPresenter_Factory(getLicensesProvider);
  }

  /**
   * Builds a presenter directly from a LicenseHelper, with no provider involved.
   */
  public static LicensesPresenter newLicensesPresenter(LicenseHelper getLicenses) {
    return new LicensesPresenter(getLicenses);
  }
}
