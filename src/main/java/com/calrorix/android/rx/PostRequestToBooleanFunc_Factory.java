/*
 * Dagger factory for PostRequestToBooleanFunc that holds only an OkHttpClient provider. Each get()
 * pulls a client from that provider and constructs a new function, so this factory keeps no
 * instance between calls.
 */
package com.calrorix.android.rx;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PostRequestToBooleanFunc_Factory implements Factory<PostRequestToBooleanFunc> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public PostRequestToBooleanFunc_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public PostRequestToBooleanFunc get() {  return provideInstance(okHttpClientProvider);
   }

  public static PostRequestToBooleanFunc provideInstance(Provider<OkHttpClient> okHttpClientProvider) {
    return new PostRequestToBooleanFunc(okHttpClientProvider.get());
  }

  public static PostRequestToBooleanFunc_Factory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new PostRequestToBooleanFunc_Factory(okHttpClientProvider);
  }

  /**
   * Builds from a client the caller already holds, bypassing the provider.
   */
  public static PostRequestToBooleanFunc newPostRequestToBooleanFunc(OkHttpClient okHttpClient) {
    return new PostRequestToBooleanFunc(okHttpClient);
  }
}
