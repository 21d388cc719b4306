/*
 * Dagger Factory for StoreVideoPrerolls. It keeps a Provider of GetDatabase and, on each get(),
 * asks that provider for a GetDatabase and wraps it in a new StoreVideoPrerolls.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreVideoPrerolls_Factory implements Factory<StoreVideoPrerolls> {
  private final Provider<GetDatabase> getDatabaseProvider;

  public StoreVideoPrerolls_Factory(Provider<GetDatabase> getDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
  }

  @Override
  public StoreVideoPrerolls get() {
    return provideInstance(getDatabaseProvider);
  }

  public static StoreVideoPrerolls provideInstance(Provider<GetDatabase> getDatabaseProvider) {
    // The provider is consulted once per instance built, so each StoreVideoPrerolls gets whatever
    // GetDatabase the provider returns at that moment.
    return new StoreVideoPrerolls(getDatabaseProvider.get());
  }

  public static StoreVideoPrerolls_Factory create(Provider<GetDatabase> getDatabaseProvider) {
    return new StoreVideoPrerolls_Factory(getDatabaseProvider);
  }

  public static StoreVideoPrerolls newStoreVideoPrerolls(GetDatabase getDatabase) {
    return new StoreVideoPrerolls(getDatabase);
  }
}
