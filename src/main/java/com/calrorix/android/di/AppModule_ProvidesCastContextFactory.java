/*
 * Supplies CastContextProvider. On each get it resolves a Context from its provider and passes it
 * to AppModule.providesCastContext, then null-checks the result. Nothing is cached, so repeated
 * get calls repeat the module call.
 */
package com.calrorix.android.di;

import android.content.Context;

import com.calrorix.android.cast.CastContextProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesCastContextFactory implements Factory<CastContextProvider> {
  /**
   * The module is held for the factory's lifetime and receives every providesCastContext call.
   */
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesCastContextFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CastContextProvider get() {
    return provideInstance(module, contextProvider);
  }

  public static CastContextProvider provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched only when an instance is requested, not when the factory is built.
    return proxyProvidesCastContext(module, contextProvider.get());
  }

  public static AppModule_ProvidesCastContextFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesCastContextFactory(module, contextProvider);
  }

  public static CastContextProvider proxyProvidesCastContext(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesCastContext(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
