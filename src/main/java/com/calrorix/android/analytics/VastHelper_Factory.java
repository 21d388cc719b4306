/*
 * Supplies VastHelper to Dagger's injection graph from five providers, one per constructor
 * argument. get() pulls a value from each provider and calls the constructor, so each call builds
 * a new VastHelper. The static create method builds the factory itself, and newVastHelper
 * constructs directly from plain values without going through providers.
 */
package com.calrorix.android.analytics;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.calrorix.android.interactor.GetAds;
import com.calrorix.android.utility.UserAgentProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VastHelper_Factory implements Factory<VastHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<GetAds> getAdsProvider;

  private final Provider<KibanaHelper> kibanaHelperProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<UserAgentProvider> userAgentProvider;

  public VastHelper_Factory(Provider<Context> contextProvider,
      Provider<GetAds> getAdsProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserAgentProvider> userAgentProvider) {
    this.contextProvider = contextProvider;
    this.getAdsProvider = getAdsProvider;
    this.kibanaHelperProvider = kibanaHelperProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.userAgentProvider = userAgentProvider;
  }

  /**
   * Each call resolves all five providers again, so the display density stored in the new instance
   * is read from the context at that moment.
   */
  @Override
  public VastHelper get() {
    return provideInstance(contextProvider, getAdsProvider, kibanaHelperProvider, okHttpClientProvider, userAgentProvider);
  }

  /**
   * Arguments are passed in the constructor's parameter order; if VastHelper's constructor
   * changes, this method and newVastHelper must change with it.
   */
  public static VastHelper provideInstance(
      Provider<Context> contextProvider,
      Provider<GetAds> getAdsProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserAgentProvider> userAgentProvider) {
    return new VastHelper(contextProvider.get(), getAdsProvider.get(), kibanaHelperProvider.get(), okHttpClientProvider.get(), userAgentProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static VastHelper_Factory create(
      Provider<Context> contextProvider,
      Provider<GetAds> getAdsProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserAgentProvider> userAgentProvider) {
    return new VastHelper_Factory(contextProvider, getAdsProvider, kibanaHelperProvider, okHttpClientProvider, userAgentProvider);
  }

  /**
   * Bypasses the providers, for callers that already hold the five dependencies.
   */
  public static VastHelper newVastHelper(Context context,
      GetAds getAds,
      KibanaHelper kibanaHelper,
      OkHttpClient okHttpClient,
      UserAgentProvider userAgentProvider) {
    return new VastHelper(context, getAds, kibanaHelper, okHttpClient, userAgentProvider);
  }
}
