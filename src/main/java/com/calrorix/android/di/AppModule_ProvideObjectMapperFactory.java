/*
 * Dagger factory for the ObjectMapper binding; each get calls AppModule.provideObjectMapper anew,
 * and the factory keeps no copy.
 */
package com.calrorix.android.di;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideObjectMapperFactory implements Factory<ObjectMapper> {
  private final AppModule module;

  public AppModule_ProvideObjectMapperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    return provideInstance(module);
  }

  public static ObjectMapper provideInstance(AppModule module) {
    return proxyProvideObjectMapper(module);
  }

  public static AppModule_ProvideObjectMapperFactory create(AppModule module) {
    return new AppModule_ProvideObjectMapperFactory(module);
  }

  public static ObjectMapper proxyProvideObjectMapper(AppModule instance) {
    // A null from the module becomes an exception with this message; provideObjectMapper always
    // returns the mapper it just built, so this check doesn't trip.
    return Preconditions.checkNotNull(instance.provideObjectMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
