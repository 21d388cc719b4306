package com.calrorix.android.view.home.radiohour;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDownloads;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a HomeRadioHourPresenter from six providers. Every get() call constructs a new presenter
 * and calls get() on each provider again, so whether dependencies are shared depends on how those
 * providers are scoped.
 */
public final class HomeRadioHourPresenter_Factory implements Factory<HomeRadioHourPresenter> {
  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<UpdateDownloads> updateDownloadsProvider;

  public HomeRadioHourPresenter_Factory(
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider) {  
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored here and fails at the first get().
    assert getRadioHourEpisodesProvider != null;
    this.getRadioHourEpisodesProvider = getRadioHourEpisodesProvider;
    assert storeMyListProvider != null;
    this.storeMyListProvider = storeMyListProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert storeHistoryProvider != null;
    this.storeHistoryProvider = storeHistoryProvider;
    assert storeFavoritesProvider != null;
    this.storeFavoritesProvider = storeFavoritesProvider;
    assert updateDownloadsProvider != null;
    this.updateDownloadsProvider = updateDownloadsProvider;
  }

  @Override
  public HomeRadioHourPresenter get() {    
    // The arguments must follow the order of the presenter constructor's parameters.
    return new HomeRadioHourPresenter(
        getRadioHourEpisodesProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        storeFavoritesProvider.get(),
        updateDownloadsProvider.get());
  }

  /**
   * Static entry point that returns the same factory the constructor builds, typed as Factory.
   */
  public static Factory<HomeRadioHourPresenter> create(
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider) {  
    return new HomeRadioHourPresenter_Factory(
        getRadioHourEpisodesProvider, storeMyListProvider, trackerProvider, storeHistoryProvider, storeFavoritesProvider, updateDownloadsProvider);
  }
}
