/*
 * Dagger factory that builds ParsePodcasts from an OkHttpClient provider. Each get() reads the
 * provider and constructs a new ParsePodcasts, while newParsePodcasts() takes a client that is
 * already resolved.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ParsePodcasts_Factory implements Factory<ParsePodcasts> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ParsePodcasts_Factory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ParsePodcasts get() {
    return provideInstance(okHttpClientProvider);
  }

  public static ParsePodcasts provideInstance(Provider<OkHttpClient> okHttpClientProvider) {
    // The client is fetched once per instance built, so whether clients are shared depends on the
    // provider.
    return new ParsePodcasts(okHttpClientProvider.get());
  }

  public static ParsePodcasts_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new ParsePodcasts_Factory(okHttpClientProvider);
  }

  public static ParsePodcasts newParsePodcasts(OkHttpClient okHttpClient) {
    return new ParsePodcasts(okHttpClient);
  }
}
