/*
 * Dependency-injection factory that builds a UrlToResponseFunc from an OkHttpClient and a
 * UserAgentProvider. Each get() asks both providers for a value and constructs a new instance, so
 * this class does no caching of its own.
 */
package com.calrorix.android.rx;

import okhttp3.OkHttpClient;
import com.calrorix.android.utility.UserAgentProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UrlToResponseFunc_Factory implements Factory<UrlToResponseFunc> {
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<UserAgentProvider> userAgentProvider;

  public UrlToResponseFunc_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserAgentProvider> userAgentProvider) {  
    this.okHttpClientProvider = okHttpClientProvider;
    this.userAgentProvider = userAgentProvider;
  }

  @Override public UrlToResponseFunc get() {  
    // The providers are read on each call rather than in the constructor, so every get() reflects
    // what the providers return at that moment.
    return provideInstance(okHttpClientProvider, userAgentProvider);
  }

  public static UrlToResponseFunc provideInstance(
      Provider<OkHttpClient> okHttpClientProvider, Provider<UserAgentProvider> userAgentProvider) {  
    // The order of arguments must match the UrlToResponseFunc constructor: client first, then user
    // agent provider.
    return new UrlToResponseFunc(okHttpClientProvider.get(), userAgentProvider.get());
  }

  public static UrlToResponseFunc_Factory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<UserAgentProvider> userAgentProvider) {  
    return new UrlToResponseFunc_Factory(okHttpClientProvider, userAgentProvider);
  }

  /**
   * This skips the providers entirely and wires the given instances directly.
   */
  public static UrlToResponseFunc newUrlToResponseFunc(OkHttpClient okHttpClient, UserAgentProvider userAgentProvider) {  
    return new UrlToResponseFunc(okHttpClient, userAgentProvider);
  }
}
