/*
 * Supplies ParseVideoPreroll instances to Dagger through its Factory interface. The constructor
 * keeps three Providers. Each get() pulls current values from them and builds a fresh
 * ParseVideoPreroll, so sharing of dependencies depends on the providers' scopes. create builds
 * the factory from providers, provideInstance does the construction for each call, and
 * newParseVideoPreroll builds directly from dependencies already held.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseVideoPreroll_Factory implements Factory<ParseVideoPreroll> {
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseVideoPreroll_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  /**
   * Each call yields a new ParseVideoPreroll through provideInstance.
   */
  @Override public ParseVideoPreroll get() {  
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * Providers are read in constructor order: dynamic configuration, static configuration,
   * URL-to-JSON function.
   */
  public static ParseVideoPreroll provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    return new ParseVideoPreroll(
        getDynamicConfigurationProvider.get(),
        staticConfigurationProvider.get(),
        urlToJsonNodeFuncProvider.get());
  }

  public static ParseVideoPreroll_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    return new ParseVideoPreroll_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseVideoPreroll newParseVideoPreroll(
      GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration,
      UrlToJsonNodeFunc urlToJsonNodeFunc) {  
    return new ParseVideoPreroll(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
