/*
 * Dagger factory that builds StoreIndiaResponses from a provider of its single dependency.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreIndiaResponses_Factory implements Factory<StoreIndiaResponses> {
  private final Provider<StoreTalkResponses> storeTalkResponsesProvider;

  public StoreIndiaResponses_Factory(
      Provider<StoreTalkResponses> storeTalkResponsesProvider) {
    this.storeTalkResponsesProvider = storeTalkResponsesProvider;
  }

  /**
   * Resolves the provider again on every call, so each call gets a new StoreIndiaResponses.
   */
  @Override public StoreIndiaResponses get() {
    return provideInstance(storeTalkResponsesProvider);
  }

  public static StoreIndiaResponses provideInstance(
      Provider<StoreTalkResponses> storeTalkResponsesProvider) {
    return new StoreIndiaResponses(storeTalkResponsesProvider.get());
  }

  public static StoreIndiaResponses_Factory create(
      Provider<StoreTalkResponses> storeTalkResponsesProvider) {
    return new StoreIndiaResponses_Factory(storeTalkResponsesProvider);
  }

  /**
   * Builds directly from a dependency that is already resolved.
   */
  public static StoreIndiaResponses newStoreIndiaResponses(StoreTalkResponses storeTalkResponses) {
    return new StoreIndiaResponses(storeTalkResponses);
  }
}
