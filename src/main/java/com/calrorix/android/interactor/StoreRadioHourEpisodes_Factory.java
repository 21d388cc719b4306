/*
 * Dagger factory that builds a new StoreRadioHourEpisodes on each get from the ObjectMapper
 * provider. create only stores the provider. newStoreRadioHourEpisodes takes a mapper directly. No
 * instance is cached.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreRadioHourEpisodes_Factory implements Factory<StoreRadioHourEpisodes> {
  private final Provider<ObjectMapper> objectMapperProvider;

  public StoreRadioHourEpisodes_Factory(Provider<ObjectMapper> objectMapperProvider) {
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override public StoreRadioHourEpisodes get() {  
    return provideInstance(objectMapperProvider);
  }

  /**
   * The provider is read once for each new instance.
   */
  public static StoreRadioHourEpisodes provideInstance(Provider<ObjectMapper> objectMapperProvider) {  
    return new StoreRadioHourEpisodes(objectMapperProvider.get());
  }

  public static StoreRadioHourEpisodes_Factory create(Provider<ObjectMapper> objectMapperProvider) {  
    return new StoreRadioHourEpisodes_Factory(objectMapperProvider);
  }

  /**
   * Skips providers for callers that already hold a mapper.
   */
  public static StoreRadioHourEpisodes newStoreRadioHourEpisodes(ObjectMapper objectMapper) {  
    return new StoreRadioHourEpisodes(objectMapper);
  }
}
