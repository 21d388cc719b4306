/*
 * Dagger Factory that builds ComScoreHelper from two Providers, one for Context and one for
 * StaticConfiguration. get() resolves both providers on every call and constructs a new helper.
 * The static create method wraps the providers in a factory, and newComScoreHelper constructs
 * directly from ready values. Nothing here caches the instance, so any single-instance scoping
 * must come from whoever calls get().
 */
package com.calrorix.android.view.video;

import android.content.Context;

import com.calrorix.android.model.configuration.StaticConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComScoreHelper_Factory implements Factory<ComScoreHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  public ComScoreHelper_Factory(Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider) {
    this.contextProvider = contextProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
  }

  @Override
  public ComScoreHelper get() {
    return provideInstance(contextProvider, staticConfigurationProvider);
  }

  public static ComScoreHelper provideInstance(Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider) {
    // Providers are resolved at call time, not when the factory is created, so each call may see
    // different dependency instances.
    return new ComScoreHelper(contextProvider.get(), staticConfigurationProvider.get());
  }

  public static ComScoreHelper_Factory create(Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider) {
    return new ComScoreHelper_Factory(contextProvider, staticConfigurationProvider);
  }

  public static ComScoreHelper newComScoreHelper(Context context,
      StaticConfiguration staticConfiguration) {
    return new ComScoreHelper(context, staticConfiguration);
  }
}
