/*
 * Dagger factory that builds GetFavorites from six providers, one per constructor dependency.
 * get() pulls a value from each provider and passes them on through provideInstance. The static
 * create and newGetFavorites helpers build either the factory itself or an instance from
 * ready-made dependencies. Provider order must match the GetFavorites constructor's parameter
 * order, because every argument is passed positionally.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, so nothing is resolved until get() is called.
 */
public final class GetFavorites_Factory implements Factory<GetFavorites> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<GetAccount> getAccountProvider;

  private final Provider<GetPersistentEntities> getPersistentEntitiesProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  public GetFavorites_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.getTalksProvider = getTalksProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.getAccountProvider = getAccountProvider;
    this.getPersistentEntitiesProvider = getPersistentEntitiesProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
  }

  /**
   * Each call asks every provider again. Whether the same GetFavorites comes back each time
   * therefore depends on the scoping around this factory, not on this method.
   */
  @Override
  public GetFavorites get() {
    return provideInstance(
        getDatabaseProvider,
        getTalksProvider,
        getPlaylistsProvider,
        getAccountProvider,
        getPersistentEntitiesProvider,
        updateDatabaseProvider);
  }

  /**
   * Calls each provider's get() in constructor order: database, talks, playlists, account,
   * persistent entities, update.
   */
  public static GetFavorites provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetFavorites(
        getDatabaseProvider.get(),
        getTalksProvider.get(),
        getPlaylistsProvider.get(),
        getAccountProvider.get(),
        getPersistentEntitiesProvider.get(),
        updateDatabaseProvider.get());
  }

  /**
   * Only stores the providers. Nothing is built until get() is called.
   */
  public static GetFavorites_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetFavorites_Factory(
        getDatabaseProvider,
        getTalksProvider,
        getPlaylistsProvider,
        getAccountProvider,
        getPersistentEntitiesProvider,
        updateDatabaseProvider);
  }

  /**
   * Builds GetFavorites directly from dependencies that are already resolved, bypassing the
   * providers.
   */
  public static GetFavorites newGetFavorites(
      GetDatabase getDatabase,
      GetTalks getTalks,
      GetPlaylists getPlaylists,
      GetAccount getAccount,
      GetPersistentEntities getPersistentEntities,
      UpdateDatabase updateDatabase) {
    return new GetFavorites(
        getDatabase,
        getTalks,
        getPlaylists,
        getAccount,
        getPersistentEntities,
        updateDatabase);
  }
}
