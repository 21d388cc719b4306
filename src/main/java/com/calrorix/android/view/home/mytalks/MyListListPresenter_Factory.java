/*
 * Dagger Factory for MyListListPresenter. get() builds the presenter from seven Providers, then
 * runs it through the supplied MembersInjector before returning it. The constructor and create
 * only store their arguments, so no dependency is created until get() is called.
 */
package com.calrorix.android.view.home.mytalks;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MyListListPresenter_Factory implements Factory<MyListListPresenter> {
  /**
   * Applied to each new presenter after its constructor returns, so field injection sees a fully
   * constructed object.
   */
  private final MembersInjector<MyListListPresenter> myListListPresenterMembersInjector;

  private final Provider<GetMyList> getMyListProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  /**
   * Holds the members injector plus one provider per constructor parameter; nothing is called yet.
   */
  public MyListListPresenter_Factory(
      MembersInjector<MyListListPresenter> myListListPresenterMembersInjector,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {  
    this.myListListPresenterMembersInjector = myListListPresenterMembersInjector;
    this.getMyListProvider = getMyListProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
  }

  /**
   * MembersInjectors.injectMembers returns the instance it injected, so callers get the presenter
   * with both constructor and field dependencies set.
   */
  @Override
  public MyListListPresenter get() {  
    return MembersInjectors.injectMembers(
        myListListPresenterMembersInjector,
        new MyListListPresenter(
            getMyListProvider.get(),
            storeMyListProvider.get(),
            trackerProvider.get(),
            storeHistoryProvider.get(),
            storeFavoritesProvider.get(),
            leanplumHelperProvider.get(),
            downloadControllerProvider.get()));
  }

  /**
   * Static counterpart of the constructor, taking the members injector first just as the
   * constructor does.
   */
  public static Factory<MyListListPresenter> create(
      MembersInjector<MyListListPresenter> myListListPresenterMembersInjector,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {  
    return new MyListListPresenter_Factory(
        myListListPresenterMembersInjector,
        getMyListProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadControllerProvider);
  }
}
