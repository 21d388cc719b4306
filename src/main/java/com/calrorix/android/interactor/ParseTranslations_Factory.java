/*
 * Supplies ParseTranslations instances to Dagger through its Factory interface. The three
 * Providers are stored at construction. Each get() pulls a current value from each of them and
 * constructs a new ParseTranslations, so how dependencies are shared follows the providers'
 * scoping. create builds the factory from providers, provideInstance performs the construction for
 * each call, and newParseTranslations builds directly from dependencies a caller already has.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseTranslations_Factory implements Factory<ParseTranslations> {
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseTranslations_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  /**
   * Every call goes through provideInstance and returns a separate ParseTranslations.
   */
  @Override public ParseTranslations get() {  
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * Providers are read in constructor order: dynamic configuration, static configuration,
   * URL-to-JSON function.
   */
  public static ParseTranslations provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    return new ParseTranslations(
        getDynamicConfigurationProvider.get(),
        staticConfigurationProvider.get(),
        urlToJsonNodeFuncProvider.get());
  }

  public static ParseTranslations_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    return new ParseTranslations_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseTranslations newParseTranslations(
      GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration,
      UrlToJsonNodeFunc urlToJsonNodeFunc) {  
    return new ParseTranslations(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
