/*
 * Dagger factory that builds ParseMostViewedTalkIds from three providers: the
 * dynamic-configuration interactor, the static configuration and the URL-to-JSON function. get()
 * goes through provideInstance, which reads each provider and calls the constructor, so every
 * get() returns a new ParseMostViewedTalkIds. create() wraps providers in a factory, while
 * newParseMostViewedTalkIds() skips providers and takes dependencies that are already resolved.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseMostViewedTalkIds_Factory implements Factory<ParseMostViewedTalkIds> {
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseMostViewedTalkIds_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public ParseMostViewedTalkIds get() {
    // Nothing is cached in this factory, so each call pulls fresh values from the providers and
    // returns a distinct instance.
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseMostViewedTalkIds provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // Each provider's get() runs here, once per instance built, so whether dependencies are shared
    // between instances depends on how those providers behave.
    return new ParseMostViewedTalkIds(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  public static ParseMostViewedTalkIds_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseMostViewedTalkIds_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseMostViewedTalkIds newParseMostViewedTalkIds(GetDynamicConfiguration getDynamicConfiguration, StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseMostViewedTalkIds(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
