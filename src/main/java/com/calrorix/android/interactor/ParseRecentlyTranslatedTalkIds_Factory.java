/*
 * Dagger factory for ParseRecentlyTranslatedTalkIds over three providers. Each get pulls a value
 * from every provider and constructs a new instance, so any sharing depends on what the providers
 * return. create only stores the providers, and newParseRecentlyTranslatedTalkIds calls the
 * constructor directly with instances the caller already has.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseRecentlyTranslatedTalkIds_Factory implements Factory<ParseRecentlyTranslatedTalkIds> {
  /**
   * Provider fields are held for the factory's lifetime and are read only inside provideInstance,
   * once per get.
   */
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseRecentlyTranslatedTalkIds_Factory(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public ParseRecentlyTranslatedTalkIds get() {
    return provideInstance(
        getDynamicConfigurationProvider,
        staticConfigurationProvider,
        urlToJsonNodeFuncProvider);
  }

  public static ParseRecentlyTranslatedTalkIds provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // Providers are read in the constructor's parameter order: dynamic configuration, static
    // configuration, then the URL fetch function.
    return new ParseRecentlyTranslatedTalkIds(
        getDynamicConfigurationProvider.get(),
        staticConfigurationProvider.get(),
        urlToJsonNodeFuncProvider.get());
  }

  public static ParseRecentlyTranslatedTalkIds_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // No provider is read here; reading is deferred until get.
    return new ParseRecentlyTranslatedTalkIds_Factory(
        getDynamicConfigurationProvider,
        staticConfigurationProvider,
        urlToJsonNodeFuncProvider);
  }

  /** Proxies {@link ParseRecentlyTranslatedTalkIds#ParseRecentlyTranslatedTalkIds} */
  public static ParseRecentlyTranslatedTalkIds newParseRecentlyTranslatedTalkIds(
      GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration,
      UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseRecentlyTranslatedTalkIds(
        getDynamicConfiguration,
        staticConfiguration,
        urlToJsonNodeFunc);
  }
}
