/*
 * Builds DownloadTracker instances for Dagger from seven providers, one for each constructor
 * argument. get() passes the stored providers to provideInstance, which resolves each provider
 * once and calls the constructor, so each get() call yields a new DownloadTracker. create wraps a
 * set of providers into a factory. newDownloadTracker builds a tracker from instances the caller
 * already holds.
 */
package com.calrorix.android.offline;

import android.content.Context;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.userdata.UserDataStore;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadTracker_Factory implements Factory<DownloadTracker> {
  /**
   * The providers stay unresolved until a tracker is asked for, so no dependency is created just
   * by building the factory.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DownloadCacheManager> downloadCacheManagerProvider;

  private final Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<GetPodcasts> getPodcastsProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  public DownloadTracker_Factory(Provider<Context> contextProvider, Provider<DownloadCacheManager> downloadCacheManagerProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider, Provider<GetTalks> getTalksProvider, Provider<GetPlaylists> getPlaylistsProvider, Provider<GetPodcasts> getPodcastsProvider, Provider<UserDataStore> userDataStoreProvider) {
    this.contextProvider = contextProvider;
    this.downloadCacheManagerProvider = downloadCacheManagerProvider;
    this.externalMediaStateCacheProvider = externalMediaStateCacheProvider;
    this.getTalksProvider = getTalksProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.getPodcastsProvider = getPodcastsProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  @Override
  public DownloadTracker get() {
    // Delegates to the static method so that instance callers and static callers share one
    // construction path.
    return provideInstance(contextProvider, downloadCacheManagerProvider, externalMediaStateCacheProvider, getTalksProvider, getPlaylistsProvider, getPodcastsProvider, userDataStoreProvider);
  }

  /**
   * Argument order must match the DownloadTracker constructor: context, cache manager, media-state
   * cache, the three getters, then the user data store. Each Provider.get() runs once per call.
   */
  public static DownloadTracker provideInstance(Provider<Context> contextProvider, Provider<DownloadCacheManager> downloadCacheManagerProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider, Provider<GetTalks> getTalksProvider, Provider<GetPlaylists> getPlaylistsProvider, Provider<GetPodcasts> getPodcastsProvider, Provider<UserDataStore> userDataStoreProvider) {
    return new DownloadTracker(contextProvider.get(), downloadCacheManagerProvider.get(), externalMediaStateCacheProvider.get(), getTalksProvider.get(), getPlaylistsProvider.get(), getPodcastsProvider.get(), userDataStoreProvider.get());
  }

  /**
   * Only wraps the providers; none of them is resolved here.
   */
  public static DownloadTracker_Factory create(Provider<Context> contextProvider, Provider<DownloadCacheManager> downloadCacheManagerProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider, Provider<GetTalks> getTalksProvider, Provider<GetPlaylists> getPlaylistsProvider, Provider<GetPodcasts> getPodcastsProvider, Provider<UserDataStore> userDataStoreProvider) {
    return new DownloadTracker_Factory(contextProvider, downloadCacheManagerProvider, externalMediaStateCacheProvider, getTalksProvider, getPlaylistsProvider, getPodcastsProvider, userDataStoreProvider);
  }

  /**
   * Takes dependencies that are already built and bypasses the providers entirely.
   */
  public static DownloadTracker newDownloadTracker(Context context, DownloadCacheManager downloadCacheManager, ExternalMediaStateCache externalMediaStateCache, GetTalks getTalks, GetPlaylists getPlaylists, GetPodcasts getPodcasts, UserDataStore userDataStore) {
    return new DownloadTracker(context, downloadCacheManager, externalMediaStateCache, getTalks, getPlaylists, getPodcasts, userDataStore);
  }
}
