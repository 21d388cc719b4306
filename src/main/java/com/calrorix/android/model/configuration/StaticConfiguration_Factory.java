/*
 * Dagger Factory that builds a StaticConfiguration from a Context provider.
 */
package com.calrorix.android.model.configuration;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StaticConfiguration_Factory implements Factory<StaticConfiguration> {
  private final Provider<Context> contextProvider;

  public StaticConfiguration_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StaticConfiguration get() {
    // get does not cache, so each call builds a new StaticConfiguration and reads the resources
    // again.
    return provideInstance(contextProvider);
  }

  public static StaticConfiguration provideInstance(Provider<Context> contextProvider) {
    return new StaticConfiguration(contextProvider.get());
  }

  public static StaticConfiguration_Factory create(Provider<Context> contextProvider) {
    return new StaticConfiguration_Factory(contextProvider);
  }

  /**
   * Takes the Context directly and skips the provider.
   */
  public static StaticConfiguration newStaticConfiguration(Context context) {
    return new StaticConfiguration(context);
  }
}
