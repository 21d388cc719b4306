/*
 * Dagger factory that builds ParseRadioHourEpisodes from two providers. get pulls a fresh value
 * from each provider and calls the constructor on every call, so nothing is cached here. create
 * only stores the providers, and newParseRadioHourEpisodes skips providers when the caller already
 * holds both dependencies.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseRadioHourEpisodes_Factory implements Factory<ParseRadioHourEpisodes> {
  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseRadioHourEpisodes_Factory(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public ParseRadioHourEpisodes get() {
    return provideInstance(staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseRadioHourEpisodes provideInstance(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // Providers are read in constructor parameter order: the static configuration first, then the
    // URL-to-JSON function.
    return new ParseRadioHourEpisodes(
        staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  public static ParseRadioHourEpisodes_Factory create(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseRadioHourEpisodes_Factory(staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /** Proxies {@link ParseRadioHourEpisodes#ParseRadioHourEpisodes} */
  public static ParseRadioHourEpisodes newParseRadioHourEpisodes(
      StaticConfiguration staticConfiguration,
      UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseRadioHourEpisodes(staticConfiguration, urlToJsonNodeFunc);
  }
}
