package com.calrorix.android.di;

import android.content.SharedPreferences;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.AppCustomDimensionsStrategy_Factory;
import com.calrorix.android.analytics.CompositePlaybackTracker_Factory;
import com.calrorix.android.analytics.GoogleAnalyticsStateStore;
import com.calrorix.android.analytics.GoogleAnalyticsStateStore_Factory;
import com.calrorix.android.analytics.KibanaQueue;
import com.calrorix.android.analytics.KibanaQueue_Factory;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.analytics.VideoMetricsReporter_Factory;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.database.ForegroundUpdateManager_Factory;
import com.calrorix.android.interactor.GetAccountSyncQueue_Factory;
import com.calrorix.android.interactor.GetAccount_Factory;
import com.calrorix.android.interactor.GetCurrentTime_Factory;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDatabase_Factory;
import com.calrorix.android.interactor.GetDownloads_Factory;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetDynamicConfiguration_Factory;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetFavorites_Factory;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetHistory_Factory;
import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetIndiaEpisodes_Factory;
import com.calrorix.android.interactor.GetLanguages_Factory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetMyList_Factory;
import com.calrorix.android.interactor.GetPersistentEntities;
import com.calrorix.android.interactor.GetPersistentEntities_Factory;
import com.calrorix.android.interactor.GetPlaylists_Factory;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetPodcasts_Factory;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.GetRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.GetTags_Factory;
import com.calrorix.android.interactor.GetTalks_Factory;
import com.calrorix.android.interactor.GetUpdatedAt_Factory;
import com.calrorix.android.interactor.ParseEvents_Factory;
import com.calrorix.android.interactor.ParseIndiaResponses_Factory;
import com.calrorix.android.interactor.ParseLanguages_Factory;
import com.calrorix.android.interactor.ParseMostViewedTalkIds_Factory;
import com.calrorix.android.interactor.ParsePlaylists_Factory;
import com.calrorix.android.interactor.ParsePodcasts_Factory;
import com.calrorix.android.interactor.ParseProfile_Factory;
import com.calrorix.android.interactor.ParseRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.ParseRatings_Factory;
import com.calrorix.android.interactor.ParseRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.ParseSpeakers_Factory;
import com.calrorix.android.interactor.ParseTalkLanguages_Factory;
import com.calrorix.android.interactor.ParseTalkResponses_Factory;
import com.calrorix.android.interactor.ParseTranslations_Factory;
import com.calrorix.android.interactor.ParseTrendingTalkIds_Factory;
import com.calrorix.android.interactor.StoreAccountSyncQueue_Factory;
import com.calrorix.android.interactor.StoreAccount_Factory;
import com.calrorix.android.interactor.StoreEvents_Factory;
import com.calrorix.android.interactor.StoreFavorites_Factory;
import com.calrorix.android.interactor.StoreHistory_Factory;
import com.calrorix.android.interactor.StoreIndiaResponses_Factory;
import com.calrorix.android.interactor.StoreLanguages_Factory;
import com.calrorix.android.interactor.StoreMostViewedTalkIds_Factory;
import com.calrorix.android.interactor.StoreMyList_Factory;
import com.calrorix.android.interactor.StorePersistentEntities_Factory;
import com.calrorix.android.interactor.StorePlaylists_Factory;
import com.calrorix.android.interactor.StorePodcasts_Factory;
import com.calrorix.android.interactor.StoreRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.StoreRatings_Factory;
import com.calrorix.android.interactor.StoreRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.StoreSpeakers_Factory;
import com.calrorix.android.interactor.StoreTalkLanguages_Factory;
import com.calrorix.android.interactor.StoreTalkResponses_Factory;
import com.calrorix.android.interactor.StoreTranslations_Factory;
import com.calrorix.android.interactor.StoreTrendingTalkIds_Factory;
import com.calrorix.android.interactor.StoreUpdatedAt_Factory;
import com.calrorix.android.interactor.UpdateAccount_Factory;
import com.calrorix.android.interactor.UpdateCounts_Factory;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDatabaseImpl_Factory;
import com.calrorix.android.interactor.UpdateDownloads_Factory;
import com.calrorix.android.interactor.UpdateEvents_Factory;
import com.calrorix.android.interactor.UpdateIndiaEpisodes_Factory;
import com.calrorix.android.interactor.UpdateLanguages_Factory;
import com.calrorix.android.interactor.UpdatePlaylists_Factory;
import com.calrorix.android.interactor.UpdatePodcasts_Factory;
import com.calrorix.android.interactor.UpdateRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.UpdateRatings_Factory;
import com.calrorix.android.interactor.UpdateRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.UpdateSpeakers_Factory;
import com.calrorix.android.interactor.UpdateTalks_Factory;
import com.calrorix.android.interactor.UpdateTranslations_Factory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration_Factory;
import com.calrorix.android.offline.DownloadCacheManager;
import com.calrorix.android.offline.DownloadCacheManager_Factory;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.offline.DownloadTracker_Factory;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.peripheral.ExternalMediaStateCache_Factory;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.peripheral.HeadsetManager_Factory;
import com.calrorix.android.rx.PostRequestToBooleanFunc_Factory;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc_Factory;
import com.calrorix.android.rx.UrlToJsonNodeFunc_Factory;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.BackgroundUtil_Factory;
import com.calrorix.android.utility.CompatibilityUtil;
import com.calrorix.android.utility.CompatibilityUtil_Factory;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.ConnectivityReceiver_Factory;
import com.calrorix.android.utility.LeanplumHelper_Factory;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.utility.NetworkManager_Factory;
import com.calrorix.android.utility.UserAgentProvider_Factory;
import com.calrorix.android.view.NotificationCustomizer;
import com.calrorix.android.view.NotificationCustomizer_Factory;
import com.calrorix.android.view.home.talks.HomeTalksSubsectionProvider;
import com.calrorix.android.view.home.talks.HomeTalksSubsectionProvider_Factory;
import com.calrorix.android.view.svg.SvgCache_Factory;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ChromecastMediaCache_Factory;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ComScoreHelper_Factory;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import com.calrorix.android.view.video.ProgressChangeDelegate_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/*
 * Generated wiring of the application's dependency graph: builds and links the providers
 * for stores, parsers, updaters, trackers and playback helpers.
 */
public final class DaggerAppComponent implements AppComponent {
  private AppModule_ProvideContextFactory provideContextProvider;
  private Provider<SharedPreferences> provideSharedPreferencesProvider;
  private Provider<ObjectMapper> provideObjectMapperProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<NetworkManager> networkManagerProvider;
  private Provider<ConnectivityReceiver> connectivityReceiverProvider;
  private Provider<StaticConfiguration> staticConfigurationProvider;
  private Provider<UserDataStore> providesUserDataStoreProvider;
  private Provider<GetDatabase> getDatabaseProvider;
  private GetLanguages_Factory getLanguagesProvider;
  private Provider<Picasso> providePicassoProvider;
  private Provider<NotificationCustomizer> notificationCustomizerProvider;
  private LeanplumHelper_Factory leanplumHelperProvider;
  private Provider<GetFavorites> getFavoritesProvider;
  private Provider<GetHistory> getHistoryProvider;
  private Provider<GetMyList> getMyListProvider;
  private Provider<GetPersistentEntities> getPersistentEntitiesProvider;
  private Provider<HomeTalksSubsectionProvider> homeTalksSubsectionProvider;
  private Provider<DownloadTracker> downloadTrackerProvider;
  private Provider<HeadsetManager> headsetManagerProvider;
  private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;
  private Provider<Tracker> providesTrackerProvider;
  private Provider<ComScoreHelper> comScoreHelperProvider;
  private Provider<CompatibilityUtil> compatibilityUtilProvider;
  private Provider<Handler> providesHandlerProvider;
  private Provider<BackgroundUtil> backgroundUtilProvider;
  private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;
  private Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;
  private Provider<DownloadCacheManager> downloadCacheManagerProvider;
  private Provider<CastContextProvider> providesCastContextProvider;
  private Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  private Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider;
  private Provider<KibanaQueue> kibanaQueueProvider;
  private ParsePodcasts_Factory parsePodcastsProvider;
  private ParseRatings_Factory parseRatingsProvider;
  private ParseSpeakers_Factory parseSpeakersProvider;
  private ParseProfile_Factory parseProfileProvider;
  private StoreFavorites_Factory storeFavoritesProvider;
  private ParseRadioHourEpisodes_Factory parseRadioHourEpisodesProvider;
  private ParseIndiaResponses_Factory parseIndiaResponsesProvider;
  private Provider<UpdateDatabase> providesUpdateDatabaseProvider;
  private ParseTranslations_Factory parseTranslationsProvider;
  private ParseRecentlyTranslatedTalkIds_Factory parseRecentlyTranslatedTalkIdsProvider;
  private GetCurrentTime_Factory getCurrentTimeProvider;
  private ParseLanguages_Factory parseLanguagesProvider;
  private ParseEvents_Factory parseEventsProvider;
  private ParseTalkResponses_Factory parseTalkResponsesProvider;
  private ParseTalkLanguages_Factory parseTalkLanguagesProvider;
  private ParseMostViewedTalkIds_Factory parseMostViewedTalkIdsProvider;
  private ParsePlaylists_Factory parsePlaylistsProvider;
  private GetTalks_Factory getTalksProvider;
  private GetPlaylists_Factory getPlaylistsProvider;
  private ParseTrendingTalkIds_Factory parseTrendingTalkIdsProvider;
  private AppCustomDimensionsStrategy_Factory appCustomDimensionsStrategyProvider;
  private AppModule appModule;
  private Provider<PlaybackTracker> providesPlaybackTrackerProvider;
  private Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;
  private GetRecentlyTranslatedTalkIds_Factory getRecentlyTranslatedTalkIdsProvider;
  private GetDownloads_Factory getDownloadsProvider;
  private PostRequestToJsonNodeFunc_Factory postRequestToJsonNodeFuncProvider;
  private PostRequestToBooleanFunc_Factory postRequestToBooleanFuncProvider;
  private CompositePlaybackTracker_Factory compositePlaybackTrackerProvider;
  private GetAccount_Factory getAccountProvider;
  private Provider<GetPodcasts> getPodcastsProvider;
  private Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;
  private Provider<GetIndiaEpisodes> getIndiaEpisodesProvider;
  private GetTags_Factory getTagsProvider;
  private StoreAccountSyncQueue_Factory storeAccountSyncQueueProvider;
  private StoreAccount_Factory storeAccountProvider;
  private GetAccountSyncQueue_Factory getAccountSyncQueueProvider;

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Every provider wrapped in DoubleCheck builds its object on the first get() and returns that
    // same instance afterwards, even under concurrent calls. These shared preferences are
    // therefore one instance for every store and getter below that reads or writes them.
    this.provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(builder.appModule));
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);
    // From here on, order matters. Each provider field must be assigned before any later create()
    // call that takes it.
    this.networkManagerProvider = DoubleCheck.provider(NetworkManager_Factory.create(provideContextProvider));
    this.svgCacheProvider = DoubleCheck.provider(SvgCache_Factory.create(provideContextProvider));
    this.staticConfigurationProvider = DoubleCheck.provider(StaticConfiguration_Factory.create(provideContextProvider));
    this.userAgentProvider = DoubleCheck.provider(UserAgentProvider_Factory.create(provideContextProvider, staticConfigurationProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(builder.appModule, provideContextProvider, userAgentProvider));
    this.providePicassoProvider = DoubleCheck.provider(AppModule_ProvidePicassoFactory.create(builder.appModule, provideContextProvider, provideOkHttpClientProvider));
    this.notificationCustomizerProvider = DoubleCheck.provider(NotificationCustomizer_Factory.create(provideContextProvider, providePicassoProvider));
    this.externalMediaStateCacheProvider = DoubleCheck.provider(ExternalMediaStateCache_Factory.create(provideContextProvider));
    this.backgroundUtilProvider = DoubleCheck.provider(BackgroundUtil_Factory.create());
    this.connectivityReceiverProvider = DoubleCheck.provider(ConnectivityReceiver_Factory.create(provideContextProvider));
    this.getDatabaseProvider = DoubleCheck.provider(GetDatabase_Factory.create(provideContextProvider));
    this.appModule = builder.appModule;
    // The object mapper is cached, so every parser, store and request function below shares one
    // configured mapper.
    this.provideObjectMapperProvider = DoubleCheck.provider(AppModule_ProvideObjectMapperFactory.create(builder.appModule));
    // Not cached: each consumer that calls get() receives its own request function. They still
    // share the cached mapper, HTTP client and user-agent providers.
    this.urlToJsonNodeFuncProvider = UrlToJsonNodeFunc_Factory.create(provideObjectMapperProvider, provideOkHttpClientProvider, userAgentProvider);
    // The dynamic configuration is cached. The parsers below pass it alongside the static
    // configuration and the request function.
    this.getDynamicConfigurationProvider = DoubleCheck.provider(GetDynamicConfiguration_Factory.create(staticConfigurationProvider, urlToJsonNodeFuncProvider));
    this.parseLanguagesProvider = ParseLanguages_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // Placeholder for the update-database cycle; the real provider is set further down.
    this.providesUpdateDatabaseProvider = new DelegateFactory<>();
    this.storeLanguagesProvider = StoreLanguages_Factory.create(provideSharedPreferencesProvider, provideContextProvider, this.providesUpdateDatabaseProvider, getDatabaseProvider);
    this.updateLanguagesProvider = UpdateLanguages_Factory.create(parseLanguagesProvider, storeLanguagesProvider);
    this.parseEventsProvider = ParseEvents_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // The no-argument create() calls for Store*_Factory are not cached. Each updater built from
    // them gets a fresh store instance on every get().
    this.updateEventsProvider = UpdateEvents_Factory.create(parseEventsProvider, StoreEvents_Factory.create());
    this.parseTalkResponsesProvider = ParseTalkResponses_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.parseTalkLanguagesProvider = ParseTalkLanguages_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.parseTrendingTalkIdsProvider = ParseTrendingTalkIds_Factory.create(provideObjectMapperProvider, provideOkHttpClientProvider);
    this.parseMostViewedTalkIdsProvider = ParseMostViewedTalkIds_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // The talk updater takes four parse/store pairs: responses, talk languages, trending ids and
    // most-viewed ids. Each parser is paired with a store created inline.
    this.updateTalksProvider = UpdateTalks_Factory.create(parseTalkResponsesProvider, StoreTalkResponses_Factory.create(), parseTalkLanguagesProvider, StoreTalkLanguages_Factory.create(), parseTrendingTalkIdsProvider, StoreTrendingTalkIds_Factory.create(), parseMostViewedTalkIdsProvider, StoreMostViewedTalkIds_Factory.create());
    this.storePlaylistsProvider = StorePlaylists_Factory.create(provideObjectMapperProvider);
    this.parsePlaylistsProvider = ParsePlaylists_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.updatePlaylistsProvider = UpdatePlaylists_Factory.create(storePlaylistsProvider, parsePlaylistsProvider);
    this.postRequestToJsonNodeFuncProvider = PostRequestToJsonNodeFunc_Factory.create(provideObjectMapperProvider, provideOkHttpClientProvider);
    this.parseRatingsProvider = ParseRatings_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider, postRequestToJsonNodeFuncProvider);
    this.updateRatingsProvider = UpdateRatings_Factory.create(StoreRatings_Factory.create(), parseRatingsProvider);
    this.parseSpeakersProvider = ParseSpeakers_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.updateSpeakersProvider = UpdateSpeakers_Factory.create(StoreSpeakers_Factory.create(), parseSpeakersProvider);
    this.updateCountsProvider = UpdateCounts_Factory.create(provideContextProvider);
    this.getAccountProvider = GetAccount_Factory.create(provideContextProvider);
    this.parseProfileProvider = ParseProfile_Factory.create(getAccountProvider, urlToJsonNodeFuncProvider);
    this.storePersistentEntitiesProvider = DoubleCheck.provider(StorePersistentEntities_Factory.create(provideSharedPreferencesProvider, provideObjectMapperProvider));
    this.getLanguagesProvider = GetLanguages_Factory.create(getDatabaseProvider, provideSharedPreferencesProvider);
    this.getRecentlyTranslatedTalkIdsProvider = GetRecentlyTranslatedTalkIds_Factory.create(provideSharedPreferencesProvider);
    this.getTalksProvider = GetTalks_Factory.create(getDatabaseProvider, getLanguagesProvider, this.providesUpdateDatabaseProvider, getRecentlyTranslatedTalkIdsProvider);
    this.getPlaylistsProvider = GetPlaylists_Factory.create(getDatabaseProvider, provideObjectMapperProvider, this.providesUpdateDatabaseProvider, getLanguagesProvider);
    this.getPersistentEntitiesProvider = DoubleCheck.provider(GetPersistentEntities_Factory.create(provideSharedPreferencesProvider, provideObjectMapperProvider));
    this.getFavoritesProvider = DoubleCheck.provider(GetFavorites_Factory.create(getDatabaseProvider, getTalksProvider, getPlaylistsProvider, getAccountProvider, getPersistentEntitiesProvider, this.providesUpdateDatabaseProvider));
    this.getAccountSyncQueueProvider = GetAccountSyncQueue_Factory.create(provideContextProvider, provideObjectMapperProvider, provideOkHttpClientProvider);
    this.storeAccountSyncQueueProvider = StoreAccountSyncQueue_Factory.create(getAccountProvider, provideContextProvider, provideObjectMapperProvider, getAccountSyncQueueProvider);
    this.storeFavoritesProvider = StoreFavorites_Factory.create(storePersistentEntitiesProvider, getFavoritesProvider, storeAccountSyncQueueProvider);
    this.storeAccountProvider = StoreAccount_Factory.create(provideContextProvider);
    this.getHistoryProvider = DoubleCheck.provider(GetHistory_Factory.create(getTalksProvider, getPlaylistsProvider, getPersistentEntitiesProvider, getAccountProvider, getDatabaseProvider, this.providesUpdateDatabaseProvider));
    this.storeHistoryProvider = DoubleCheck.provider(StoreHistory_Factory.create(storePersistentEntitiesProvider, getHistoryProvider, storeAccountSyncQueueProvider));
    this.getMyListProvider = DoubleCheck.provider(GetMyList_Factory.create(getDatabaseProvider, getTalksProvider, getPlaylistsProvider, getAccountProvider, getPersistentEntitiesProvider, this.providesUpdateDatabaseProvider));
    this.storeMyListProvider = StoreMyList_Factory.create(storePersistentEntitiesProvider, getMyListProvider, storeAccountSyncQueueProvider);
    // The account updater combines profile parsing, account storage, the sync queue, and the
    // get/store pairs for favorites, history and my list. All of these must already be assigned
    // above.
    this.updateAccountProvider = UpdateAccount_Factory.create(parseProfileProvider, getAccountProvider, storeFavoritesProvider, storeAccountProvider, storeAccountSyncQueueProvider, getFavoritesProvider, getHistoryProvider, storeHistoryProvider, getMyListProvider, storeMyListProvider);
    this.storeRadioHourEpisodesProvider = StoreRadioHourEpisodes_Factory.create(provideObjectMapperProvider);
    this.parseRadioHourEpisodesProvider = ParseRadioHourEpisodes_Factory.create(staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.updateRadioHourEpisodesProvider = UpdateRadioHourEpisodes_Factory.create(storeRadioHourEpisodesProvider, parseRadioHourEpisodesProvider);
    this.parsePodcastsProvider = ParsePodcasts_Factory.create(provideOkHttpClientProvider);
    this.updatePodcastsProvider = UpdatePodcasts_Factory.create(StorePodcasts_Factory.create(), parsePodcastsProvider);
    this.parseIndiaResponsesProvider = ParseIndiaResponses_Factory.create(urlToJsonNodeFuncProvider, parseTalkResponsesProvider);
    this.storeIndiaResponsesProvider = StoreIndiaResponses_Factory.create(StoreTalkResponses_Factory.create());
    this.updateIndiaEpisodesProvider = UpdateIndiaEpisodes_Factory.create(parseIndiaResponsesProvider, storeIndiaResponsesProvider);
    this.getRadioHourEpisodesProvider = DoubleCheck.provider(GetRadioHourEpisodes_Factory.create(getDatabaseProvider, provideObjectMapperProvider, this.providesUpdateDatabaseProvider));
    this.getPodcastsProvider = DoubleCheck.provider(GetPodcasts_Factory.create(getDatabaseProvider, this.providesUpdateDatabaseProvider));
    this.getDownloadsProvider = GetDownloads_Factory.create(getDatabaseProvider, getTalksProvider, getPlaylistsProvider, getRadioHourEpisodesProvider, getPodcastsProvider);
    // The downloads updater takes the same four content getters as the downloads getter, plus
    // context and the mapper.
    this.updateDownloadsProvider = UpdateDownloads_Factory.create(getDatabaseProvider, getDownloadsProvider, getTalksProvider, getPlaylistsProvider, getRadioHourEpisodesProvider, getPodcastsProvider, provideContextProvider, provideObjectMapperProvider);
    this.storeTranslationsProvider = StoreTranslations_Factory.create(storeLanguagesProvider);
    this.parseTranslationsProvider = ParseTranslations_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.updateTranslationsProvider = UpdateTranslations_Factory.create(getLanguagesProvider, storeTranslationsProvider, parseTranslationsProvider);
    this.parseRecentlyTranslatedTalkIdsProvider = ParseRecentlyTranslatedTalkIds_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.storeRecentlyTranslatedTalkIdsProvider = StoreRecentlyTranslatedTalkIds_Factory.create(provideSharedPreferencesProvider);
    this.updateRecentlyTranslatedTalkIdsProvider = UpdateRecentlyTranslatedTalkIds_Factory.create(parseRecentlyTranslatedTalkIdsProvider, storeRecentlyTranslatedTalkIdsProvider);
    this.getCurrentTimeProvider = GetCurrentTime_Factory.create(provideContextProvider, urlToJsonNodeFuncProvider);
    // This is the single cached update-database implementation, built from every updater assigned
    // above. Any updater added later must be assigned before this line.
    this.updateDatabaseImplProvider = DoubleCheck.provider(UpdateDatabaseImpl_Factory.create(updateLanguagesProvider, updateEventsProvider, updateTalksProvider, updatePlaylistsProvider, updateRatingsProvider, updateSpeakersProvider, updateCountsProvider, updateAccountProvider, updateRadioHourEpisodesProvider, updatePodcastsProvider, updateIndiaEpisodesProvider, updateDownloadsProvider, updateTranslationsProvider, StoreUpdatedAt_Factory.create(), GetUpdatedAt_Factory.create(), updateRecentlyTranslatedTalkIdsProvider, getLanguagesProvider, getCurrentTimeProvider));
    DelegateFactory<UpdateDatabase> providesUpdateDatabaseProvider = (DelegateFactory) this.providesUpdateDatabaseProvider;
    this.providesUpdateDatabaseProvider = AppModule_ProvidesUpdateDatabaseFactory.create(builder.appModule, updateDatabaseImplProvider);
    providesUpdateDatabaseProvider.setDelegatedProvider(this.providesUpdateDatabaseProvider);
    // Cached, so the custom-dimension strategy, the tracker and the composite playback tracker all
    // read one state store.
    this.googleAnalyticsStateStoreProvider = DoubleCheck.provider(GoogleAnalyticsStateStore_Factory.create(provideContextProvider));
    this.providesUserDataStoreProvider = DoubleCheck.provider(AppModule_ProvidesUserDataStoreFactory.create(builder.appModule, provideContextProvider));
    // Placeholder for the tracker cycle; the real provider is set right after.
    this.providesTrackerProvider = new DelegateFactory<>();
    this.appCustomDimensionsStrategyProvider = AppCustomDimensionsStrategy_Factory.create(provideContextProvider, googleAnalyticsStateStoreProvider, providesUserDataStoreProvider, getLanguagesProvider, this.providesTrackerProvider, getAccountProvider);
    DelegateFactory<Tracker> providesTrackerProvider = (DelegateFactory) this.providesTrackerProvider;
    // Cached, so the strategy (through the placeholder) and every later consumer reach one tracker
    // instance.
    this.providesTrackerProvider = DoubleCheck.provider(AppModule_ProvidesTrackerFactory.create(builder.appModule, provideContextProvider, staticConfigurationProvider, appCustomDimensionsStrategyProvider, googleAnalyticsStateStoreProvider));
    providesTrackerProvider.setDelegatedProvider(this.providesTrackerProvider);
    this.providesHandlerProvider = DoubleCheck.provider(AppModule_ProvidesHandlerFactory.create(builder.appModule));
    this.headsetManagerProvider = DoubleCheck.provider(HeadsetManager_Factory.create(provideContextProvider));
    this.getTagsProvider = GetTags_Factory.create(getDatabaseProvider);
    // Not cached: each get() builds a new helper. It depends on the tag getter assigned just
    // above.
    this.leanplumHelperProvider = LeanplumHelper_Factory.create(getLanguagesProvider, providesUserDataStoreProvider, getTagsProvider);
    // The cache manager must be assigned before the download tracker, which takes it together with
    // the same external-media state cache.
    this.downloadCacheManagerProvider = DoubleCheck.provider(DownloadCacheManager_Factory.create(provideContextProvider, externalMediaStateCacheProvider, userAgentProvider));
    // Cached, so the progress delegate and the composite playback tracker share one download
    // tracker.
    this.downloadTrackerProvider = DoubleCheck.provider(DownloadTracker_Factory.create(provideContextProvider, downloadCacheManagerProvider, externalMediaStateCacheProvider, getTalksProvider, getPlaylistsProvider, getPodcastsProvider, providesUserDataStoreProvider));
    this.progressChangeDelegateProvider = DoubleCheck.provider(ProgressChangeDelegate_Factory.create(this.providesTrackerProvider, provideContextProvider, headsetManagerProvider, getLanguagesProvider, providesUserDataStoreProvider, leanplumHelperProvider, downloadTrackerProvider));
    this.postRequestToBooleanFuncProvider = PostRequestToBooleanFunc_Factory.create(provideOkHttpClientProvider);
    // Not cached: each composite playback tracker built from it gets a new metrics reporter.
    this.videoMetricsReporterProvider = VideoMetricsReporter_Factory.create(staticConfigurationProvider, getDynamicConfigurationProvider, userAgentProvider, getLanguagesProvider, postRequestToBooleanFuncProvider, provideContextProvider);
    this.comScoreHelperProvider = DoubleCheck.provider(ComScoreHelper_Factory.create(provideContextProvider, staticConfigurationProvider));
    this.compositePlaybackTrackerProvider = CompositePlaybackTracker_Factory.create(videoMetricsReporterProvider, comScoreHelperProvider, googleAnalyticsStateStoreProvider, this.providesTrackerProvider, leanplumHelperProvider, providesUserDataStoreProvider, provideContextProvider, headsetManagerProvider, getLanguagesProvider, downloadTrackerProvider);
    // Cached, so every consumer of the playback tracker shares the single composite built on first
    // use.
    this.providesPlaybackTrackerProvider = DoubleCheck.provider(AppModule_ProvidesPlaybackTrackerFactory.create(builder.appModule, compositePlaybackTrackerProvider));
    this.foregroundUpdateManagerProvider = DoubleCheck.provider(ForegroundUpdateManager_Factory.create(providesHandlerProvider));
    this.providesCastContextProvider = DoubleCheck.provider(AppModule_ProvidesCastContextFactory.create(builder.appModule, provideContextProvider));
    this.chromecastMediaCacheProvider = DoubleCheck.provider(ChromecastMediaCache_Factory.create(getTalksProvider));
    this.compatibilityUtilProvider = DoubleCheck.provider(CompatibilityUtil_Factory.create());
    this.getIndiaEpisodesProvider = DoubleCheck.provider(GetIndiaEpisodes_Factory.create(getDatabaseProvider, this.providesUpdateDatabaseProvider));
    this.homeTalksSubsectionProvider = DoubleCheck.provider(HomeTalksSubsectionProvider_Factory.create(provideContextProvider, getTalksProvider, getIndiaEpisodesProvider, getLanguagesProvider, providesUserDataStoreProvider));
    this.kibanaQueueProvider = DoubleCheck.provider(KibanaQueue_Factory.create(provideOkHttpClientProvider));
  }
}
