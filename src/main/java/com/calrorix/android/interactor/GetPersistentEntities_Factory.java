/*
 * Supplies GetPersistentEntities to dagger from a SharedPreferences provider and an ObjectMapper
 * provider. Each get() asks both providers for a value and builds a new instance. create only
 * stores the providers and resolves nothing until get() runs. newGetPersistentEntities constructs
 * directly from instances already in hand.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPersistentEntities_Factory implements Factory<GetPersistentEntities> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public GetPersistentEntities_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public GetPersistentEntities get() {
    return provideInstance(sharedPreferencesProvider, objectMapperProvider);
  }

  public static GetPersistentEntities provideInstance(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    // Arguments go in constructor order, preferences first and then the mapper, with one value
    // taken from each provider per call.
    return new GetPersistentEntities(sharedPreferencesProvider.get(), objectMapperProvider.get());
  }

  public static GetPersistentEntities_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new GetPersistentEntities_Factory(sharedPreferencesProvider, objectMapperProvider);
  }

  public static GetPersistentEntities newGetPersistentEntities(
      SharedPreferences sharedPreferences, ObjectMapper objectMapper) {
    return new GetPersistentEntities(sharedPreferences, objectMapper);
  }
}
