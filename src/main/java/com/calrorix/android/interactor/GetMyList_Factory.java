/*
 * Creates GetMyList for dagger from six providers: database, talks, playlists, account, persistent
 * entities and database updates. get() calls each provider once and passes the results to the
 * GetMyList constructor in that fixed order, which has to match the constructor's parameters.
 * Although GetMyList is annotated @Singleton, this factory builds a new instance on every get(),
 * so any reuse rests with whatever holds the factory.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetMyList_Factory implements Factory<GetMyList> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<GetAccount> getAccountProvider;

  private final Provider<GetPersistentEntities> getPersistentEntitiesProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  public GetMyList_Factory(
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

  @Override
  public GetMyList get() {
    // Routing through provideInstance keeps get() and the static path building the object in the
    // same way.
    return provideInstance(getDatabaseProvider, getTalksProvider, getPlaylistsProvider,
        getAccountProvider, getPersistentEntitiesProvider, updateDatabaseProvider);
  }

  /**
   * Each provider is asked for exactly one value per call.
   */
  public static GetMyList provideInstance(Provider<GetDatabase> getDatabaseProvider,
      Provider<GetTalks> getTalksProvider, Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetMyList(getDatabaseProvider.get(), getTalksProvider.get(),
        getPlaylistsProvider.get(), getAccountProvider.get(),
        getPersistentEntitiesProvider.get(), updateDatabaseProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() runs.
   */
  public static GetMyList_Factory create(Provider<GetDatabase> getDatabaseProvider,
      Provider<GetTalks> getTalksProvider, Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetMyList_Factory(getDatabaseProvider, getTalksProvider, getPlaylistsProvider,
        getAccountProvider, getPersistentEntitiesProvider, updateDatabaseProvider);
  }

  /**
   * Bypasses the providers for callers that already hold all six dependencies.
   */
  public static GetMyList newGetMyList(GetDatabase getDatabase, GetTalks getTalks,
      GetPlaylists getPlaylists, GetAccount getAccount,
      GetPersistentEntities getPersistentEntities, UpdateDatabase updateDatabase) {
    return new GetMyList(getDatabase, getTalks, getPlaylists, getAccount, getPersistentEntities,
        updateDatabase);
  }
}
