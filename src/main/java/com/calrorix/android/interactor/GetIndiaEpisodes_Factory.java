/*
 * Dagger factory for GetIndiaEpisodes. get() resolves the database and update providers, in that
 * order, and passes them to the constructor. create wraps the providers without resolving them,
 * and newGetIndiaEpisodes builds an instance directly from resolved dependencies.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetIndiaEpisodes_Factory implements Factory<GetIndiaEpisodes> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  public GetIndiaEpisodes_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
  }

  /**
   * Asks both providers again on every call, so sharing depends on the surrounding scope.
   */
  @Override
  public GetIndiaEpisodes get() {
    return provideInstance(getDatabaseProvider, updateDatabaseProvider);
  }

  public static GetIndiaEpisodes provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetIndiaEpisodes(getDatabaseProvider.get(), updateDatabaseProvider.get());
  }

  public static GetIndiaEpisodes_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetIndiaEpisodes_Factory(getDatabaseProvider, updateDatabaseProvider);
  }

  public static GetIndiaEpisodes newGetIndiaEpisodes(
      GetDatabase getDatabase,
      UpdateDatabase updateDatabase) {
    return new GetIndiaEpisodes(getDatabase, updateDatabase);
  }
}
