/*
 * Supplies ParseTrendingTalkIds instances to Dagger. The two Providers are stored once, and each
 * get() pulls an ObjectMapper and an OkHttpClient from them to build a new instance. create wraps
 * providers; newParseTrendingTalkIds builds from ready dependencies.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ParseTrendingTalkIds_Factory implements Factory<ParseTrendingTalkIds> {
  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ParseTrendingTalkIds_Factory(Provider<ObjectMapper> objectMapperProvider,
      Provider<OkHttpClient> okHttpClientProvider) {  
    this.objectMapperProvider = objectMapperProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override public ParseTrendingTalkIds get() {  
    return provideInstance(objectMapperProvider, okHttpClientProvider);
  }

  /**
   * Provider order follows the constructor: mapper first, then client.
   */
  public static ParseTrendingTalkIds provideInstance(Provider<ObjectMapper> objectMapperProvider,
      Provider<OkHttpClient> okHttpClientProvider) {  
    return new ParseTrendingTalkIds(objectMapperProvider.get(), okHttpClientProvider.get());
  }

  public static ParseTrendingTalkIds_Factory create(Provider<ObjectMapper> objectMapperProvider,
      Provider<OkHttpClient> okHttpClientProvider) {  
    return new ParseTrendingTalkIds_Factory(objectMapperProvider, okHttpClientProvider);
  }

  public static ParseTrendingTalkIds newParseTrendingTalkIds(ObjectMapper objectMapper,
      OkHttpClient okHttpClient) {  
    return new ParseTrendingTalkIds(objectMapper, okHttpClient);
  }
}
