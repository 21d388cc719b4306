/*
 * Dagger factory for GetSearchQueries. Each get call builds a new instance from a GetDatabase
 * taken from the provider at that moment, and create wraps a provider into such a factory.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSearchQueries_Factory implements Factory<GetSearchQueries> {
  private final Provider<GetDatabase> getDatabaseProvider;

  public GetSearchQueries_Factory(Provider<GetDatabase> getDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
  }

  @Override
  public GetSearchQueries get() {
    // Nothing is cached here, so each call yields a fresh object.
    return new GetSearchQueries(getDatabaseProvider.get());
  }

  public static Factory<GetSearchQueries> create(Provider<GetDatabase> getDatabaseProvider) {
    return new GetSearchQueries_Factory(getDatabaseProvider);
  }
}
