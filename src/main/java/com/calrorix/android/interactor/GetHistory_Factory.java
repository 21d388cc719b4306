/*
 * Dagger factory that builds GetHistory from six providers, one per constructor dependency. get()
 * resolves each provider and hands the values to provideInstance. The static create and
 * newGetHistory helpers build either the factory or an instance from ready-made dependencies. The
 * argument order here (talks, playlists, persistent entities, account, database, update) differs
 * from GetFavorites_Factory and must match the GetHistory constructor, because every argument is
 * passed positionally.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Keeps providers rather than resolved objects, so dependencies are only obtained when get() runs.
 */
public final class GetHistory_Factory implements Factory<GetHistory> {
  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<GetPersistentEntities> getPersistentEntitiesProvider;

  private final Provider<GetAccount> getAccountProvider;

  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  public GetHistory_Factory(
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    this.getTalksProvider = getTalksProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.getPersistentEntitiesProvider = getPersistentEntitiesProvider;
    this.getAccountProvider = getAccountProvider;
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
  }

  /**
   * Resolves every provider on each call. Whether repeated calls share an instance depends on the
   * scoping around this factory.
   */
  @Override
  public GetHistory get() {
    return provideInstance(
        getTalksProvider,
        getPlaylistsProvider,
        getPersistentEntitiesProvider,
        getAccountProvider,
        getDatabaseProvider,
        updateDatabaseProvider);
  }

  /**
   * Calls each provider's get() exactly once, in constructor parameter order.
   */
  public static GetHistory provideInstance(
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetHistory(
        getTalksProvider.get(),
        getPlaylistsProvider.get(),
        getPersistentEntitiesProvider.get(),
        getAccountProvider.get(),
        getDatabaseProvider.get(),
        updateDatabaseProvider.get());
  }

  /**
   * Only wraps the given providers. No dependency is resolved until get() is called.
   */
  public static GetHistory_Factory create(
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetHistory_Factory(
        getTalksProvider,
        getPlaylistsProvider,
        getPersistentEntitiesProvider,
        getAccountProvider,
        getDatabaseProvider,
        updateDatabaseProvider);
  }

  /**
   * Skips the providers and passes already-resolved dependencies straight to the constructor.
   */
  public static GetHistory newGetHistory(
      GetTalks getTalks,
      GetPlaylists getPlaylists,
      GetPersistentEntities getPersistentEntities,
      GetAccount getAccount,
      GetDatabase getDatabase,
      UpdateDatabase updateDatabase) {
    return new GetHistory(
        getTalks,
        getPlaylists,
        getPersistentEntities,
        getAccount,
        getDatabase,
        updateDatabase);
  }
}
