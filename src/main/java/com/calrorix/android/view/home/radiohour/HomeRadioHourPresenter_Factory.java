/*
 * Supplies HomeRadioHourPresenter instances for dependency injection by holding one provider per
 * presenter constructor argument and resolving all of them when an instance is requested. create()
 * and the constructor build the same factory. get() then reads every provider in a fixed order and
 * passes the results straight to the presenter constructor. The only state kept is the seven final
 * provider references, so one factory can serve any number of get() calls.
 */
package com.calrorix.android.view.home.radiohour;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a HomeRadioHourPresenter from seven providers. Every get() call constructs a new presenter
 * and calls get() on each provider again, so whether dependencies are shared depends on how those
 * providers are scoped.
 */
public final class HomeRadioHourPresenter_Factory implements Factory<HomeRadioHourPresenter> {
  /**
   * Each provider is stored as given and never replaced, so the factory's behaviour is fixed at
   * construction.
   */
  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<DownloadController> downloadControllerProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;

  public HomeRadioHourPresenter_Factory(
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {  
    // These assert checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and shows up as a NullPointerException on the first get().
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
    assert downloadControllerProvider != null;
    this.downloadControllerProvider = downloadControllerProvider;
    assert leanplumHelperProvider != null;
    this.leanplumHelperProvider = leanplumHelperProvider;
  }

  @Override
  public HomeRadioHourPresenter get() {    
    // Arguments are positional, so this order must match the presenter constructor's parameter
    // order. The providers are called left to right, so any side effects of their get() calls
    // happen in this order.
    return new HomeRadioHourPresenter(
        getRadioHourEpisodesProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        storeFavoritesProvider.get(),
        downloadControllerProvider.get(),
        leanplumHelperProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor; the result is typed as the Factory
   * interface.
   */
  public static Factory<HomeRadioHourPresenter> create(
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {  
    return new HomeRadioHourPresenter_Factory(
        getRadioHourEpisodesProvider, storeMyListProvider, trackerProvider, storeHistoryProvider, storeFavoritesProvider, downloadControllerProvider, leanplumHelperProvider);
  }
}
