/*
 * Dagger factory that constructs a DownloadListPresenter from eight providers and then runs a
 * members injector on it. Each get call asks every provider for a fresh value and passes them to
 * the constructor in its parameter order. It then returns the instance after member injection.
 * create is a static shortcut over the constructor with the same argument list, so callers need
 * not use new.
 */
package com.calrorix.android.view.home.mytalks;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DownloadListPresenter_Factory implements Factory<DownloadListPresenter> {
  /**
   * Fills the injected fields and methods of the presenter that the constructor does not take as
   * parameters.
   */
  private final MembersInjector<DownloadListPresenter> downloadListPresenterMembersInjector;
  /**
   * One provider for each constructor parameter. The presenter passes six of the eight values on
   * to its TalkListPresenter superclass and keeps GetDownloads and DownloadTracker for itself.
   */
  private final Provider<GetDownloads> getDownloadsProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;
  private final Provider<DownloadController> downloadControllerProvider;

  /**
   * Stores the providers without calling them; no dependency is created until get runs.
   */
  public DownloadListPresenter_Factory(
      MembersInjector<DownloadListPresenter> downloadListPresenterMembersInjector,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<DownloadController> downloadControllerProvider) {
    this.downloadListPresenterMembersInjector = downloadListPresenterMembersInjector;
    this.getDownloadsProvider = getDownloadsProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
    this.downloadControllerProvider = downloadControllerProvider;
  }

  @Override
  public DownloadListPresenter get() {
    // Constructor injection happens first and member injection second, so injected members are not
    // yet set while the constructor runs. Every call builds a new presenter.
    return MembersInjectors.injectMembers(
        downloadListPresenterMembersInjector,
        new DownloadListPresenter(
            getDownloadsProvider.get(),
            storeMyListProvider.get(),
            trackerProvider.get(),
            storeHistoryProvider.get(),
            storeFavoritesProvider.get(),
            leanplumHelperProvider.get(),
            downloadTrackerProvider.get(),
            downloadControllerProvider.get()));
  }

  /**
   * Takes the same arguments in the same order as the constructor. All nine parameter types
   * differ, so a swapped pair of arguments fails to compile.
   */
  public static Factory<DownloadListPresenter> create(
      MembersInjector<DownloadListPresenter> downloadListPresenterMembersInjector,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<DownloadController> downloadControllerProvider) {
    return new DownloadListPresenter_Factory(
        downloadListPresenterMembersInjector,
        getDownloadsProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadTrackerProvider,
        downloadControllerProvider);
  }
}
