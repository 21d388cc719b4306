/*
 * Creates ParseSpeakers instances for Dagger from three providers: a dynamic configuration source,
 * the static configuration and a URL-to-JSON function. get() passes the stored providers to
 * provideInstance(), which resolves each one and calls the ParseSpeakers constructor. create() and
 * newParseSpeakers() expose these same two steps to callers that hold either providers or values
 * that are already resolved.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseSpeakers_Factory implements Factory<ParseSpeakers> {
  /**
   * The providers are kept unresolved, so no dependency is fetched until get() runs, and the same
   * three providers are reused on every call.
   */
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseSpeakers_Factory(Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  /**
   * Every call constructs a new ParseSpeakers and resolves all three providers again instead of
   * reusing an earlier result.
   */
  @Override
  public ParseSpeakers get() {
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * The providers are resolved in constructor-argument order: dynamic configuration, static
   * configuration, then the JSON function.
   */
  public static ParseSpeakers provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseSpeakers(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() is called on the returned factory.
   */
  public static ParseSpeakers_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseSpeakers_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  /**
   * Bypasses providers for callers that already hold all three dependencies.
   */
  public static ParseSpeakers newParseSpeakers(GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseSpeakers(getDynamicConfiguration, staticConfiguration, urlToJsonNodeFunc);
  }
}
