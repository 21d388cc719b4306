/*
 * Dagger Factory that builds a HomeMyTalksPresenter from eleven Providers, one per constructor
 * parameter. The constructor only keeps the providers. Each get() asks every provider for a value
 * and passes the values in constructor order, returning a new presenter on every call. create is
 * the static form of the constructor.
 */
package com.calrorix.android.view.home.mytalks;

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

public final class HomeMyTalksPresenter_Factory implements Factory<HomeMyTalksPresenter> {
  /**
   * One provider per presenter constructor parameter, declared in the order the constructor takes
   * them.
   */
  private final Provider<GetAccount> getAccountProvider;

  private final Provider<GetMyList> getMyListProvider;

  private final Provider<GetFavorites> getFavoritesProvider;

  private final Provider<GetDownloads> getDownloadsProvider;

  private final Provider<GetHistory> getHistoryProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

  private final Provider<GetPodcasts> getPodcastsProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * No provider is called here, so building the factory builds no interactor, store or tracker.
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

  /**
   * Builds a fresh presenter on every call, so two calls never return the same presenter even when
   * the providers hand back shared dependencies.
   */
  @Override
  public HomeMyTalksPresenter get() {  
    // Arguments follow the constructor's parameter order. The fourth, from getDownloadsProvider,
    // fills the parameter named other, which the presenter stores as getDownloads.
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
   * Static counterpart of the constructor, with the same parameters in the same order; it adds no
   * checks.
   */
  public static Factory<HomeMyTalksPresenter> create(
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
}
