/*
 * Dagger factory for UrlToJsonNodeFunc that holds providers for the mapper, the HTTP client and
 * the user agent source. get() delegates to provideInstance, which constructs a new function on
 * every call and caches nothing.
 */
package com.calrorix.android.rx;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.utility.UserAgentProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UrlToJsonNodeFunc_Factory implements Factory<UrlToJsonNodeFunc> {
  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<UserAgentProvider> userAgentProvider;

  public UrlToJsonNodeFunc_Factory(Provider<ObjectMapper> objectMapperProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<UserAgentProvider> userAgentProvider) {
    this.objectMapperProvider = objectMapperProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public UrlToJsonNodeFunc get() {  return provideInstance(objectMapperProvider, okHttpClientProvider, userAgentProvider);
   }

  /**
   * Pulls one instance from each provider in constructor order and builds a new function. Its web
   * view user agent flag therefore starts false, whatever was set on an earlier instance.
   */
  public static UrlToJsonNodeFunc provideInstance(Provider<ObjectMapper> objectMapperProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<UserAgentProvider> userAgentProvider) {
    return new UrlToJsonNodeFunc(objectMapperProvider.get(), okHttpClientProvider.get(), userAgentProvider.get());
  }

  public static UrlToJsonNodeFunc_Factory create(Provider<ObjectMapper> objectMapperProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<UserAgentProvider> userAgentProvider) {
    return new UrlToJsonNodeFunc_Factory(objectMapperProvider, okHttpClientProvider, userAgentProvider);
  }

  /**
   * Direct construction for callers that already hold all three dependencies.
   */
  public static UrlToJsonNodeFunc newUrlToJsonNodeFunc(ObjectMapper objectMapper,
      OkHttpClient okHttpClient, UserAgentProvider userAgentProvider) {
    return new UrlToJsonNodeFunc(objectMapper, okHttpClient, userAgentProvider);
  }
}
