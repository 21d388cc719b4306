/*
 * Dagger factory for ParsePopularTalkIds. It keeps providers for the dynamic configuration
 * interactor, the static configuration and the URL-to-JSON function. Each get() call pulls one
 * instance from each provider and constructs a new ParsePopularTalkIds from them, so repeated
 * calls share only what the providers themselves share.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParsePopularTalkIds_Factory implements Factory<ParsePopularTalkIds> {
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParsePopularTalkIds_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // These asserts take effect only with Java assertions enabled; without them, a null provider
    // fails when get() calls it.
    assert getDynamicConfigurationProvider != null;
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    assert staticConfigurationProvider != null;
    this.staticConfigurationProvider = staticConfigurationProvider;
    assert urlToJsonNodeFuncProvider != null;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public ParsePopularTalkIds get() {
    // Arguments follow the constructor's order: dynamic configuration, static configuration, then
    // the JSON function.
    return new ParsePopularTalkIds(
        getDynamicConfigurationProvider.get(),
        staticConfigurationProvider.get(),
        urlToJsonNodeFuncProvider.get());
  }

  /**
   * Static shortcut that returns a new factory wrapping the same three providers.
   */
  public static Factory<ParsePopularTalkIds> create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    return new ParsePopularTalkIds_Factory(
        getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }
}
