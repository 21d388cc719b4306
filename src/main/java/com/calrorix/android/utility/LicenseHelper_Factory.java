/*
 * Dagger factory that builds a new LicenseHelper from the context provider on each get call.
 * newLicenseHelper builds one directly from a context.
 */
package com.calrorix.android.utility;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicenseHelper_Factory implements Factory<LicenseHelper> {
  private final Provider<Context> contextProvider;

  public LicenseHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LicenseHelper get() {
    return provideInstance(contextProvider);
  }

  public static LicenseHelper provideInstance(Provider<Context> contextProvider) {
    return new LicenseHelper(contextProvider.get());
  }

  public static LicenseHelper_Factory create(Provider<Context> contextProvider) {
    return new LicenseHelper_Factory(contextProvider);
  }

  public static LicenseHelper newLicenseHelper(Context context) {
    return new LicenseHelper(context);
  }
}
