/*
 * Builds the Tracker binding from four inputs: a Context, a StaticConfiguration, an
 * AppCustomDimensionsStrategy and a GoogleAnalyticsStateStore. Each is drawn from its own provider
 * when get is called. provideInstance resolves them and passes them to AppModule.providesTracker
 * through the proxy method, which rejects a null result. The factory stores only the module and
 * the providers, so each get repeats both the resolution and the module call.
 */
package com.calrorix.android.di;

import android.content.Context;

import com.calrorix.android.analytics.AppCustomDimensionsStrategy;
import com.calrorix.android.analytics.GoogleAnalyticsStateStore;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.model.configuration.StaticConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesTrackerFactory implements Factory<Tracker> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<AppCustomDimensionsStrategy> appCustomDimensionsStrategyProvider;

  private final Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider;

  /**
   * The constructor only stores its arguments. No provider is consulted until get runs, so
   * building the factory does no work on the dependencies.
   */
  public AppModule_ProvidesTrackerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<AppCustomDimensionsStrategy> appCustomDimensionsStrategyProvider,
      Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.appCustomDimensionsStrategyProvider = appCustomDimensionsStrategyProvider;
    this.googleAnalyticsStateStoreProvider = googleAnalyticsStateStoreProvider;
  }

  @Override
  public Tracker get() {
    return provideInstance(module, contextProvider, staticConfigurationProvider, appCustomDimensionsStrategyProvider, googleAnalyticsStateStoreProvider);
  }

  public static Tracker provideInstance(AppModule module, Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<AppCustomDimensionsStrategy> appCustomDimensionsStrategyProvider,
      Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider) {
    // Java evaluates arguments left to right, so the providers are asked in this order: context,
    // static configuration, dimensions strategy, state store. An exception from any of them skips
    // the remaining providers and the module call.
    return proxyProvidesTracker(module, contextProvider.get(), staticConfigurationProvider.get(), appCustomDimensionsStrategyProvider.get(), googleAnalyticsStateStoreProvider.get());
  }

  /**
   * The create method takes the same arguments in the same order as the constructor and only wraps
   * it.
   */
  public static AppModule_ProvidesTrackerFactory create(AppModule module,
      Provider<Context> contextProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<AppCustomDimensionsStrategy> appCustomDimensionsStrategyProvider,
      Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider) {
    return new AppModule_ProvidesTrackerFactory(module, contextProvider, staticConfigurationProvider, appCustomDimensionsStrategyProvider, googleAnalyticsStateStoreProvider);
  }

  public static Tracker proxyProvidesTracker(AppModule instance, Context context,
      StaticConfiguration staticConfiguration,
      AppCustomDimensionsStrategy appCustomDimensionsStrategy,
      GoogleAnalyticsStateStore googleAnalyticsStateStore) {
    // If providesTracker returns null, checkNotNull throws a NullPointerException with this
    // message instead of handing null to an injected field.
    return Preconditions.checkNotNull(instance.providesTracker(context, staticConfiguration, appCustomDimensionsStrategy, googleAnalyticsStateStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
