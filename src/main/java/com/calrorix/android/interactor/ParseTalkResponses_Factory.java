/*
 * Supplies ParseTalkResponses instances to Dagger through its Factory interface. The constructor
 * stores three Providers. Each get() then asks every provider for a value at that moment and
 * builds a fresh ParseTalkResponses, so whether dependencies are shared depends on how those
 * providers are scoped. create wraps providers into a factory, provideInstance does the
 * construction for each call, and newParseTalkResponses builds directly from dependencies a caller
 * already holds.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseTalkResponses_Factory implements Factory<ParseTalkResponses> {
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseTalkResponses_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  /**
   * Delegates to provideInstance, so each call returns a new ParseTalkResponses rather than a
   * cached one.
   */
  @Override public ParseTalkResponses get() {  
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * Providers are asked in constructor-argument order: dynamic configuration, static
   * configuration, then the URL-to-JSON function.
   */
  public static ParseTalkResponses provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    return new ParseTalkResponses(
        getDynamicConfigurationProvider.get(),
        staticConfigurationProvider.get(),
        urlToJsonNodeFuncProvider.get());
  }

  public static ParseTalkResponses_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    return new ParseTalkResponses_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseTalkResponses newParseTalkResponses(
      GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration,
      UrlToJsonNodeFunc urlToJsonNodeFunc) {  
    return new ParseTalkResponses(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
