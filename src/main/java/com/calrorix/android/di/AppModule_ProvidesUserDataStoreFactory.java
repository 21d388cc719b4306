/*
 * Supplies UserDataStore by passing a Context from its provider to AppModule.providesUserDataStore
 * each time get is called, and rejects a null result. The static provideInstance and proxy methods
 * let the same path run without a factory instance.
 */
package com.calrorix.android.di;

import android.content.Context;

import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesUserDataStoreFactory implements Factory<UserDataStore> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesUserDataStoreFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserDataStore get() {
    return provideInstance(module, contextProvider);
  }

  public static UserDataStore provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    // The Context is resolved lazily at get time; the factory itself holds only the provider,
    // never the Context.
    return proxyProvidesUserDataStore(module, contextProvider.get());
  }

  public static AppModule_ProvidesUserDataStoreFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesUserDataStoreFactory(module, contextProvider);
  }

  public static UserDataStore proxyProvidesUserDataStore(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesUserDataStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
