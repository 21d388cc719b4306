/*
 * Builds TalkDetailPresenter objects for dependency injection by holding one Provider for each of
 * the presenter's twenty-four constructor dependencies and resolving them when an instance is
 * asked for. The injector wires the providers through create. It then calls get, which hands the
 * stored providers to provideInstance, and that method calls every provider and passes the results
 * to the presenter's constructor. newTalkDetailPresenter skips the providers and takes objects the
 * caller has already resolved. The dependency order in the fields, constructor and all four
 * methods must match the presenter's constructor, so any new dependency has to be added at the
 * same position everywhere.
 */
package com.calrorix.android.view.detail;

import android.content.Context;

import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetEvents;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetSubtitles;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateSubtitles;
import com.calrorix.android.interactor.UpdateTalkLanguages;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.video.ads.AdPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementing dagger's Factory lets the injection graph use this class wherever a Provider of
 * TalkDetailPresenter is expected. It keeps no state besides the providers set once in the
 * constructor.
 */
public final class TalkDetailPresenter_Factory implements Factory<TalkDetailPresenter> {
  /**
   * Each field keeps the provider rather than its value, so nothing is resolved until get runs.
   * Whether a repeated get returns a shared or a new dependency depends on how each provider is
   * scoped, not on this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DetailListFactory> detailListFactoryProvider;

  private final Provider<UpdateTalkLanguages> updateTalkLanguagesProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<GetSpeakers> getSpeakersProvider;

  private final Provider<GetEvents> getEventsProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<GetFavorites> getFavoritesProvider;

  private final Provider<GetMyList> getMyListProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<GetSubtitles> getSubtitlesProvider;

  private final Provider<UpdateSubtitles> updateSubtitlesProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<KibanaHelper> kibanaHelperProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  private final Provider<AdPersistence> adPersistenceProvider;

  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<GetDaiEnabled> getDaiEnabledProvider;

  /**
   * Only stores the providers and calls none of them. A null provider is not rejected here and
   * only shows up as a NullPointerException when get reaches it.
   */
  public TalkDetailPresenter_Factory(Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<UpdateTalkLanguages> updateTalkLanguagesProvider,
      Provider<StoreFavorites> storeFavoritesProvider, Provider<GetTalks> getTalksProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<GetSpeakers> getSpeakersProvider,
      Provider<GetEvents> getEventsProvider, Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider, Provider<GetFavorites> getFavoritesProvider,
      Provider<GetMyList> getMyListProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetSubtitles> getSubtitlesProvider,
      Provider<UpdateSubtitles> updateSubtitlesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider, Provider<GetDatabase> getDatabaseProvider,
      Provider<LeanplumHelper> leanplumHelperProvider, Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<AdPersistence> adPersistenceProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<GetDaiEnabled> getDaiEnabledProvider) {
    this.contextProvider = contextProvider;
    this.detailListFactoryProvider = detailListFactoryProvider;
    this.updateTalkLanguagesProvider = updateTalkLanguagesProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.getTalksProvider = getTalksProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.getSpeakersProvider = getSpeakersProvider;
    this.getEventsProvider = getEventsProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.getFavoritesProvider = getFavoritesProvider;
    this.getMyListProvider = getMyListProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.getSubtitlesProvider = getSubtitlesProvider;
    this.updateSubtitlesProvider = updateSubtitlesProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.getDatabaseProvider = getDatabaseProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.kibanaHelperProvider = kibanaHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
    this.adPersistenceProvider = adPersistenceProvider;
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.getDaiEnabledProvider = getDaiEnabledProvider;
  }

  @Override
  public TalkDetailPresenter get() {
    return provideInstance(contextProvider, detailListFactoryProvider,
        updateTalkLanguagesProvider, storeFavoritesProvider, getTalksProvider,
        getLanguagesProvider, getSpeakersProvider, getEventsProvider, storeMyListProvider,
        trackerProvider, getFavoritesProvider, getMyListProvider, storeHistoryProvider,
        getSubtitlesProvider, updateSubtitlesProvider, updateDatabaseProvider, getDatabaseProvider,
        leanplumHelperProvider, kibanaHelperProvider, downloadControllerProvider,
        downloadTrackerProvider, adPersistenceProvider, getDynamicConfigurationProvider,
        getDaiEnabledProvider);
  }

  /**
   * Static, so a caller that holds its own providers can build the presenter without making a
   * factory object. It resolves the providers in argument order, because Java evaluates arguments
   * left to right: contextProvider first and getDaiEnabledProvider last. If one get throws, the
   * providers after it are never called and no presenter is created.
   */
  public static TalkDetailPresenter provideInstance(Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<UpdateTalkLanguages> updateTalkLanguagesProvider,
      Provider<StoreFavorites> storeFavoritesProvider, Provider<GetTalks> getTalksProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<GetSpeakers> getSpeakersProvider,
      Provider<GetEvents> getEventsProvider, Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider, Provider<GetFavorites> getFavoritesProvider,
      Provider<GetMyList> getMyListProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetSubtitles> getSubtitlesProvider,
      Provider<UpdateSubtitles> updateSubtitlesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider, Provider<GetDatabase> getDatabaseProvider,
      Provider<LeanplumHelper> leanplumHelperProvider, Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<AdPersistence> adPersistenceProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<GetDaiEnabled> getDaiEnabledProvider) {
    // The arguments are positional and must line up one for one with the presenter's constructor
    // parameters. Keep this call, the field list and the create signature in the same order when
    // changing dependencies.
    return new TalkDetailPresenter(contextProvider.get(), detailListFactoryProvider.get(),
        updateTalkLanguagesProvider.get(), storeFavoritesProvider.get(), getTalksProvider.get(),
        getLanguagesProvider.get(), getSpeakersProvider.get(), getEventsProvider.get(),
        storeMyListProvider.get(), trackerProvider.get(), getFavoritesProvider.get(),
        getMyListProvider.get(), storeHistoryProvider.get(), getSubtitlesProvider.get(),
        updateSubtitlesProvider.get(), updateDatabaseProvider.get(), getDatabaseProvider.get(),
        leanplumHelperProvider.get(), kibanaHelperProvider.get(), downloadControllerProvider.get(),
        downloadTrackerProvider.get(), adPersistenceProvider.get(),
        getDynamicConfigurationProvider.get(), getDaiEnabledProvider.get());
  }

  /**
   * Static entry point used to wire this factory into the graph. It only builds the factory and
   * resolves no provider, so building the graph triggers no dependency creation until get runs.
   */
  public static TalkDetailPresenter_Factory create(Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<UpdateTalkLanguages> updateTalkLanguagesProvider,
      Provider<StoreFavorites> storeFavoritesProvider, Provider<GetTalks> getTalksProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<GetSpeakers> getSpeakersProvider,
      Provider<GetEvents> getEventsProvider, Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider, Provider<GetFavorites> getFavoritesProvider,
      Provider<GetMyList> getMyListProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetSubtitles> getSubtitlesProvider,
      Provider<UpdateSubtitles> updateSubtitlesProvider,
      Provider<UpdateDatabase> updateDatabaseProvider, Provider<GetDatabase> getDatabaseProvider,
      Provider<LeanplumHelper> leanplumHelperProvider, Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<AdPersistence> adPersistenceProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<GetDaiEnabled> getDaiEnabledProvider) {
    return new TalkDetailPresenter_Factory(contextProvider, detailListFactoryProvider,
        updateTalkLanguagesProvider, storeFavoritesProvider, getTalksProvider,
        getLanguagesProvider, getSpeakersProvider, getEventsProvider, storeMyListProvider,
        trackerProvider, getFavoritesProvider, getMyListProvider, storeHistoryProvider,
        getSubtitlesProvider, updateSubtitlesProvider, updateDatabaseProvider, getDatabaseProvider,
        leanplumHelperProvider, kibanaHelperProvider, downloadControllerProvider,
        downloadTrackerProvider, adPersistenceProvider, getDynamicConfigurationProvider,
        getDaiEnabledProvider);
  }

  /**
   * Takes objects that are already resolved instead of providers, so nothing is created lazily.
   * Each argument goes unchanged to the constructor in the same order, and every call gives a new
   * presenter.
   */
  public static TalkDetailPresenter newTalkDetailPresenter(Context context,
      DetailListFactory detailListFactory, UpdateTalkLanguages updateTalkLanguages,
      StoreFavorites storeFavorites, GetTalks getTalks, GetLanguages getLanguages,
      GetSpeakers getSpeakers, GetEvents getEvents, StoreMyList storeMyList, Tracker tracker,
      GetFavorites getFavorites, GetMyList getMyList, StoreHistory storeHistory,
      GetSubtitles getSubtitles, UpdateSubtitles updateSubtitles, UpdateDatabase updateDatabase,
      GetDatabase getDatabase, LeanplumHelper leanplumHelper, KibanaHelper kibanaHelper,
      DownloadController downloadController, DownloadTracker downloadTracker,
      AdPersistence adPersistence, GetDynamicConfiguration getDynamicConfiguration,
      GetDaiEnabled getDaiEnabled) {
    return new TalkDetailPresenter(context, detailListFactory, updateTalkLanguages, storeFavorites, getTalks, getLanguages, getSpeakers, getEvents, storeMyList, tracker, getFavorites, getMyList, storeHistory, getSubtitles, updateSubtitles, updateDatabase, getDatabase, leanplumHelper, kibanaHelper, downloadController, downloadTracker, adPersistence, getDynamicConfiguration, getDaiEnabled);
  }
}
