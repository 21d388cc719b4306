/*
 * Creates ParseSubtitles instances for Dagger. The three providers it holds are resolved only
 * inside provideInstance(), which get() calls on each request, and the results are passed to the
 * ParseSubtitles constructor. The static create() and newParseSubtitles() methods let callers
 * build the factory from providers, or build the object from values they already have.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseSubtitles_Factory implements Factory<ParseSubtitles> {
  /**
   * Stored as providers, not values, so each get() call can ask them for fresh dependencies.
   */
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseSubtitles_Factory(Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  /**
   * Returns a new ParseSubtitles on every call; nothing is cached in this factory.
   */
  @Override
  public ParseSubtitles get() {
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * Calls get() on each provider in constructor-argument order before constructing the object.
   */
  public static ParseSubtitles provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseSubtitles(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  /**
   * Resolves nothing by itself; the providers are used only when the returned factory's get()
   * runs.
   */
  public static ParseSubtitles_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseSubtitles_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * Constructs directly from resolved dependencies, with no providers involved.
   */
  public static ParseSubtitles newParseSubtitles(GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseSubtitles(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
