package com.calrorix.android.di;

import android.content.SharedPreferences;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.AppCustomDimensionsStrategy_Factory;
import com.calrorix.android.analytics.CompositePlaybackTracker_Factory;
import com.calrorix.android.analytics.GoogleAnalyticsStateStore;
import com.calrorix.android.analytics.KibanaHelper_Factory;
import com.calrorix.android.analytics.KibanaQueue;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.analytics.VideoMetricsReporter_Factory;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.cast.CastMediaPlayerBus;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetAccountSyncQueue_Factory;
import com.calrorix.android.interactor.GetAccount_Factory;
import com.calrorix.android.interactor.GetCurrentTime_Factory;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDownloads_Factory;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetEvents_Factory;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetLanguages_Factory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPersistentEntities;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPlaylists_Factory;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetRatings_Factory;
import com.calrorix.android.interactor.GetRecentlyTranslatedTalkIds;
import com.calrorix.android.interactor.GetRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.GetSpeakers_Factory;
import com.calrorix.android.interactor.GetSubtitles_Factory;
import com.calrorix.android.interactor.GetTags;
import com.calrorix.android.interactor.GetTags_Factory;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.GetTalks_Factory;
import com.calrorix.android.interactor.ParseEvents_Factory;
import com.calrorix.android.interactor.ParseIndiaResponses_Factory;
import com.calrorix.android.interactor.ParseLanguages_Factory;
import com.calrorix.android.interactor.ParseMostViewedTalkIds_Factory;
import com.calrorix.android.interactor.ParsePlaylists_Factory;
import com.calrorix.android.interactor.ParsePodcasts_Factory;
import com.calrorix.android.interactor.ParseProfile;
import com.calrorix.android.interactor.ParseProfile_Factory;
import com.calrorix.android.interactor.ParseRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.ParseRatings_Factory;
import com.calrorix.android.interactor.ParseRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.ParseSpeakers_Factory;
import com.calrorix.android.interactor.ParseSubtitles_Factory;
import com.calrorix.android.interactor.ParseSurpriseMe_Factory;
import com.calrorix.android.interactor.ParseTalkLanguages_Factory;
import com.calrorix.android.interactor.ParseTalkResponses_Factory;
import com.calrorix.android.interactor.ParseTranslations_Factory;
import com.calrorix.android.interactor.ParseTrendingTalkIds_Factory;
import com.calrorix.android.interactor.StoreAccountSyncQueue;
import com.calrorix.android.interactor.StoreAccountSyncQueue_Factory;
import com.calrorix.android.interactor.StoreAccount_Factory;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreFavorites_Factory;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreIndiaResponses_Factory;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.interactor.StoreLanguages_Factory;
import com.calrorix.android.interactor.StoreMyList_Factory;
import com.calrorix.android.interactor.StorePersistentEntities;
import com.calrorix.android.interactor.StorePlaylists_Factory;
import com.calrorix.android.interactor.StoreRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.StoreRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.StoreTranslations_Factory;
import com.calrorix.android.interactor.UpdateAccount_Factory;
import com.calrorix.android.interactor.UpdateCounts_Factory;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDatabaseImpl;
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
import com.calrorix.android.interactor.UpdateSubtitles_Factory;
import com.calrorix.android.interactor.UpdateTalkLanguages_Factory;
import com.calrorix.android.interactor.UpdateTalks_Factory;
import com.calrorix.android.interactor.UpdateTranslations_Factory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadCacheManager;
import com.calrorix.android.offline.DownloadController_Factory;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.rx.PostRequestToBooleanFunc_Factory;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc_Factory;
import com.calrorix.android.rx.RedirectFunc;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.rx.UrlToJsonNodeFunc_Factory;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.CompatibilityUtil;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.LeanplumHelper_Factory;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.utility.deeplink.DeepLinkDestinationFactory;
import com.calrorix.android.utility.deeplink.DeepLinkDestinationToIntentFunc;
import com.calrorix.android.utility.deeplink.DeepLinkValidatorFunc;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.NotificationCustomizer;
import com.calrorix.android.view.detail.DetailListFactory_Factory;
import com.calrorix.android.view.detail.IndiaEpisodeDetailPresenter_Factory;
import com.calrorix.android.view.detail.PlaylistDetailPresenter_Factory;
import com.calrorix.android.view.detail.PodcastDetailPresenter_Factory;
import com.calrorix.android.view.detail.RadioDetailPresenter_Factory;
import com.calrorix.android.view.detail.SurpriseMeDetailPresenter_Factory;
import com.calrorix.android.view.detail.TalkDetailPresenter_Factory;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.myted.DownloadListPresenter_Factory;
import com.calrorix.android.view.home.myted.FavoriteListPresenter_Factory;
import com.calrorix.android.view.home.myted.HistoryListPresenter_Factory;
import com.calrorix.android.view.home.myted.MyTedPresenter_Factory;
import com.calrorix.android.view.home.talks.HomeTalksSubsectionProvider;
import com.calrorix.android.view.splash.SplashPresenter_Factory;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import com.calrorix.android.view.video.ads.AdPersistence;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Object graph for the app: builds each dependency from the module and the provider fields below.
 * Fields are set once during construction and never reassigned. Every private getter builds a new
 * object on each call, unless the provider it reads returns a shared one.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<AdPersistence> adPersistenceProvider;

  private AppCustomDimensionsStrategy_Factory appCustomDimensionsStrategyProvider;

  private AppModule appModule;

  private Provider<BackgroundUtil> backgroundUtilProvider;

  private Provider<CastMediaPlayerBus> castMediaPlayerBusProvider;

  private Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private Provider<ComScoreHelper> comScoreHelperProvider;

  private Provider<CompatibilityUtil> compatibilityUtilProvider;

  private CompositePlaybackTracker_Factory compositePlaybackTrackerProvider;

  private Provider<ConnectivityReceiver> connectivityReceiverProvider;

  private DetailListFactory_Factory detailListFactoryProvider;

  private Provider<DownloadCacheManager> downloadCacheManagerProvider;

  private DownloadController_Factory downloadControllerProvider;

  private DownloadListPresenter_Factory downloadListPresenterProvider;

  private Provider<DownloadTracker> downloadTrackerProvider;

  private Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  private FavoriteListPresenter_Factory favoriteListPresenterProvider;

  private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private GetAccount_Factory getAccountProvider;

  private GetAccountSyncQueue_Factory getAccountSyncQueueProvider;

  private GetCurrentTime_Factory getCurrentTimeProvider;

  private Provider<GetDaiEnabled> getDaiEnabledProvider;

  private Provider<GetDatabase> getDatabaseProvider;

  private GetDownloads_Factory getDownloadsProvider;

  private Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private GetEvents_Factory getEventsProvider;

  private Provider<GetFavorites> getFavoritesProvider;

  private Provider<GetHistory> getHistoryProvider;

  private Provider<GetIndiaEpisodes> getIndiaEpisodesProvider;

  private GetLanguages_Factory getLanguagesProvider;

  private Provider<GetMyList> getMyListProvider;

  private Provider<GetPersistentEntities> getPersistentEntitiesProvider;

  private GetPlaylists_Factory getPlaylistsProvider;

  private Provider<GetPodcasts> getPodcastsProvider;

  private Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

  private GetRatings_Factory getRatingsProvider;

  private GetRecentlyTranslatedTalkIds_Factory getRecentlyTranslatedTalkIdsProvider;

  private GetSpeakers_Factory getSpeakersProvider;

  private GetSubtitles_Factory getSubtitlesProvider;

  private GetTags_Factory getTagsProvider;

  private GetTalks_Factory getTalksProvider;

  private Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider;

  private Provider<HeadsetManager> headsetManagerProvider;

  private HistoryListPresenter_Factory historyListPresenterProvider;

  private Provider<HomeTalksSubsectionProvider> homeTalksSubsectionProvider;

  private IndiaEpisodeDetailPresenter_Factory indiaEpisodeDetailPresenterProvider;

  private KibanaHelper_Factory kibanaHelperProvider;

  private Provider<KibanaQueue> kibanaQueueProvider;

  private LeanplumHelper_Factory leanplumHelperProvider;

  private MyTedPresenter_Factory myTedPresenterProvider;

  private Provider<NetworkManager> networkManagerProvider;

  private Provider<NotificationCustomizer> notificationCustomizerProvider;

  private ParseEvents_Factory parseEventsProvider;

  private ParseIndiaResponses_Factory parseIndiaResponsesProvider;

  private ParseLanguages_Factory parseLanguagesProvider;

  private ParseMostViewedTalkIds_Factory parseMostViewedTalkIdsProvider;

  private ParsePlaylists_Factory parsePlaylistsProvider;

  private ParsePodcasts_Factory parsePodcastsProvider;

  private ParseProfile_Factory parseProfileProvider;

  private ParseRadioHourEpisodes_Factory parseRadioHourEpisodesProvider;

  private ParseRatings_Factory parseRatingsProvider;

  private ParseRecentlyTranslatedTalkIds_Factory parseRecentlyTranslatedTalkIdsProvider;

  private ParseSpeakers_Factory parseSpeakersProvider;

  private ParseSubtitles_Factory parseSubtitlesProvider;

  private ParseSurpriseMe_Factory parseSurpriseMeProvider;

  private ParseTalkLanguages_Factory parseTalkLanguagesProvider;

  private ParseTalkResponses_Factory parseTalkResponsesProvider;

  private ParseTranslations_Factory parseTranslationsProvider;

  private ParseTrendingTalkIds_Factory parseTrendingTalkIdsProvider;

  private PlaylistDetailPresenter_Factory playlistDetailPresenterProvider;

  private PodcastDetailPresenter_Factory podcastDetailPresenterProvider;

  private PostRequestToBooleanFunc_Factory postRequestToBooleanFuncProvider;

  private PostRequestToJsonNodeFunc_Factory postRequestToJsonNodeFuncProvider;

  private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  private AppModule_ProvideContextFactory provideContextProvider;

  private Provider<ObjectMapper> provideObjectMapperProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<CastContextProvider> providesCastContextProvider;

  private Provider<Handler> providesHandlerProvider;

  private Provider<PlaybackTracker> providesPlaybackTrackerProvider;

  private Provider<Tracker> providesTrackerProvider;

  private Provider<UpdateDatabase> providesUpdateDatabaseProvider;

  private Provider<UserDataStore> providesUserDataStoreProvider;

  private RadioDetailPresenter_Factory radioDetailPresenterProvider;

  private Provider<SecondaryTextComponent> secondaryTextComponentProvider;

  private Provider<StaticConfiguration> staticConfigurationProvider;

  private StoreAccount_Factory storeAccountProvider;

  private StoreAccountSyncQueue_Factory storeAccountSyncQueueProvider;

  private StoreFavorites_Factory storeFavoritesProvider;

  private Provider<StoreHistory> storeHistoryProvider;

  private StoreIndiaResponses_Factory storeIndiaResponsesProvider;

  private StoreLanguages_Factory storeLanguagesProvider;

  private StoreMyList_Factory storeMyListProvider;

  private Provider<StorePersistentEntities> storePersistentEntitiesProvider;

  private StorePlaylists_Factory storePlaylistsProvider;

  private StoreRadioHourEpisodes_Factory storeRadioHourEpisodesProvider;

  private StoreRecentlyTranslatedTalkIds_Factory storeRecentlyTranslatedTalkIdsProvider;

  private StoreTranslations_Factory storeTranslationsProvider;

  private SurpriseMeDetailPresenter_Factory surpriseMeDetailPresenterProvider;

  private Provider<SvgCache> svgCacheProvider;

  private TalkDetailPresenter_Factory talkDetailPresenterProvider;

  private UpdateAccount_Factory updateAccountProvider;

  private UpdateCounts_Factory updateCountsProvider;

  private Provider<UpdateDatabaseImpl> updateDatabaseImplProvider;

  private UpdateDownloads_Factory updateDownloadsProvider;

  private UpdateEvents_Factory updateEventsProvider;

  private UpdateIndiaEpisodes_Factory updateIndiaEpisodesProvider;

  private UpdateLanguages_Factory updateLanguagesProvider;

  private UpdatePlaylists_Factory updatePlaylistsProvider;

  private UpdatePodcasts_Factory updatePodcastsProvider;

  private UpdateRadioHourEpisodes_Factory updateRadioHourEpisodesProvider;

  private UpdateRatings_Factory updateRatingsProvider;

  private UpdateRecentlyTranslatedTalkIds_Factory updateRecentlyTranslatedTalkIdsProvider;

  private UpdateSpeakers_Factory updateSpeakersProvider;

  private UpdateSubtitles_Factory updateSubtitlesProvider;

  private UpdateTalkLanguages_Factory updateTalkLanguagesProvider;

  private UpdateTalks_Factory updateTalksProvider;

  private UpdateTranslations_Factory updateTranslationsProvider;

  private UrlToJsonNodeFunc_Factory urlToJsonNodeFuncProvider;

  private Provider<UserAgentProvider> userAgentProvider;

  private VideoMetricsReporter_Factory videoMetricsReporterProvider;

  /**
   * Only the builder can call this. The builder has already put a non-null AppModule in place.
   */
  private DaggerAppComponent(Builder builder) {
    // The two initialize calls must both finish before anything reads a provider field. The
    // getters below call get() on those fields, so reading one early would throw a
    // NullPointerException. Keep this order, since later fields may be built from earlier ones.
    initialize(builder);
    initialize2(builder);
  }

  /**
   * Use this to pass in a custom AppModule. Without one, build() creates a default module.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(), so it always uses a default AppModule.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * A new GetLanguages on every call. Instances share only what the database and preferences
   * providers hand out.
   */
  private GetLanguages getGetLanguages() {
    return new GetLanguages(getDatabaseProvider.get(), provideSharedPreferencesProvider.get());
  }

  private StoreLanguages getStoreLanguages() {
    // DoubleCheck.lazy wraps the two providers so they are not asked for anything until the first
    // Lazy.get(). After that, the same value is returned each time. StoreLanguages can therefore
    // be built without creating UpdateDatabase or GetDatabase up front.
    return new StoreLanguages(provideSharedPreferencesProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), DoubleCheck.lazy(providesUpdateDatabaseProvider), DoubleCheck.lazy(getDatabaseProvider));
  }

  private UpdateDatabase getUpdateDatabase() {
    // The UpdateDatabase binding comes from AppModule, which is given the impl. Each call asks
    // updateDatabaseImplProvider again, so repeated calls share an impl only if that provider
    // does.
    return AppModule_ProvidesUpdateDatabaseFactory.proxyProvidesUpdateDatabase(appModule, updateDatabaseImplProvider.get());
  }

  private GetRecentlyTranslatedTalkIds getGetRecentlyTranslatedTalkIds() {
    return new GetRecentlyTranslatedTalkIds(provideSharedPreferencesProvider.get());
  }

  private GetTalks getGetTalks() {
    // Builds its own GetLanguages, UpdateDatabase and GetRecentlyTranslatedTalkIds each time.
    // Nothing here is reused from earlier calls.
    return new GetTalks(getDatabaseProvider.get(), getGetLanguages(), getUpdateDatabase(), getGetRecentlyTranslatedTalkIds());
  }

  private GetAccount getGetAccount() {
    return new GetAccount(AppModule_ProvideContextFactory.proxyProvideContext(appModule));
  }

  /**
   * Returns Object, so this class does not depend on the presenter's type. A caller that needs the
   * presenter has to cast the result.
   */
  private Object getSplashPresenter() {
    return SplashPresenter_Factory.newSplashPresenter(getGetLanguages());
  }

  private StoreAccountSyncQueue getStoreAccountSyncQueue() {
    return new StoreAccountSyncQueue(
        getGetAccount(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), provideObjectMapperProvider.get(), DoubleCheck.lazy(getAccountSyncQueueProvider));
  }

  private StoreFavorites getStoreFavorites() {
    // Each call also builds a new StoreAccountSyncQueue, and with it a new GetAccount.
    return new StoreFavorites(storePersistentEntitiesProvider.get(), getFavoritesProvider.get(), getStoreAccountSyncQueue());
  }

  private RedirectFunc getRedirectFunc() {
    return new RedirectFunc(provideOkHttpClientProvider.get());
  }

  private RedirectDeepLinkDestinationFactory getRedirectDeepLinkDestinationFactory() {
    // DeepLinkDestinationFactory is created directly rather than injected. Every redirect factory
    // gets a new one.
    return new RedirectDeepLinkDestinationFactory(new DeepLinkDestinationFactory(), getRedirectFunc());
  }

  private DeepLinkDestinationToIntentFunc getDeepLinkDestinationToIntentFunc() {
    // IntentFactory is created directly too, one per call.
    return new DeepLinkDestinationToIntentFunc(new IntentFactory(), AppModule_ProvideContextFactory.proxyProvideContext(appModule));
  }

  private GetPlaylists getGetPlaylists() {
    return new GetPlaylists(getDatabaseProvider.get(), provideObjectMapperProvider.get(), getUpdateDatabase(), getGetLanguages());
  }

  private DeepLinkValidatorFunc getDeepLinkValidatorFunc() {
    // One call does a lot of work. It calls getUpdateDatabase three times: once inside GetTalks,
    // once inside GetPlaylists, and once for this argument. It also builds GetLanguages twice,
    // once for GetTalks and once for GetPlaylists.
    return new DeepLinkValidatorFunc(getGetTalks(), getGetPlaylists(), getDatabaseProvider.get(), getUpdateDatabase());
  }

  private GetTags getGetTags() {
    return new GetTags(getDatabaseProvider.get());
  }

  private LeanplumHelper getLeanplumHelper() {
    // Builds a new GetLanguages and GetTags on each call.
    return new LeanplumHelper(getGetLanguages(), providesUserDataStoreProvider.get(), getGetTags());
  }

  private HomePresenter getHomePresenter() {
    // The user data store is requested twice, once inside getLeanplumHelper and once here. The
    // helper and the presenter hold the same store only if that provider returns a shared
    // instance.
    return new HomePresenter(homeTalksSubsectionProvider.get(), getLeanplumHelper(), providesTrackerProvider.get(), providesUserDataStoreProvider.get());
  }

  private UrlToJsonNodeFunc getUrlToJsonNodeFunc() {
    // All three collaborators come from providers. Whether they are shared depends on how those
    // providers are set up.
    return new UrlToJsonNodeFunc(provideObjectMapperProvider.get(), provideOkHttpClientProvider.get(), userAgentProvider.get());
  }

  private ParseProfile getParseProfile() {
    // Each ParseProfile gets its own GetAccount and its own UrlToJsonNodeFunc.
    return new ParseProfile(getGetAccount(), getUrlToJsonNodeFunc());
  }

  /**
   * Collects the optional AppModule before constructing the component.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Falls back to a default module when none was set. The default is stored in this builder,
      // so a second build() call reuses that same module instance.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // Each build() creates a separate component with its own provider fields. Only the AppModule
      // is shared between components from the same builder.
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null right away with a NullPointerException. Passing null does not fall back to
      // the default module in build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
