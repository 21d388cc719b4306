/*
 * Builds GetRadioHourEpisodes objects for Dagger. The factory keeps providers for the database
 * reader, the Jackson ObjectMapper and the database updater. Each get() draws one value from every
 * provider and constructs a new instance. create wraps providers into a factory, and
 * newGetRadioHourEpisodes builds directly from objects already in hand, with no provider involved.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetRadioHourEpisodes_Factory implements Factory<GetRadioHourEpisodes> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  public GetRadioHourEpisodes_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
  }

  @Override
  public GetRadioHourEpisodes get() {
    return provideInstance(
        getDatabaseProvider, objectMapperProvider, updateDatabaseProvider);
  }

  /**
   * Calls each provider's get once per built instance, in the order reader, mapper, updater.
   * Whether the collaborators are shared or fresh therefore depends on how each provider was
   * bound.
   */
  public static GetRadioHourEpisodes provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetRadioHourEpisodes(
        getDatabaseProvider.get(), objectMapperProvider.get(), updateDatabaseProvider.get());
  }

  public static GetRadioHourEpisodes_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UpdateDatabase> updateDatabaseProvider) {
    return new GetRadioHourEpisodes_Factory(
        getDatabaseProvider, objectMapperProvider, updateDatabaseProvider);
  }

  public static GetRadioHourEpisodes newGetRadioHourEpisodes(
      GetDatabase getDatabase, ObjectMapper objectMapper, UpdateDatabase updateDatabase) {
    return new GetRadioHourEpisodes(getDatabase, objectMapper, updateDatabase);
  }
}
