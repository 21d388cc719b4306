/*
 * Dagger factory that builds a new StorePlaylists from the ObjectMapper provider on each get.
 * create wraps the provider, and newStorePlaylists builds from a given mapper.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorePlaylists_Factory implements Factory<StorePlaylists> {
  private final Provider<ObjectMapper> objectMapperProvider;

  public StorePlaylists_Factory(Provider<ObjectMapper> objectMapperProvider) {
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override public StorePlaylists get() {  
    return provideInstance(objectMapperProvider);
  }

  /**
   * Reads the provider once per construction.
   */
  public static StorePlaylists provideInstance(Provider<ObjectMapper> objectMapperProvider) {  
    return new StorePlaylists(objectMapperProvider.get());
  }

  public static StorePlaylists_Factory create(Provider<ObjectMapper> objectMapperProvider) {  
    return new StorePlaylists_Factory(objectMapperProvider);
  }

  public static StorePlaylists newStorePlaylists(ObjectMapper objectMapper) {  
    return new StorePlaylists(objectMapper);
  }
}
