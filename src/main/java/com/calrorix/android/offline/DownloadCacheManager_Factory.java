/*
 * A dagger Factory for DownloadCacheManager that holds one provider per constructor argument. On
 * each get it asks every provider for a value and passes the values to the constructor in this
 * order: context, external media state cache, user agent provider. The static create and
 * newDownloadCacheManager methods give the same object, built either from providers or from ready
 * values.
 */
package com.calrorix.android.offline;

import android.content.Context;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.utility.UserAgentProvider;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadCacheManager_Factory implements Factory<DownloadCacheManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  private final Provider<UserAgentProvider> userAgentProviderProvider;

  public DownloadCacheManager_Factory(Provider<Context> contextProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider, Provider<UserAgentProvider> userAgentProviderProvider) {
    this.contextProvider = contextProvider;
    this.externalMediaStateCacheProvider = externalMediaStateCacheProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
  }

  @Override
  public DownloadCacheManager get() {
    // Nothing is cached: every get call resolves all three providers again and returns a new
    // DownloadCacheManager.
    return provideInstance(contextProvider, externalMediaStateCacheProvider, userAgentProviderProvider);
  }

  public static DownloadCacheManager provideInstance(Provider<Context> contextProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider, Provider<UserAgentProvider> userAgentProviderProvider) {
    // The argument order must match DownloadCacheManager's constructor, so reordering that
    // constructor needs the same change here.
    return new DownloadCacheManager(contextProvider.get(), externalMediaStateCacheProvider.get(), userAgentProviderProvider.get());
  }

  public static DownloadCacheManager_Factory create(Provider<Context> contextProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider, Provider<UserAgentProvider> userAgentProviderProvider) {
    return new DownloadCacheManager_Factory(contextProvider, externalMediaStateCacheProvider, userAgentProviderProvider);
  }

  public static DownloadCacheManager newDownloadCacheManager(Context context, ExternalMediaStateCache externalMediaStateCache, UserAgentProvider userAgentProvider) {
    return new DownloadCacheManager(context, externalMediaStateCache, userAgentProvider);
  }
}
