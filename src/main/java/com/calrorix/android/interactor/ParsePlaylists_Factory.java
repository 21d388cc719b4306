/*
 * Dagger factory that constructs ParsePlaylists from providers of the dynamic-configuration
 * interactor, the static configuration and the URL-to-JSON function. get() routes through
 * provideInstance, which reads each provider and calls the constructor, so every get() makes a new
 * ParsePlaylists. create() is the entry point for wrapping providers, and newParsePlaylists()
 * builds directly from dependencies that are already resolved.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParsePlaylists_Factory implements Factory<ParsePlaylists> {
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParsePlaylists_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public ParsePlaylists get() {
    // Nothing is cached in this factory, so each call returns a distinct ParsePlaylists.
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParsePlaylists provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // Providers are read each time an instance is built, not when the factory itself is created.
    return new ParsePlaylists(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  public static ParsePlaylists_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParsePlaylists_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParsePlaylists newParsePlaylists(GetDynamicConfiguration getDynamicConfiguration, StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParsePlaylists(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
