/*
 * Dagger factory for ExternalMediaStateCache that holds only a Context provider. It caches
 * nothing: each get() asks the provider for a Context and constructs a new cache, which repeats
 * the constructor's storage scan.
 */
package com.calrorix.android.peripheral;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalMediaStateCache_Factory implements Factory<ExternalMediaStateCache> {
  private final Provider<Context> contextProvider;

  public ExternalMediaStateCache_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExternalMediaStateCache get() {  return provideInstance(contextProvider);
   }

  public static ExternalMediaStateCache provideInstance(Provider<Context> contextProvider) {
    return new ExternalMediaStateCache(contextProvider.get());
  }

  public static ExternalMediaStateCache_Factory create(Provider<Context> contextProvider) {
    return new ExternalMediaStateCache_Factory(contextProvider);
  }

  /**
   * Builds straight from a Context already in hand, with no provider involved.
   */
  public static ExternalMediaStateCache newExternalMediaStateCache(Context context) {
    return new ExternalMediaStateCache(context);
  }
}
