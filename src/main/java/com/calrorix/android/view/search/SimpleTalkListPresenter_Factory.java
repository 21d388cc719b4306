/*
 * Builds SimpleTalkListPresenter objects for Dagger from twelve dependency providers. A factory
 * made by create keeps the providers, and each get() passes them to the static provideInstance,
 * which resolves every provider once and hands the results to the presenter constructor.
 * newSimpleTalkListPresenter skips providers and takes dependencies the caller has already
 * resolved. The constructor and all three static methods use one fixed argument sequence, and that
 * sequence must match the presenter's constructor.
 */
package com.calrorix.android.view.search;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetEvents;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetTags;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory so the graph can request a presenter on demand; the factory holds no
 * presenter and caches nothing between calls.
 */
public final class SimpleTalkListPresenter_Factory implements Factory<SimpleTalkListPresenter> {
  /**
   * The providers are kept rather than their values, so no dependency is created until a presenter
   * is requested.
   */
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<GetSpeakers> getSpeakersProvider;
  private final Provider<GetEvents> getEventsProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<GetTags> getTagsProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<DownloadController> downloadControllerProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  /**
   * Only stores the references and calls no provider; none is checked for null, so a null provider
   * shows up as a NullPointerException on the first get().
   */
  public SimpleTalkListPresenter_Factory(Provider<GetTalks> getTalksProvider,
          Provider<GetSpeakers> getSpeakersProvider,
          Provider<GetEvents> getEventsProvider, Provider<GetLanguages> getLanguagesProvider,
          Provider<StoreMyList> storeMyListProvider, Provider<Tracker> trackerProvider,
          Provider<GetTags> getTagsProvider, Provider<StoreHistory> storeHistoryProvider,
          Provider<StoreFavorites> storeFavoritesProvider,
          Provider<DownloadController> downloadControllerProvider,
          Provider<LeanplumHelper> leanplumHelperProvider,
          Provider<UserDataStore> userDataStoreProvider) {
    this.getTalksProvider = getTalksProvider;
    this.getSpeakersProvider = getSpeakersProvider;
    this.getEventsProvider = getEventsProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.getTagsProvider = getTagsProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  @Override
  public SimpleTalkListPresenter get() {
    // Delegates to the static builder so the instance path and static callers build presenters the
    // same way; every call constructs a new presenter.
    return provideInstance(getTalksProvider, getSpeakersProvider, getEventsProvider,
        getLanguagesProvider, storeMyListProvider, trackerProvider, getTagsProvider,
        storeHistoryProvider, storeFavoritesProvider, downloadControllerProvider,
            leanplumHelperProvider, userDataStoreProvider);
  }

  /**
   * Calls get() on each provider exactly once per presenter, so if a provider hands out fresh
   * objects, each presenter receives its own set.
   */
  public static SimpleTalkListPresenter provideInstance(Provider<GetTalks> getTalksProvider,
          Provider<GetSpeakers> getSpeakersProvider,
          Provider<GetEvents> getEventsProvider, Provider<GetLanguages> getLanguagesProvider,
          Provider<StoreMyList> storeMyListProvider, Provider<Tracker> trackerProvider,
          Provider<GetTags> getTagsProvider, Provider<StoreHistory> storeHistoryProvider,
          Provider<StoreFavorites> storeFavoritesProvider,
          Provider<DownloadController> downloadControllerProvider,
          Provider<LeanplumHelper> leanplumHelperProvider,
          Provider<UserDataStore> userDataStoreProvider) {
    // Java evaluates arguments left to right, so providers resolve in the listed order, from
    // getTalksProvider through userDataStoreProvider. All twelve types differ, so swapping two
    // arguments fails to compile instead of silently miswiring.
    return new SimpleTalkListPresenter(getTalksProvider.get(), getSpeakersProvider.get(),
        getEventsProvider.get(), getLanguagesProvider.get(), storeMyListProvider.get(),
        trackerProvider.get(), getTagsProvider.get(), storeHistoryProvider.get(),
        storeFavoritesProvider.get(), downloadControllerProvider.get(),
            leanplumHelperProvider.get(), userDataStoreProvider.get());
  }

  /**
   * Wraps the providers in a new factory without resolving any of them.
   */
  public static SimpleTalkListPresenter_Factory create(Provider<GetTalks> getTalksProvider,
          Provider<GetSpeakers> getSpeakersProvider,
      Provider<GetEvents> getEventsProvider, Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreMyList> storeMyListProvider, Provider<Tracker> trackerProvider,
      Provider<GetTags> getTagsProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
          Provider<LeanplumHelper> leanplumHelperProvider,
          Provider<UserDataStore> userDataStoreProvider) {
    return new SimpleTalkListPresenter_Factory(getTalksProvider, getSpeakersProvider,
        getEventsProvider, getLanguagesProvider, storeMyListProvider, trackerProvider,
        getTagsProvider, storeHistoryProvider, storeFavoritesProvider, downloadControllerProvider,
            leanplumHelperProvider, userDataStoreProvider);
  }

  /**
   * Builds a presenter directly from values the caller already holds and involves no providers at
   * all.
   */
  public static SimpleTalkListPresenter newSimpleTalkListPresenter(GetTalks getTalks,
          GetSpeakers getSpeakers,
      GetEvents getEvents, GetLanguages getLanguages, StoreMyList storeMyList, Tracker tracker,
      GetTags getTags, StoreHistory storeHistory, StoreFavorites storeFavorites,
      DownloadController downloadController, LeanplumHelper leanplumHelper,
      UserDataStore userDataStore) {
    return new SimpleTalkListPresenter(getTalks, getSpeakers, getEvents, getLanguages, storeMyList,
        tracker, getTags, storeHistory, storeFavorites, downloadController, leanplumHelper,
            userDataStore);
  }
}
