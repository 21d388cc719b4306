/*
 * Factory that builds a ForegroundUpdateManager from a Handler provider; get() asks the provider
 * on each call and creates a fresh instance, so any single-instance scoping must come from
 * whatever wraps this factory.
 */
package com.calrorix.android.database;

import android.os.Handler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForegroundUpdateManager_Factory implements Factory<ForegroundUpdateManager> {
  private final Provider<Handler> handlerProvider;

  public ForegroundUpdateManager_Factory(Provider<Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  @Override
  public ForegroundUpdateManager get() {
    return provideInstance(handlerProvider);
  }

  public static ForegroundUpdateManager provideInstance(Provider<Handler> handlerProvider) {
    return new ForegroundUpdateManager(handlerProvider.get());
  }

  public static ForegroundUpdateManager_Factory create(Provider<Handler> handlerProvider) {
    return new ForegroundUpdateManager_Factory(handlerProvider);
  }

  /**
   * Skips the provider for callers that already hold a Handler.
   */
  public static ForegroundUpdateManager newForegroundUpdateManager(Handler handler) {
    return new ForegroundUpdateManager(handler);
  }
}
