/*
 * Dagger factory that creates a KibanaQueue from a provided OkHttpClient.
 */
package com.calrorix.android.analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class KibanaQueue_Factory implements Factory<KibanaQueue> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public KibanaQueue_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public KibanaQueue get() {
    // This factory does not cache: each call returns a new queue with its own executor and an
    // empty pending list.
    return provideInstance(okHttpClientProvider);
  }

  public static KibanaQueue provideInstance(Provider<OkHttpClient> okHttpClientProvider) {
    return new KibanaQueue(okHttpClientProvider.get());
  }

  public static KibanaQueue_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new KibanaQueue_Factory(okHttpClientProvider);
  }

  /**
   * Constructs directly with an already available client.
   */
  public static KibanaQueue newKibanaQueue(OkHttpClient okHttpClient) {
    return new KibanaQueue(okHttpClient);
  }
}
