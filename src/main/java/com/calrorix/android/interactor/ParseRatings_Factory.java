/*
 * Dagger factory for ParseRatings over four providers. get delegates to provideInstance, which
 * pulls one value from each provider and passes them to the constructor, so every get builds a new
 * ParseRatings with whatever instances the providers hand out. create only stores providers, and
 * newParseRatings bypasses them when the caller already holds all four dependencies.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseRatings_Factory implements Factory<ParseRatings> {
  /**
   * The four provider fields mirror the ParseRatings constructor parameters one for one and are
   * fixed after construction.
   */
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  private final Provider<PostRequestToJsonNodeFunc> postRequestToJsonNodeFuncProvider;

  public ParseRatings_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<PostRequestToJsonNodeFunc> postRequestToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
    this.postRequestToJsonNodeFuncProvider = postRequestToJsonNodeFuncProvider;
  }

  @Override
  public ParseRatings get() {
    return provideInstance(
        getDynamicConfigurationProvider,
        staticConfigurationProvider,
        urlToJsonNodeFuncProvider,
        postRequestToJsonNodeFuncProvider);
  }

  public static ParseRatings provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<PostRequestToJsonNodeFunc> postRequestToJsonNodeFuncProvider) {
    // Provider arguments are evaluated left to right, matching the constructor order: dynamic
    // configuration, static configuration, the URL fetch function, then the POST function.
    // Reordering the parameters here must follow the constructor.
    return new ParseRatings(
        getDynamicConfigurationProvider.get(),
        staticConfigurationProvider.get(),
        urlToJsonNodeFuncProvider.get(),
        postRequestToJsonNodeFuncProvider.get());
  }

  /**
   * Static entry point that only wraps the providers; no provider is read until get is called.
   */
  public static ParseRatings_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<PostRequestToJsonNodeFunc> postRequestToJsonNodeFuncProvider) {
    return new ParseRatings_Factory(
        getDynamicConfigurationProvider,
        staticConfigurationProvider,
        urlToJsonNodeFuncProvider,
        postRequestToJsonNodeFuncProvider);
  }

  /** Proxies {@link ParseRatings#ParseRatings} */
  public static ParseRatings newParseRatings(
      GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration,
      UrlToJsonNodeFunc urlToJsonNodeFunc,
      PostRequestToJsonNodeFunc postRequestToJsonNodeFunc) {
    return new ParseRatings(
        getDynamicConfiguration,
        staticConfiguration,
        urlToJsonNodeFunc,
        postRequestToJsonNodeFunc);
  }
}
