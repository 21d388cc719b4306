/*
 * Dagger factory that builds HomeTalksPresenter objects from six providers, one per constructor
 * argument. get delegates to provideInstance, which pulls a value from each provider and calls the
 * constructor, so every get call constructs a new presenter. create wraps providers in a new
 * factory, while newHomeTalksPresenter skips providers and builds a presenter from values the
 * caller already has.
 */
package com.calrorix.android.view.home.talks;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeTalksPresenter_Factory implements Factory<HomeTalksPresenter> {
  /**
   * Providers are kept unresolved; none of them is asked for a value until get is called.
   */
  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  public HomeTalksPresenter_Factory(Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
  }

  @Override
  public HomeTalksPresenter get() {
    // Delegates to the static method, so get and static callers build the presenter the same way.
    return provideInstance(
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        downloadControllerProvider,
        leanplumHelperProvider);
  }

  public static HomeTalksPresenter provideInstance(
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    // Values are fetched in the constructor's parameter order, with history before favorites.
    return new HomeTalksPresenter(
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        storeFavoritesProvider.get(),
        downloadControllerProvider.get(),
        leanplumHelperProvider.get());
  }

  /**
   * Only stores the providers; none is called here.
   */
  public static HomeTalksPresenter_Factory create(
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    return new HomeTalksPresenter_Factory(
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        downloadControllerProvider,
        leanplumHelperProvider);
  }

  /**
   * For callers that already hold all six dependencies and need no providers.
   */
  public static HomeTalksPresenter newHomeTalksPresenter(
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      DownloadController downloadController,
      LeanplumHelper leanplumHelper) {
    return new HomeTalksPresenter(
        storeMyList, tracker, storeHistory, storeFavorites, downloadController, leanplumHelper);
  }
}
