/*
 * Supplies ParseEvents instances for Dagger. It holds providers for the dynamic configuration
 * lookup, the static configuration and the URL-to-JSON function, and it resolves all three on each
 * get().
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseEvents_Factory implements Factory<ParseEvents> {
  /**
   * Providers are stored instead of values, so each get() receives whatever its provider returns
   * at that moment.
   */
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseEvents_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public ParseEvents get() {
    // get() goes through provideInstance, so instance and static construction share one path.
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseEvents provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // The argument order must match the ParseEvents constructor: dynamic configuration, static
    // configuration, then the JSON function.
    return new ParseEvents(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  /**
   * create only captures the providers; building the factory resolves nothing.
   */
  public static ParseEvents_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseEvents_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * newParseEvents skips the providers, for callers that already hold all three dependencies.
   */
  public static ParseEvents newParseEvents(GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseEvents(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
