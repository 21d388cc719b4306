package com.calrorix.android.di;

import android.content.SharedPreferences;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.KibanaExoTracker;
import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.analytics.KibanaQueue;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccountSyncQueue;
import com.calrorix.android.interactor.GetCurrentTime;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetEvents;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.interactor.GetSearchables;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetSubtitles;
import com.calrorix.android.interactor.GetVideoPrerolls;
import com.calrorix.android.interactor.ParseRatings;
import com.calrorix.android.interactor.ParseVideoPreroll;
import com.calrorix.android.interactor.StoreAccount;
import com.calrorix.android.interactor.StoreFavorites_Factory;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.StoreMyList_Factory;
import com.calrorix.android.interactor.StorePersistentEntities;
import com.calrorix.android.interactor.StoreVideoPrerolls;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.interactor.UpdateBored;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LicenseHelper;
import com.calrorix.android.utility.MediaSourceProvider;
import com.calrorix.android.utility.OverflowUtil;
import com.calrorix.android.utility.SystemInfoHelper;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.view.account.AuthorizationFlowDelegate;
import com.calrorix.android.view.feedback.FeedbackPresenter;
import com.calrorix.android.view.home.discover.DiscoverBinderProvider;
import com.calrorix.android.view.home.discover.HomeDiscoverPresenter;
import com.calrorix.android.view.home.myted.HomeMyTalksPresenter;
import com.calrorix.android.view.home.podcasts.HomePodcastsPresenter;
import com.calrorix.android.view.home.surpriseme.HomeSurpriseMePresenter;
import com.calrorix.android.view.home.talks.HomeTalksPresenter;
import com.calrorix.android.view.playlists.PlaylistsPresenter;
import com.calrorix.android.view.rating.RateSheetPresenter;
import com.calrorix.android.view.search.GetRecommendedItems;
import com.calrorix.android.view.search.SimpleTalkListPresenter;
import com.calrorix.android.view.search.languages.LanguagesListFactory;
import com.calrorix.android.view.search.languages.LanguagesPresenter;
import com.calrorix.android.view.search.speakers.SpeakerListFactory;
import com.calrorix.android.view.search.speakers.SpeakersPresenter;
import com.calrorix.android.view.search.tags.TagsListFactory;
import com.calrorix.android.view.search.tags.TagsPresenter;
import com.calrorix.android.view.settings.SettingsPresenter;
import com.calrorix.android.view.settings.licenses.LicensesPresenter;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsPresenter;
import com.calrorix.android.view.surpriseme.SurpriseMeTimePresenter;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import com.calrorix.android.view.video.RecentPresenter;
import com.calrorix.android.view.video.UpNextPresenter;
import com.calrorix.android.view.video.VideoPresenter;
import com.calrorix.android.view.widget.betterrecycler.CommonBindersProvider;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Each private get* method below builds a new object on every call; only the Provider fields can
 * hand back a shared instance, and whether they do depends on how each one was created. So two
 * consumers built by separate get* calls never share an object made by those helpers.
 */
public final class DaggerAppComponent implements AppComponent {
    private Provider<GetFavorites> getFavoritesProvider;

    private Provider<GetHistory> getHistoryProvider;

    private Provider<StoreHistory> storeHistoryProvider;

    /**
     * Held as the factory type rather than Provider, but it is passed to DoubleCheck.lazy, so it
     * must stay usable as a Provider of StoreFavorites.
     */
    private StoreFavorites_Factory storeFavoritesProvider;

    private Provider<GetDatabase> getDatabaseProvider;

    private Provider<SvgCache> svgCacheProvider;

    private Provider<GetMyList> getMyListProvider;

    private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

    private Provider<UserDataStore> providesUserDataStoreProvider;

    private Provider<GetPodcasts> getPodcastsProvider;

    private Provider<DownloadTracker> downloadTrackerProvider;

    private Provider<UserAgentProvider> userAgentProvider;

    private Provider<KibanaQueue> kibanaQueueProvider;

    private Provider<ObjectMapper> provideObjectMapperProvider;

    private Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

    private Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

    private Provider<StaticConfiguration> staticConfigurationProvider;

    private Provider<PlaybackTracker> providesPlaybackTrackerProvider;

    private Provider<Handler> providesHandlerProvider;

    private Provider<HeadsetManager> headsetManagerProvider;

    private Provider<Picasso> providePicassoProvider;

    /**
     * Kept as a factory for the same reason as storeFavoritesProvider: UpdateAccount receives it
     * only through DoubleCheck.lazy.
     */
    private StoreMyList_Factory storeMyListProvider;

    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    private Provider<Tracker> providesTrackerProvider;

    /**
     * Every context lookup below reads this module, so it must be set before any get* method runs,
     * or those calls have no module to read from.
     */
    private AppModule appModule;

    private Provider<StorePersistentEntities> storePersistentEntitiesProvider;

    private StoreAccount getStoreAccount() {
      return new StoreAccount(AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }

    private UpdateAccount getUpdateAccount() {
      // The StoreFavorites, favorites, history and my-list dependencies are wrapped in
      // DoubleCheck.lazy, so none of them is fetched until UpdateAccount first calls get() on its
      // Lazy. Each Lazy then caches its first result. The parse, account and sync-queue arguments,
      // by contrast, are built right away on every call.
      return new UpdateAccount(getParseProfile(), getGetAccount(), DoubleCheck.lazy(storeFavoritesProvider), getStoreAccount(), getStoreAccountSyncQueue(), DoubleCheck.lazy(getFavoritesProvider), DoubleCheck.lazy(getHistoryProvider), DoubleCheck.lazy(storeHistoryProvider), DoubleCheck.lazy(getMyListProvider), DoubleCheck.lazy(storeMyListProvider));
    }

    private GetSubtitles getGetSubtitles() {
      return new GetSubtitles(getDatabaseProvider.get());
    }
    
    private ParseVideoPreroll getParseVideoPreroll() {
      return new ParseVideoPreroll(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), getUrlToJsonNodeFunc());
    }

    private StoreVideoPrerolls getStoreVideoPrerolls() {
      return new StoreVideoPrerolls(getDatabaseProvider.get());
    }

    private GetVideoPrerolls getGetVideoPrerolls() {
      // Every call creates a fresh ParseVideoPreroll and StoreVideoPrerolls. The database handle
      // comes from the shared provider.
      return new GetVideoPrerolls(getDatabaseProvider.get(), getParseVideoPreroll(), getStoreVideoPrerolls());
    }

    private VideoPresenter getVideoPresenter() {
      // Arguments are positional and must follow the VideoPresenter constructor order exactly.
      // Some dependencies are built fresh for this presenter (subtitles and video prerolls), while
      // the rest come from provider fields.
      return new VideoPresenter(storeHistoryProvider.get(), getLeanplumHelper(), providesTrackerProvider.get(), getGetLanguages(), getStoreLanguages(), getGetSubtitles(), providePicassoProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), progressChangeDelegateProvider.get(), providesPlaybackTrackerProvider.get(), providesHandlerProvider.get(), providesUserDataStoreProvider.get(), getHistoryProvider.get(), getGetTalks(), getGetVideoPrerolls(), headsetManagerProvider.get(), downloadTrackerProvider.get());
    }

    private StoreMyList getStoreMyList() {
      // Unlike the storeMyListProvider field, this builds StoreMyList eagerly, with a new sync
      // queue on each call.
      return new StoreMyList(storePersistentEntitiesProvider.get(), getMyListProvider.get(), getStoreAccountSyncQueue());
    }

    private GetDownloads getGetDownloads() {
      // GetDownloads gets its own talks and playlists objects from the helpers. Those are separate
      // from any instances a caller obtains through another getGetTalks or getGetPlaylists call.
      return new GetDownloads(getDatabaseProvider.get(), getGetTalks(), getGetPlaylists(), getRadioHourEpisodesProvider.get(), getPodcastsProvider.get());
    }

    private RecentPresenter getRecentPresenter() {
      // StoreMyList, StoreFavorites and DownloadController are built new for this presenter alone.
      // The same holds for the home, playlist, up-next and search presenters below.
      return new RecentPresenter(getHistoryProvider.get(), svgCacheProvider.get(), getStoreMyList(), providesTrackerProvider.get(), storeHistoryProvider.get(), getStoreFavorites(), getDownloadController(), getLeanplumHelper());
    }

    private MediaSourceProvider getMediaSourceProvider() {
      return new MediaSourceProvider(userAgentProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), downloadTrackerProvider.get());
    }

    private KibanaHelper getKibanaHelper() {
      return new KibanaHelper(provideObjectMapperProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), kibanaQueueProvider.get());
    }


    private KibanaExoTracker getKibanaExoTracker() {
      return new KibanaExoTracker(getKibanaHelper(), downloadTrackerProvider.get());
    }

    private HomeTalksPresenter getHomeTalksPresenter() {
      return new HomeTalksPresenter(getStoreMyList(), providesTrackerProvider.get(), storeHistoryProvider.get(), getStoreFavorites(), getDownloadController(), getLeanplumHelper());
    }

    private HomeMyTalksPresenter getHomeMyTalksPresenter() {
      // getGetDownloads also calls getGetTalks and getGetPlaylists internally, so this one
      // presenter gets two talks objects and two playlists objects. One pair is held directly and
      // the other pair sits inside GetDownloads.
      return new HomeMyTalksPresenter(getGetAccount(), getMyListProvider.get(), getFavoritesProvider.get(), getGetDownloads(), getHistoryProvider.get(), providesUserDataStoreProvider.get(), getGetTalks(), getGetPlaylists(), getRadioHourEpisodesProvider.get(), getPodcastsProvider.get(), downloadTrackerProvider.get());
    }

    private HomePodcastsPresenter getHomePodcastsPresenter() {
      return new HomePodcastsPresenter(AppModule_ProvideContextFactory.proxyProvideContext(appModule), getPodcastsProvider.get());
    }

    private GetRatings getGetRatings() {
      return new GetRatings(getDatabaseProvider.get(), getUpdateDatabase(), AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }

    private HomeSurpriseMePresenter getHomeSurpriseMePresenter() {
      return new HomeSurpriseMePresenter(getGetRatings());
    }

    private SettingsPresenter getSettingsPresenter() {
      return new SettingsPresenter(getGetLanguages(), storeHistoryProvider.get(), getStoreLanguages(), getDatabaseProvider.get(), getUpdateDatabase(), foregroundUpdateManagerProvider.get(), providesUserDataStoreProvider.get());
    }

    private LicenseHelper getLicenseHelper() {
      return new LicenseHelper(AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }

    private LicensesPresenter getLicensesPresenter() {
      return new LicensesPresenter(getLicenseHelper());
    }

    private SystemInfoHelper getSystemInfoHelper() {
      return new SystemInfoHelper(AppModule_ProvideContextFactory.proxyProvideContext(appModule), provideSharedPreferencesProvider.get(), providesUserDataStoreProvider.get(), getGetAccount());
    }

    private FeedbackPresenter getFeedbackPresenter() {
      return new FeedbackPresenter(getSystemInfoHelper());
    }

    private GetSpeakers getGetSpeakers() {
      return new GetSpeakers(getDatabaseProvider.get());
    }

    private SpeakersPresenter getSpeakersPresenter() {
      return new SpeakersPresenter(getGetSpeakers(), new SpeakerListFactory());
    }

    private OverflowUtil getOverflowUtil() {
      return new OverflowUtil(AppModule_ProvideContextFactory.proxyProvideContext(appModule), providesTrackerProvider.get(), getUpdateAccount());
    }

    private LanguagesPresenter getLanguagesPresenter() {
      return new LanguagesPresenter(getGetLanguages(), new LanguagesListFactory());
    }

    private SurpriseMeTimePresenter getSurpriseMeTimePresenter() {
      return new SurpriseMeTimePresenter(getGetRatings(), providesTrackerProvider.get());
    }

    private PostRequestToJsonNodeFunc getPostRequestToJsonNodeFunc() {
      return new PostRequestToJsonNodeFunc(provideObjectMapperProvider.get(), provideOkHttpClientProvider.get());
    }
    
    private ParseRatings getParseRatings() {
      // ParseRatings receives both a URL-to-JSON function and a POST-to-JSON function. The POST
      // function is built fresh here around the shared ObjectMapper and OkHttpClient.
      return new ParseRatings(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), getUrlToJsonNodeFunc(), getPostRequestToJsonNodeFunc());
    }

    private RateSheetPresenter getRateSheetPresenter() {
      // getGetRatings is called once here and again inside nothing else, so this presenter holds
      // the only GetRatings it uses. HomeSurpriseMePresenter and SurpriseMeTimePresenter each get
      // their own.
      return new RateSheetPresenter(getGetRatings(), getParseRatings(), providesTrackerProvider.get());
    }

    private GetEvents getGetEvents() {
      return new GetEvents(getDatabaseProvider.get(), getGetTalks());
    }

    private SimpleTalkListPresenter getSimpleTalkListPresenter() {
      return new SimpleTalkListPresenter(getGetTalks(), getGetSpeakers(), getGetEvents(), getGetLanguages(), getStoreMyList(), providesTrackerProvider.get(), getGetTags(), storeHistoryProvider.get(), getStoreFavorites(), getDownloadController(), getLeanplumHelper(), providesUserDataStoreProvider.get());
    }

    private TagsPresenter getTagsPresenter() {
      return new TagsPresenter(getGetTags(), new TagsListFactory());
    }

    private UpdateBored getUpdateBored() {
      return new UpdateBored(getGetTalks(), AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }

    private GetAccountSyncQueue getGetAccountSyncQueue() {
      return new GetAccountSyncQueue(AppModule_ProvideContextFactory.proxyProvideContext(appModule), provideObjectMapperProvider.get(), provideOkHttpClientProvider.get());
    }

    private AuthorizationFlowDelegate getAuthorizationFlowDelegate() {
      // Takes the account server configuration straight from the module, not from a provider
      // field, so it is read again on every call. The sync queue and profile parser are also new
      // per call.
      return new AuthorizationFlowDelegate(AppModule_ProvideAccountServerConfigurationFactory.proxyProvideAccountServerConfiguration(appModule), provideOkHttpClientProvider.get(), provideObjectMapperProvider.get(), getGetAccountSyncQueue(), getParseProfile());
    }

    private GetCurrentTime getGetCurrentTime() {
      return new GetCurrentTime(AppModule_ProvideContextFactory.proxyProvideContext(appModule), getUrlToJsonNodeFunc());
    }

    private SubtitleSettingsPresenter getSubtitleSettingsPresenter() {
      return new SubtitleSettingsPresenter(getGetLanguages(), getStoreLanguages(), providesUserDataStoreProvider.get(), providesTrackerProvider.get());
    }

    private DiscoverBinderProvider getDiscoverBinderProvider() {
      // CommonBindersProvider is created directly with no dependencies, so each
      // DiscoverBinderProvider owns a separate one.
      return new DiscoverBinderProvider(svgCacheProvider.get(), getMyListProvider.get(), new CommonBindersProvider());
    }

    private GetRecommendedItems getGetRecommendedItems() {
      return new GetRecommendedItems(AppModule_ProvideContextFactory.proxyProvideContext(appModule), getGetSpeakers(), getGetLanguages(), getGetTags());
    }

    private GetSearchables getGetSearchables() {
      return new GetSearchables(getGetPlaylists(), getGetSpeakers(), getGetTalks(), getGetTags(), getGetEvents());
    }

    private HomeDiscoverPresenter getHomeDiscoverPresenter() {
      // This presenter triggers many nested builds. getGetSearchables alone calls the playlists,
      // speakers, talks, tags and events helpers, and getGetEvents calls getGetTalks again.
      return new HomeDiscoverPresenter(getGetPlaylists(), getGetRecommendedItems(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), getStoreMyList(), providesTrackerProvider.get(), getStoreFavorites(), storeHistoryProvider.get(), getDownloadController(), getLeanplumHelper(), getGetSearchables(), providesUserDataStoreProvider.get(), svgCacheProvider.get());
    }

    private PlaylistsPresenter getPlaylistsPresenter() {
      return new PlaylistsPresenter(getGetPlaylists(), getStoreMyList(), providesTrackerProvider.get(), getStoreFavorites(), storeHistoryProvider.get(), getDownloadController(), getLeanplumHelper());
    }

    private UpNextPresenter getUpNextPresenter() {
      return new UpNextPresenter(svgCacheProvider.get(), getStoreMyList(), providesTrackerProvider.get(), storeHistoryProvider.get(), getStoreFavorites(), getDownloadController(), getLeanplumHelper());
    }

    private DownloadController getDownloadController() {
      // One call fans out into several builds. It creates an UpdateDownloads, which creates a
      // GetDownloads. It also calls getGetPlaylists three times in all: here, in UpdateDownloads
      // and in GetDownloads. So it yields three separate playlists objects per controller.
      return new DownloadController(userAgentProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), downloadTrackerProvider.get(), providesTrackerProvider.get(), getUpdateDownloads(), getGetPlaylists());
    }

    private UpdateDownloads getUpdateDownloads(){
      // The database, episodes, podcasts and ObjectMapper come from provider fields. GetDownloads,
      // GetTalks and GetPlaylists are built new here, so they are not the ones held by the
      // DownloadController that requested this object.
      return new UpdateDownloads(getDatabaseProvider.get(), getGetDownloads(), getGetTalks(), getGetPlaylists(), getRadioHourEpisodesProvider.get(), getPodcastsProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), provideObjectMapperProvider.get());
    }
  }
