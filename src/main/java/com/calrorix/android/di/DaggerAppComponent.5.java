package com.calrorix.android.di;

import android.content.SharedPreferences;
import android.os.Handler;
import com.squareup.picasso.Picasso;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.ReferenceApplication_MembersInjector;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreTalkLanguages;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.CompatibilityUtil;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.NotificationCustomizer;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomeActivity_MembersInjector;
import com.calrorix.android.view.home.myted.HomeMyTedFragment;
import com.calrorix.android.view.home.myted.HomeMyTedFragment_MembersInjector;
import com.calrorix.android.view.home.podcasts.HomePodcastsFragment;
import com.calrorix.android.view.home.podcasts.HomePodcastsFragment_MembersInjector;
import com.calrorix.android.view.home.surpriseme.HomeSurpriseMeFragment;
import com.calrorix.android.view.home.surpriseme.HomeSurpriseMeFragment_MembersInjector;
import com.calrorix.android.view.home.talks.HomeTalksFragment;
import com.calrorix.android.view.home.talks.HomeTalksFragment_MembersInjector;
import com.calrorix.android.view.splash.SplashActivity;
import com.calrorix.android.view.splash.SplashActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import com.calrorix.android.view.video.VideoActivity;
import com.calrorix.android.view.video.VideoActivity_MembersInjector;
import com.calrorix.android.view.video.ads.AdPersistence;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent;

import javax.inject.Provider;

/**
 * Generated component that wires up dependencies, including member injection for the
 * application, splash, home, video and home fragment classes.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * The provider fields are not final and are assigned outside the inject methods. Every inject
   * method dereferences them, so each one must be set before the first injection, or that call
   * throws NullPointerException.
   */
  private Provider<AdPersistence> adPersistenceProvider;

  /**
   * Used directly rather than through a provider, so injectSplashActivity needs it set even if
   * every provider field is already in place.
   */
  private AppModule appModule;

  private Provider<BackgroundUtil> backgroundUtilProvider;

  private Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private Provider<ComScoreHelper> comScoreHelperProvider;

  private Provider<CompatibilityUtil> compatibilityUtilProvider;

  private Provider<ConnectivityReceiver> connectivityReceiverProvider;

  private Provider<DownloadTracker> downloadTrackerProvider;

  private Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private Provider<GetDaiEnabled> getDaiEnabledProvider;

  private Provider<GetDatabase> getDatabaseProvider;

  private Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private Provider<GetHistory> getHistoryProvider;

  private Provider<GetMyList> getMyListProvider;

  private Provider<GetPodcasts> getPodcastsProvider;

  private Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

  private Provider<HeadsetManager> headsetManagerProvider;

  private Provider<NetworkManager> networkManagerProvider;

  private Provider<NotificationCustomizer> notificationCustomizerProvider;

  private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<CastContextProvider> providesCastContextProvider;

  private Provider<Handler> providesHandlerProvider;

  private Provider<PlaybackTracker> providesPlaybackTrackerProvider;

  private Provider<Tracker> providesTrackerProvider;

  private Provider<UserDataStore> providesUserDataStoreProvider;

  private Provider<SecondaryTextComponent> secondaryTextComponentProvider;

  private Provider<StaticConfiguration> staticConfigurationProvider;

  private Provider<StoreHistory> storeHistoryProvider;

  private Provider<SvgCache> svgCacheProvider;

  private Provider<UserAgentProvider> userAgentProvider;

  /**
   * Fills fields on an instance that already exists and returns that same object; nothing is
   * constructed here. Each provider.get() is a separate call, so the application shares an object
   * with the activities only if that provider returns the same one each time.
   */
  private ReferenceApplication injectReferenceApplication(ReferenceApplication instance) {
    ReferenceApplication_MembersInjector.injectPreferences(instance, provideSharedPreferencesProvider.get());
    ReferenceApplication_MembersInjector.injectNetworkManager(instance, networkManagerProvider.get());
    ReferenceApplication_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    ReferenceApplication_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    ReferenceApplication_MembersInjector.injectNotificationCustomizer(instance, notificationCustomizerProvider.get());
    ReferenceApplication_MembersInjector.injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
    ReferenceApplication_MembersInjector.injectBackgroundUtil(instance, backgroundUtilProvider.get());
    ReferenceApplication_MembersInjector.injectConnectivityReceiver(instance, connectivityReceiverProvider.get());
    ReferenceApplication_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    ReferenceApplication_MembersInjector.injectStoreLanguages(instance, getStoreLanguages());
    ReferenceApplication_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    ReferenceApplication_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    return instance;
  }

  /**
   * BaseActivity fields are written first, then the splash fields. The writes run in the listed
   * order, so any field set by both injectors keeps the value from the later line. The tracker and
   * the user data store are each fetched twice here, once for the base class and once for the
   * splash class.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    // A new delegate is created on every injection. Each activity instance gets its own delegate,
    // never one shared with other activities.
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    SplashActivity_MembersInjector.injectPresenter(instance, getSplashPresenter());
    SplashActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    // The context is read from appModule on each injection instead of being cached in a field of
    // this component.
    SplashActivity_MembersInjector.injectContext(instance, AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    SplashActivity_MembersInjector.injectPreferences(instance, provideSharedPreferencesProvider.get());
    SplashActivity_MembersInjector.injectStoreLanguages(instance, getStoreLanguages());
    SplashActivity_MembersInjector.injectStoreFavorites(instance, getStoreFavorites());
    SplashActivity_MembersInjector.injectRedirectDeepLinkDestinationFactory(instance, getRedirectDeepLinkDestinationFactory());
    SplashActivity_MembersInjector.injectDeepLinkDestinationToIntentFunc(instance, getDeepLinkDestinationToIntentFunc());
    SplashActivity_MembersInjector.injectDeepLinkValidatorFunc(instance, getDeepLinkValidatorFunc());
    SplashActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    SplashActivity_MembersInjector.injectUserAgentProvider(instance, userAgentProvider.get());
    SplashActivity_MembersInjector.injectCompatibilityUtil(instance, compatibilityUtilProvider.get());
    return instance;
  }

  /**
   * After the base fields, the home injector sets the svg cache, tracker, handler, account getter
   * and cast context again, each with a fresh provider call or helper call. getGetAccount() runs
   * twice, so the base field and the home field may hold different objects.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    // A fresh delegate is created here too, separate from those of the splash and video
    // activities.
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    HomeActivity_MembersInjector.injectPresenter(instance, getHomePresenter());
    HomeActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    HomeActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    HomeActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    HomeActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    HomeActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    HomeActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    HomeActivity_MembersInjector.injectSharedPreferences(instance, providesUserDataStoreProvider.get());
    return instance;
  }

  /**
   * The base fields are written first, then the video fields. getGetTalks() and getGetLanguages()
   * are each called twice, once for each injector, and the results are not reused. The two fields
   * of each pair may therefore hold different objects unless those helpers return a shared one.
   */
  private VideoActivity injectVideoActivity(VideoActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    // Each video activity gets its own delegate.
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    VideoActivity_MembersInjector.injectVideoPresenter(instance, getVideoPresenter());
    VideoActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    VideoActivity_MembersInjector.injectGetDynamicConfiguration(instance, getDynamicConfigurationProvider.get());
    VideoActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    VideoActivity_MembersInjector.injectGetPlaylists(instance, getGetPlaylists());
    // This is a second call to getGetLanguages(), not the object passed to the base injector.
    VideoActivity_MembersInjector.injectGetLanguage(instance, getGetLanguages());
    VideoActivity_MembersInjector.injectUpNextPresenter(instance, getUpNextPresenter());
    VideoActivity_MembersInjector.injectGetRadioHourEpisodes(instance, getRadioHourEpisodesProvider.get());
    VideoActivity_MembersInjector.injectGetPodcasts(instance, getPodcastsProvider.get());
    VideoActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    VideoActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    VideoActivity_MembersInjector.injectGetVideoPrerolls(instance, getGetVideoPrerolls());
    VideoActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    VideoActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    VideoActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    VideoActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferencesProvider.get());
    VideoActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    VideoActivity_MembersInjector.injectRecentPresenter(instance, getRecentPresenter());
    // A new helper is created for every video activity, never shared between instances.
    VideoActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    VideoActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    VideoActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    VideoActivity_MembersInjector.injectGetDownloads(instance, getGetDownloads());
    VideoActivity_MembersInjector.injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
    VideoActivity_MembersInjector.injectGetDatabase(instance, getDatabaseProvider.get());
    // This is constructed directly for each injection rather than taken from a provider, so every
    // video activity gets its own.
    VideoActivity_MembersInjector.injectStoreTalkLanguages(instance, new StoreTalkLanguages());
    VideoActivity_MembersInjector.injectMediaSourceProvider(instance, getMediaSourceProvider());
    VideoActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    VideoActivity_MembersInjector.injectKibanaExoTracker(instance, getKibanaExoTracker());
    VideoActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    VideoActivity_MembersInjector.injectConnectivityReceiver(instance, connectivityReceiverProvider.get());
    VideoActivity_MembersInjector.injectSecondaryTextComponent(instance, secondaryTextComponentProvider.get());
    VideoActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    VideoActivity_MembersInjector.injectAdPersistence(instance, adPersistenceProvider.get());
    VideoActivity_MembersInjector.injectGetDaiEnabled(instance, getDaiEnabledProvider.get());
    return instance;
  }

  /**
   * Fragments receive none of the BaseActivity fields. Only the members listed here are set, and
   * any other member must be supplied elsewhere.
   */
  private HomeTalksFragment injectHomeTalksFragment(HomeTalksFragment instance) {
    HomeTalksFragment_MembersInjector.injectPresenter(instance, getHomeTalksPresenter());
    HomeTalksFragment_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    HomeTalksFragment_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    HomeTalksFragment_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    HomeTalksFragment_MembersInjector.injectGetMyList(instance, getMyListProvider.get());
    return instance;
  }

  /**
   * The presenter comes from getHomeMyTalksPresenter(). The account getter and updater are fetched
   * by their own calls and are not taken from the hosting activity.
   */
  private HomeMyTedFragment injectHomeMyTedFragment(HomeMyTedFragment instance) {
    HomeMyTedFragment_MembersInjector.injectPresenter(instance, getHomeMyTalksPresenter());
    HomeMyTedFragment_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    HomeMyTedFragment_MembersInjector.injectGetAccount(instance, getGetAccount());
    HomeMyTedFragment_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    HomeMyTedFragment_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    return instance;
  }

  /**
   * The same Picasso provider that feeds the application is used here. The fragment and the
   * application get one object only if that provider returns the same one each time.
   */
  private HomePodcastsFragment injectHomePodcastsFragment(HomePodcastsFragment instance) {
    HomePodcastsFragment_MembersInjector.injectPresenter(instance, getHomePodcastsPresenter());
    HomePodcastsFragment_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    HomePodcastsFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * Only the presenter is set. No svg cache, tracker or other field is injected into this
   * fragment.
   */
  private HomeSurpriseMeFragment injectHomeSurpriseMeFragment(HomeSurpriseMeFragment instance) {
    HomeSurpriseMeFragment_MembersInjector.injectPresenter(instance, getHomeSurpriseMePresenter());
    return instance;
  }

}
