/*
 * Dagger factory that builds GetLicenses from a context provider.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetLicenses_Factory implements Factory<GetLicenses> {
  private final Provider<Context> contextProvider;

  public GetLicenses_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public GetLicenses get() {  
    // A new GetLicenses is created on every get(), with the context fetched from the provider each
    // time, so no instance is reused.
    return new GetLicenses(contextProvider.get());
  }

  public static Factory<GetLicenses> create(Provider<Context> contextProvider) {
    return new GetLicenses_Factory(contextProvider);
  }
}
