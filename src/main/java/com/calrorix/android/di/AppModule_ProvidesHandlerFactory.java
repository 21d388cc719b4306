/*
 * Supplies an android.os.Handler by delegating to AppModule.providesHandler, which takes no
 * inputs. Each get calls the module again and throws a NullPointerException if it returns null.
 */
package com.calrorix.android.di;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final AppModule module;

  public AppModule_ProvidesHandlerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    return provideInstance(module);
  }

  public static Handler provideInstance(AppModule module) {
    return proxyProvidesHandler(module);
  }

  /**
   * The create method and the constructor are equivalent ways to build the factory around the same
   * module.
   */
  public static AppModule_ProvidesHandlerFactory create(AppModule module) {
    return new AppModule_ProvidesHandlerFactory(module);
  }

  public static Handler proxyProvidesHandler(AppModule instance) {
    return Preconditions.checkNotNull(instance.providesHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
