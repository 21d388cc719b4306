/*
 * Supplies MediaMountedReceiver's cache dependency by field assignment instead of through a
 * constructor. injectMembers asks the provider for a cache on every call. The static helper then
 * writes the field directly, so that field must stay visible within this package.
 */
package com.calrorix.android.peripheral;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaMountedReceiver_MembersInjector implements MembersInjector<MediaMountedReceiver> {
  private final Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  public MediaMountedReceiver_MembersInjector(Provider<ExternalMediaStateCache> externalMediaStateCacheProvider) {
    this.externalMediaStateCacheProvider = externalMediaStateCacheProvider;
  }

  public static MembersInjector<MediaMountedReceiver> create(Provider<ExternalMediaStateCache> externalMediaStateCacheProvider) {
    return new MediaMountedReceiver_MembersInjector(externalMediaStateCacheProvider);
  }

  @Override
  public void injectMembers(MediaMountedReceiver instance) {
    injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
  }

  public static void injectExternalMediaStateCache(MediaMountedReceiver instance, ExternalMediaStateCache externalMediaStateCache) {
    instance.externalMediaStateCache = externalMediaStateCache;
  }
}
