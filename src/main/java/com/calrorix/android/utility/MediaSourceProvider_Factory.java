/*
 * Dagger factory that builds MediaSourceProvider instances from three injected providers. get and
 * provideInstance resolve each provider at call time, so every get returns a new
 * MediaSourceProvider; create wraps the providers and newMediaSourceProvider builds directly from
 * ready values.
 */
package com.calrorix.android.utility;

import android.content.Context;

import com.calrorix.android.offline.DownloadTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaSourceProvider_Factory implements Factory<MediaSourceProvider> {
  private final Provider<UserAgentProvider> userAgentProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  public MediaSourceProvider_Factory(
      Provider<UserAgentProvider> userAgentProvider,
      Provider<Context> contextProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.userAgentProvider = userAgentProvider;
    this.contextProvider = contextProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  @Override
  public MediaSourceProvider get() {
    // No caching here: each call builds a new MediaSourceProvider from the current provider
    // values.
    return provideInstance(userAgentProvider, contextProvider, downloadTrackerProvider);
  }

  public static MediaSourceProvider provideInstance(
      Provider<UserAgentProvider> userAgentProvider,
      Provider<Context> contextProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    // Arguments are passed in constructor order: user agent provider, context, download tracker.
    return new MediaSourceProvider(
        userAgentProvider.get(), contextProvider.get(), downloadTrackerProvider.get());
  }

  public static MediaSourceProvider_Factory create(
      Provider<UserAgentProvider> userAgentProvider,
      Provider<Context> contextProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new MediaSourceProvider_Factory(
        userAgentProvider, contextProvider, downloadTrackerProvider);
  }

  /**
   * Skips the Provider indirection for callers that already hold the three dependencies.
   */
  public static MediaSourceProvider newMediaSourceProvider(
      UserAgentProvider userAgentProvider, Context context, DownloadTracker downloadTracker) {
    return new MediaSourceProvider(userAgentProvider, context, downloadTracker);
  }
}
