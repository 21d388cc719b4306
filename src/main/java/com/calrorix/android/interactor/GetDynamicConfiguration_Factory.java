/*
 * Supplies GetDynamicConfiguration instances from providers of the static configuration and of the
 * url-to-JSON function. get and provideInstance resolve both providers and call the constructor on
 * every call. The factory therefore keeps no instance, and reuse of one object, and with it of its
 * cached configuration stream, depends on whoever holds the result. create stores the providers,
 * and newGetDynamicConfiguration takes the dependencies directly.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDynamicConfiguration_Factory implements Factory<GetDynamicConfiguration> {
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public GetDynamicConfiguration_Factory(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public GetDynamicConfiguration get() {
    // A new GetDynamicConfiguration on each call, so each one fetches the configuration
    // separately.
    return provideInstance(staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static GetDynamicConfiguration provideInstance(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new GetDynamicConfiguration(staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  public static GetDynamicConfiguration_Factory create(
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new GetDynamicConfiguration_Factory(staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }

  public static GetDynamicConfiguration newGetDynamicConfiguration(
      StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new GetDynamicConfiguration(staticConfiguration, urlToJsonNodeFunc);
  }
}
