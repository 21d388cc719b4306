/*
 * Supplies ParseLanguages instances for Dagger. It holds providers for the dynamic configuration
 * lookup, the static configuration and the URL-to-JSON function, and it calls each of them on
 * every get().
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseLanguages_Factory implements Factory<ParseLanguages> {
  /**
   * Providers are kept instead of values, so each get() sees what its provider returns at that
   * moment.
   */
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseLanguages_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public ParseLanguages get() {
    // get() goes through provideInstance, so instance and static construction use one path.
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseLanguages provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // The argument order must match the ParseLanguages constructor: dynamic configuration, static
    // configuration, then the JSON function.
    return new ParseLanguages(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  /**
   * create only stores the providers; no dependency is resolved until get() runs.
   */
  public static ParseLanguages_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseLanguages_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * newParseLanguages skips the providers, for callers that already hold the three dependencies.
   */
  public static ParseLanguages newParseLanguages(GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseLanguages(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
