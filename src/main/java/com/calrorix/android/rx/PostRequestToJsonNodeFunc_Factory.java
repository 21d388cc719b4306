/*
 * Dagger factory for PostRequestToJsonNodeFunc that holds providers for the Jackson mapper and the
 * HTTP client. Every get() routes through provideInstance, which pulls one of each from its
 * provider and constructs a new function, so nothing is cached here.
 */
package com.calrorix.android.rx;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PostRequestToJsonNodeFunc_Factory implements Factory<PostRequestToJsonNodeFunc> {
  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public PostRequestToJsonNodeFunc_Factory(Provider<ObjectMapper> objectMapperProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.objectMapperProvider = objectMapperProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public PostRequestToJsonNodeFunc get() {  return provideInstance(objectMapperProvider, okHttpClientProvider);
   }

  /**
   * Pulls the mapper first and then the client, matching the constructor's parameter order.
   */
  public static PostRequestToJsonNodeFunc provideInstance(
      Provider<ObjectMapper> objectMapperProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new PostRequestToJsonNodeFunc(objectMapperProvider.get(), okHttpClientProvider.get());
  }

  public static PostRequestToJsonNodeFunc_Factory create(
      Provider<ObjectMapper> objectMapperProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new PostRequestToJsonNodeFunc_Factory(objectMapperProvider, okHttpClientProvider);
  }

  /**
   * Direct construction for callers that already hold both dependencies.
   */
  public static PostRequestToJsonNodeFunc newPostRequestToJsonNodeFunc(ObjectMapper objectMapper,
      OkHttpClient okHttpClient) {
    return new PostRequestToJsonNodeFunc(objectMapper, okHttpClient);
  }
}
