/*
 * Dagger factory for StorePersistentEntities. It reads the SharedPreferences and ObjectMapper
 * providers on each get and builds a new instance. create only stores the providers.
 * newStorePersistentEntities builds from ready instances.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorePersistentEntities_Factory implements Factory<StorePersistentEntities> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<ObjectMapper> objectMapperProvider;

  public StorePersistentEntities_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  /**
   * Constructs anew on each call; single-instance reuse for this singleton type is not done here.
   */
  @Override public StorePersistentEntities get() {  
    return provideInstance(sharedPreferencesProvider, objectMapperProvider);
  }

  /**
   * Each provider is read exactly once per construction.
   */
  public static StorePersistentEntities provideInstance(Provider<SharedPreferences> sharedPreferencesProvider, Provider<ObjectMapper> objectMapperProvider) {  
    return new StorePersistentEntities(sharedPreferencesProvider.get(), objectMapperProvider.get());
  }

  public static StorePersistentEntities_Factory create(Provider<SharedPreferences> sharedPreferencesProvider, Provider<ObjectMapper> objectMapperProvider) {  
    return new StorePersistentEntities_Factory(sharedPreferencesProvider, objectMapperProvider);
  }

  public static StorePersistentEntities newStorePersistentEntities(SharedPreferences sharedPreferences, ObjectMapper objectMapper) {  
    return new StorePersistentEntities(sharedPreferences, objectMapper);
  }
}
