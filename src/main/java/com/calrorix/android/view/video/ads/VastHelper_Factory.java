/*
 * Builds VastHelper instances for dependency injection from five Providers, one per constructor
 * argument, asking each of them for a value every time get is called.
 */
package com.calrorix.android.view.video.ads;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.calrorix.android.analytics.KibanaHelper;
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

  public VastHelper_Factory(
      Provider<Context> contextProvider,
      Provider<GetAds> getAdsProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserAgentProvider> userAgentProvider) {  
    // Java asserts run only when assertions are enabled, so a null provider otherwise surfaces
    // only when get is called.
    assert contextProvider != null;
    this.contextProvider = contextProvider;  
    assert getAdsProvider != null;
    this.getAdsProvider = getAdsProvider;  
    assert kibanaHelperProvider != null;
    this.kibanaHelperProvider = kibanaHelperProvider;  
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;  
    assert userAgentProvider != null;
    this.userAgentProvider = userAgentProvider;
  }

  /**
   * Creates a new helper on each call; the arguments follow the VastHelper constructor order, with
   * context first and the user agent provider last.
   */
  @Override public VastHelper get() {  
    return new VastHelper(
        contextProvider.get(),
        getAdsProvider.get(),
        kibanaHelperProvider.get(),
        okHttpClientProvider.get(),
        userAgentProvider.get());
  }

  /**
   * Static shortcut to the constructor, returned as the Factory interface.
   */
  public static Factory<VastHelper> create(
      Provider<Context> contextProvider,
      Provider<GetAds> getAdsProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserAgentProvider> userAgentProvider) {  
    return new VastHelper_Factory(
        contextProvider,
        getAdsProvider,
        kibanaHelperProvider,
        okHttpClientProvider,
        userAgentProvider);
  }
}
