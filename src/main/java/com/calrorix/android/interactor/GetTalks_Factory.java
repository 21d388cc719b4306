/*
 * Supplies GetTalks instances for dependency injection. The factory keeps one Provider per
 * constructor dependency, and each get() asks every provider for a value and constructs a new
 * GetTalks from them. create() builds the factory from the providers, and newGetTalks builds a
 * GetTalks directly from dependencies that are already resolved.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTalks_Factory implements Factory<GetTalks> {
  private final Provider<GetDatabase> getDatabaseProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<UpdateDatabase> updateDatabaseProvider;
  private final Provider<GetRecentlyTranslatedTalkIds> getRecentlyTranslatedTalkIdsProvider;

  public GetTalks_Factory(Provider<GetDatabase> getDatabaseProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<GetRecentlyTranslatedTalkIds> getRecentlyTranslatedTalkIdsProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.getRecentlyTranslatedTalkIdsProvider = getRecentlyTranslatedTalkIdsProvider;
  }

  /**
   * Each call constructs a fresh GetTalks from whatever the providers return at that moment.
   */
  @Override
  public GetTalks get() {
    return provideInstance(
        getDatabaseProvider, getLanguagesProvider, updateDatabaseProvider, getRecentlyTranslatedTalkIdsProvider);
  }

  /**
   * The providers are asked in the same order as the GetTalks constructor parameters.
   */
  public static GetTalks provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<GetRecentlyTranslatedTalkIds> getRecentlyTranslatedTalkIdsProvider) {
    return new GetTalks(getDatabaseProvider.get(), getLanguagesProvider.get(), updateDatabaseProvider.get(), getRecentlyTranslatedTalkIdsProvider.get());
  }

  public static GetTalks_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<GetRecentlyTranslatedTalkIds> getRecentlyTranslatedTalkIdsProvider) {
    return new GetTalks_Factory(getDatabaseProvider, getLanguagesProvider, updateDatabaseProvider, getRecentlyTranslatedTalkIdsProvider);
  }

  public static GetTalks newGetTalks(
      GetDatabase getDatabase, GetLanguages getLanguages, UpdateDatabase updateDatabase, GetRecentlyTranslatedTalkIds getRecentlyTranslatedTalkIds) {
    return new GetTalks(getDatabase, getLanguages, updateDatabase, getRecentlyTranslatedTalkIds);
  }
}
