/*
 * Sets seven fields of a TedDownloadService from Dagger providers. injectMembers calls one static
 * setter per field, asking that field's provider for a value on each call. The static setters
 * assign the service's fields directly, so those fields must be visible from this package. Each
 * setter can also be called alone to set one field without any provider.
 */
package com.calrorix.android.offline;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.UserAgentProvider;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one Provider handle for each injected member, in the same order as the setters.
 */
public final class TedDownloadService_MembersInjector implements MembersInjector<TedDownloadService> {
  private final Provider<UserAgentProvider> userAgentProviderProvider;

  private final Provider<DownloadCacheManager> downloadCacheManagerProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  /**
   * Stores the providers unresolved; nothing is created until injectMembers runs.
   */
  public TedDownloadService_MembersInjector(Provider<UserAgentProvider> userAgentProviderProvider, Provider<DownloadCacheManager> downloadCacheManagerProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<DownloadController> downloadControllerProvider, Provider<GetPlaylists> getPlaylistsProvider, Provider<Tracker> trackerProvider, Provider<UserDataStore> userDataStoreProvider) {
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.downloadCacheManagerProvider = downloadCacheManagerProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.trackerProvider = trackerProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  /**
   * Static entry point that only wraps the providers in a new injector.
   */
  public static MembersInjector<TedDownloadService> create(Provider<UserAgentProvider> userAgentProviderProvider, Provider<DownloadCacheManager> downloadCacheManagerProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<DownloadController> downloadControllerProvider, Provider<GetPlaylists> getPlaylistsProvider, Provider<Tracker> trackerProvider, Provider<UserDataStore> userDataStoreProvider) {
    return new TedDownloadService_MembersInjector(userAgentProviderProvider, downloadCacheManagerProvider, downloadTrackerProvider, downloadControllerProvider, getPlaylistsProvider, trackerProvider, userDataStoreProvider);
  }

  @Override
  public void injectMembers(TedDownloadService instance) {
    // Each get() runs just before its setter, so providers are resolved one at a time rather than
    // all up front.
    injectUserAgentProvider(instance, userAgentProviderProvider.get());
    injectDownloadCacheManager(instance, downloadCacheManagerProvider.get());
    injectDownloadTracker(instance, downloadTrackerProvider.get());
    injectDownloadController(instance, downloadControllerProvider.get());
    injectGetPlaylists(instance, getPlaylistsProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
  }

  /**
   * Plain assignment: the value replaces whatever the field held, including a value set by an
   * earlier injection.
   */
  public static void injectUserAgentProvider(TedDownloadService instance, UserAgentProvider userAgentProvider) {
    instance.userAgentProvider = userAgentProvider;
  }

  public static void injectDownloadCacheManager(TedDownloadService instance, DownloadCacheManager downloadCacheManager) {
    instance.downloadCacheManager = downloadCacheManager;
  }

  public static void injectDownloadTracker(TedDownloadService instance, DownloadTracker downloadTracker) {
    instance.downloadTracker = downloadTracker;
  }

  public static void injectDownloadController(TedDownloadService instance, DownloadController downloadController) {
    instance.downloadController = downloadController;
  }

  public static void injectGetPlaylists(TedDownloadService instance, GetPlaylists getPlaylists) {
    instance.getPlaylists = getPlaylists;
  }

  public static void injectTracker(TedDownloadService instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectUserDataStore(TedDownloadService instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }
}
