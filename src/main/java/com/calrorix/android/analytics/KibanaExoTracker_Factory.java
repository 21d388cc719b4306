/*
 * Dagger factory that builds a KibanaExoTracker from providers of its two dependencies.
 */
package com.calrorix.android.analytics;

import com.calrorix.android.offline.DownloadTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KibanaExoTracker_Factory implements Factory<KibanaExoTracker> {
  private final Provider<KibanaHelper> kibanaHelperProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  public KibanaExoTracker_Factory(
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.kibanaHelperProvider = kibanaHelperProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  @Override
  public KibanaExoTracker get() {
    // Nothing is cached: each call asks both providers again and returns a new tracker.
    return provideInstance(kibanaHelperProvider, downloadTrackerProvider);
  }

  public static KibanaExoTracker provideInstance(
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new KibanaExoTracker(kibanaHelperProvider.get(), downloadTrackerProvider.get());
  }

  /**
   * Only wraps the providers; no dependency is resolved until get() is called.
   */
  public static KibanaExoTracker_Factory create(
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new KibanaExoTracker_Factory(kibanaHelperProvider, downloadTrackerProvider);
  }

  /**
   * Constructs directly for callers that already hold both dependencies, skipping the providers.
   */
  public static KibanaExoTracker newKibanaExoTracker(
      KibanaHelper kibanaHelper, DownloadTracker downloadTracker) {
    return new KibanaExoTracker(kibanaHelper, downloadTracker);
  }
}
