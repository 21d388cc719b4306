/*
 * Dagger factory for StoreSearchQueries. Each get call builds a new instance from a GetDatabase
 * taken from the provider, and create wraps a provider into such a factory.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreSearchQueries_Factory implements Factory<StoreSearchQueries> {
  private final Provider<GetDatabase> getDatabaseProvider;

  public StoreSearchQueries_Factory(Provider<GetDatabase> getDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
  }

  @Override
  public StoreSearchQueries get() {
    // Nothing is cached here, so each call yields a fresh object.
    return new StoreSearchQueries(getDatabaseProvider.get());
  }

  public static Factory<StoreSearchQueries> create(Provider<GetDatabase> getDatabaseProvider) {
    return new StoreSearchQueries_Factory(getDatabaseProvider);
  }
}
