/*
 * Builds HomeMyTalksPresenter instances for Dagger from eleven providers. get() routes through
 * provideInstance, which calls get() on every provider once and passes the results to the
 * presenter's injected constructor. Every get() call constructs a new presenter. create builds the
 * factory from providers. newHomeMyTalksPresenter takes already-resolved dependencies and calls
 * the constructor directly.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Lets the dependency graph produce HomeMyTalksPresenter without knowing its constructor or its
 * eleven dependencies.
 */
public final class HomeMyTalksPresenter_Factory implements Factory<HomeMyTalksPresenter> {
  /**
   * One provider per constructor parameter, kept unresolved until a presenter is requested.
   */
  private final Provider<GetAccount> getAccountProvider;
  private final Provider<GetMyList> getMyListProvider;
  private final Provider<GetFavorites> getFavoritesProvider;
  /**
   * GetDownloads is still required and resolved on every build, because the presenter constructor
   * takes it as a parameter.
   */
  private final Provider<GetDownloads> getDownloadsProvider;
  private final Provider<GetHistory> getHistoryProvider;
  private final Provider<UserDataStore> userDataStoreProvider;
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<GetPlaylists> getPlaylistsProvider;
  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;
  private final Provider<GetPodcasts> getPodcastsProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Only stores references; no provider is called here, so constructing the factory is cheap and
   * has no side effects.
   */
  public HomeMyTalksPresenter_Factory(
      Provider<GetAccount> getAccountProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.getAccountProvider = getAccountProvider;
    this.getMyListProvider = getMyListProvider;
    this.getFavoritesProvider = getFavoritesProvider;
    this.getDownloadsProvider = getDownloadsProvider;
    this.getHistoryProvider = getHistoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.getTalksProvider = getTalksProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.getRadioHourEpisodesProvider = getRadioHourEpisodesProvider;
    this.getPodcastsProvider = getPodcastsProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  @Override
  public HomeMyTalksPresenter get() {
    // Delegates so the instance path and the static path build presenters the same way.
    return provideInstance(
        getAccountProvider,
        getMyListProvider,
        getFavoritesProvider,
        getDownloadsProvider,
        getHistoryProvider,
        userDataStoreProvider,
        getTalksProvider,
        getPlaylistsProvider,
        getRadioHourEpisodesProvider,
        getPodcastsProvider,
        downloadTrackerProvider);
  }

  public static HomeMyTalksPresenter provideInstance(
      Provider<GetAccount> getAccountProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    // The order must match the HomeMyTalksPresenter constructor exactly: account, my list,
    // favorites, downloads, history, user data store, talks, playlists, radio hour episodes,
    // podcasts, download tracker. Several parameters have distinct types, but any reorder in the
    // constructor must be mirrored here and in newHomeMyTalksPresenter. Providers are resolved in
    // this order, so a provider that fails stops the later ones from being called.
    return new HomeMyTalksPresenter(
        getAccountProvider.get(),
        getMyListProvider.get(),
        getFavoritesProvider.get(),
        getDownloadsProvider.get(),
        getHistoryProvider.get(),
        userDataStoreProvider.get(),
        getTalksProvider.get(),
        getPlaylistsProvider.get(),
        getRadioHourEpisodesProvider.get(),
        getPodcastsProvider.get(),
        downloadTrackerProvider.get());
  }

  /**
   * Static entry point that gives the same result as calling the constructor; the providers are
   * stored as passed, in the same order.
   */
  public static HomeMyTalksPresenter_Factory create(
      Provider<GetAccount> getAccountProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new HomeMyTalksPresenter_Factory(
        getAccountProvider,
        getMyListProvider,
        getFavoritesProvider,
        getDownloadsProvider,
        getHistoryProvider,
        userDataStoreProvider,
        getTalksProvider,
        getPlaylistsProvider,
        getRadioHourEpisodesProvider,
        getPodcastsProvider,
        downloadTrackerProvider);
  }

  /**
   * For callers that already hold all eleven dependencies; no provider is involved, and the
   * arguments reach the constructor in the same order as in provideInstance.
   */
  public static HomeMyTalksPresenter newHomeMyTalksPresenter(
      GetAccount getAccount,
      GetMyList getMyList,
      GetFavorites getFavorites,
      GetDownloads getDownloads,
      GetHistory getHistory,
      UserDataStore userDataStore,
      GetTalks getTalks,
      GetPlaylists getPlaylists,
      GetRadioHourEpisodes getRadioHourEpisodes,
      GetPodcasts getPodcasts,
      DownloadTracker downloadTracker) {
    return new HomeMyTalksPresenter(
        getAccount,
        getMyList,
        getFavorites,
        getDownloads,
        getHistory,
        userDataStore,
        getTalks,
        getPlaylists,
        getRadioHourEpisodes,
        getPodcasts,
        downloadTracker);
  }
}
