/*
 * Dagger factory for RedirectFunc that holds only an OkHttpClient provider. It constructs a new
 * function on every get() and keeps no instance of its own.
 */
package com.calrorix.android.rx;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RedirectFunc_Factory implements Factory<RedirectFunc> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public RedirectFunc_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public RedirectFunc get() {  return provideInstance(okHttpClientProvider);
   }

  public static RedirectFunc provideInstance(Provider<OkHttpClient> okHttpClientProvider) {
    return new RedirectFunc(okHttpClientProvider.get());
  }

  public static RedirectFunc_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new RedirectFunc_Factory(okHttpClientProvider);
  }

  /**
   * Builds from a client the caller already holds, with no provider involved.
   */
  public static RedirectFunc newRedirectFunc(OkHttpClient okHttpClient) {
    return new RedirectFunc(okHttpClient);
  }
}
