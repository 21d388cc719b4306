/*
 * Builds GetPodcasts for dependency injection from a database provider and an update provider. get
 * asks both providers for values on each call and constructs a new GetPodcasts from them. create
 * wraps the providers, and newGetPodcasts constructs directly from ready dependencies.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPodcasts_Factory implements Factory<GetPodcasts> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  public GetPodcasts_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
  }

  @Override
  public GetPodcasts get() {
    // Each call builds a separate GetPodcasts from fresh provider values; this factory keeps no
    // instance.
    return provideInstance(getDatabaseProvider, updateDatabaseProvider);
  }

  public static GetPodcasts provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetPodcasts(getDatabaseProvider.get(), updateDatabaseProvider.get());
  }

  public static GetPodcasts_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetPodcasts_Factory(getDatabaseProvider, updateDatabaseProvider);
  }

  /**
   * Bypasses the providers, for callers that already hold both dependencies.
   */
  public static GetPodcasts newGetPodcasts(
      GetDatabase getDatabase, UpdateDatabase updateDatabase) {
    return new GetPodcasts(getDatabase, updateDatabase);
  }
}
