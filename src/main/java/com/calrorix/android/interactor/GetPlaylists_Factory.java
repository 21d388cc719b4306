/*
 * Builds GetPlaylists from four providers for dependency injection. get calls provideInstance,
 * which asks each provider for a value and passes the four values to the GetPlaylists constructor.
 * Each call therefore creates a new GetPlaylists. create wraps providers in a factory, and
 * newGetPlaylists constructs directly from ready-made dependencies.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPlaylists_Factory implements Factory<GetPlaylists> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  public GetPlaylists_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<GetLanguages> getLanguagesProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.getLanguagesProvider = getLanguagesProvider;
  }

  @Override
  public GetPlaylists get() {
    // Provider values are fetched on every call, not cached in this factory.
    return provideInstance(
        getDatabaseProvider, objectMapperProvider, updateDatabaseProvider, getLanguagesProvider);
  }

  public static GetPlaylists provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<GetLanguages> getLanguagesProvider) {
    return new GetPlaylists(
        getDatabaseProvider.get(),
        objectMapperProvider.get(),
        updateDatabaseProvider.get(),
        getLanguagesProvider.get());
  }

  /**
   * Only stores the providers; no provider is asked for a value until get is called.
   */
  public static GetPlaylists_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<GetLanguages> getLanguagesProvider) {
    return new GetPlaylists_Factory(
        getDatabaseProvider, objectMapperProvider, updateDatabaseProvider, getLanguagesProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold the dependencies.
   */
  public static GetPlaylists newGetPlaylists(
      GetDatabase getDatabase,
      ObjectMapper objectMapper,
      UpdateDatabase updateDatabase,
      GetLanguages getLanguages) {
    return new GetPlaylists(getDatabase, objectMapper, updateDatabase, getLanguages);
  }
}
