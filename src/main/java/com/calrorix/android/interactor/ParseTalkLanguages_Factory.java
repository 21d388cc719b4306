package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates ParseTalkLanguages instances for Dagger. get() passes the three stored providers to
 * provideInstance(), which resolves them in order and calls the ParseTalkLanguages constructor.
 * The static create() and newParseTalkLanguages() methods cover callers that start from providers
 * or from values that are already resolved.
 */
public final class ParseTalkLanguages_Factory implements Factory<ParseTalkLanguages> {
  /**
   * Stored unresolved, so no configuration or JSON function is fetched before the first get().
   */
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseTalkLanguages_Factory(Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  /**
   * Each call returns a new ParseTalkLanguages and asks each provider again rather than reusing an
   * earlier instance.
   */
  @Override
  public ParseTalkLanguages get() {
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * Resolves the dynamic configuration, the static configuration and the JSON function, in
   * constructor-argument order.
   */
  public static ParseTalkLanguages provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseTalkLanguages(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  /**
   * Wraps the providers in a new factory without resolving any of them.
   */
  public static ParseTalkLanguages_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseTalkLanguages_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * Constructs directly from resolved dependencies, with no providers involved.
   */
  public static ParseTalkLanguages newParseTalkLanguages(
      GetDynamicConfiguration getDynamicConfiguration, StaticConfiguration staticConfiguration,
      UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseTalkLanguages(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
