package com.calrorix.android.di;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.BrowserActivity;
import com.calrorix.android.view.BrowserActivity_MembersInjector;
import com.calrorix.android.view.SurpriseMeTimeActivity;
import com.calrorix.android.view.SurpriseMeTimeActivity_MembersInjector;
import com.calrorix.android.view.account.AuthorizationActivity;
import com.calrorix.android.view.account.AuthorizationActivity_MembersInjector;
import com.calrorix.android.view.rating.RateBottomSheetActivity;
import com.calrorix.android.view.rating.RateBottomSheetActivity_MembersInjector;
import com.calrorix.android.view.search.SimpleTalkListActivity;
import com.calrorix.android.view.search.SimpleTalkListActivity_MembersInjector;
import com.calrorix.android.view.search.tags.TagsActivity;
import com.calrorix.android.view.search.tags.TagsActivity_MembersInjector;
import com.calrorix.android.view.splash.UpdaterService;
import com.calrorix.android.view.splash.UpdaterService_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import com.calrorix.android.view.widget.fastscroll.FastScrollBubble;
import com.calrorix.android.view.widget.fastscroll.FastScrollBubble_MembersInjector;

import javax.inject.Provider;

// Injects dependencies into the app's activities, services and views.
public final class DaggerAppComponent implements AppComponent {
  /**
   * Only injectAuthorizationActivity reads appModule, and it hands the module straight to a
   * factory method. It must be assigned before an AuthorizationActivity is injected.
   */
  private AppModule appModule;
  /**
   * Every inject method calls get() directly on these provider fields. All of them must be
   * assigned before the first injection, or the call throws a NullPointerException. Each field
   * injection makes its own get() call, so whether two fields end up sharing an object depends on
   * how that provider is bound.
   */
  private Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  private Provider<ComScoreHelper> comScoreHelperProvider;
  private Provider<DownloadTracker> downloadTrackerProvider;
  private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;
  private Provider<GetDatabase> getDatabaseProvider;
  private Provider<GetHistory> getHistoryProvider;
  private Provider<GetMyList> getMyListProvider;
  private Provider<HeadsetManager> headsetManagerProvider;
  private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;
  private Provider<ObjectMapper> provideObjectMapperProvider;
  private Provider<CastContextProvider> providesCastContextProvider;
  private Provider<Handler> providesHandlerProvider;
  private Provider<PlaybackTracker> providesPlaybackTrackerProvider;
  private Provider<Tracker> providesTrackerProvider;
  private Provider<UserDataStore> providesUserDataStoreProvider;
  private Provider<StaticConfiguration> staticConfigurationProvider;
  private Provider<StoreHistory> storeHistoryProvider;
  private Provider<SvgCache> svgCacheProvider;

  /**
   * UpdaterService is a service, not a BaseActivity, so it gets only its own five fields. Three of
   * them come from getter methods rather than provider fields.
   */
  private UpdaterService injectUpdaterService(UpdaterService instance) {
    UpdaterService_MembersInjector.injectGetDatabase(
        instance, getDatabaseProvider.get());
    UpdaterService_MembersInjector.injectUpdateDatabase(
        instance, getUpdateDatabase());
    UpdaterService_MembersInjector.injectUpdateBored(instance, getUpdateBored());
    UpdaterService_MembersInjector.injectStoreAccountSyncQueue(
        instance, getStoreAccountSyncQueue());
    UpdaterService_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    return instance;
  }

  /**
   * This is the full list of BaseActivity fields. Each subclass method below repeats this same
   * sequence instead of calling this method. A field added to BaseActivity has to be added here
   * and in every subclass method, or those activities keep it unset.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    // A new LeanplumDelegate is built on every injection, so no two activities ever share one.
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    return instance;
  }

  /**
   * The base activity fields are injected first, then BrowserActivity's own.
   * BrowserActivity_MembersInjector writes separate fields, so the base fields still have to be
   * filled here.
   */
  private BrowserActivity injectBrowserActivity(BrowserActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // Like LeanplumDelegate, the ToolbarHelper is built new for each activity.
    BrowserActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    // This fills the subclass's own svgCache field with a second get() call, separate from the
    // base class field filled above.
    BrowserActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    return instance;
  }

  /**
   * This injects the base fields, then the account server configuration, toolbar helper, svgCache
   * and ObjectMapper that only AuthorizationActivity takes.
   */
  private AuthorizationActivity injectAuthorizationActivity(
      AuthorizationActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // This value does not come through a provider field. It is read from appModule by the module's
    // factory on every injection, so appModule must be non-null at this point.
    AuthorizationActivity_MembersInjector.injectAccountServerConfiguration(
        instance, AppModule_ProvideAccountServerConfigurationFactory.proxyProvideAccountServerConfiguration(appModule));
    AuthorizationActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    AuthorizationActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    AuthorizationActivity_MembersInjector.injectObjectMapper(
        instance, provideObjectMapperProvider.get());
    return instance;
  }

  /**
   * FastScrollBubble is a view, not a BaseActivity, so the svgCache field is the only thing
   * injected.
   */
  private FastScrollBubble injectFastScrollBubble(FastScrollBubble instance) {
    FastScrollBubble_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    return instance;
  }

  /**
   * TagsActivity has its own tracker, getAccount and cast context fields besides the base ones.
   * Each is filled by a separate call, so both the base and subclass copies get set.
   */
  private TagsActivity injectTagsActivity(TagsActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // getTagsPresenter() is called once for each injected TagsActivity.
    TagsActivity_MembersInjector.injectPresenter(instance, getTagsPresenter());
    TagsActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    TagsActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    TagsActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    TagsActivity_MembersInjector.injectOverflowUtil(instance, getOverflowUtil());
    // getGetAccount() is called again here, not reused from the base injection above.
    TagsActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    TagsActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    return instance;
  }

  /**
   * Beyond the base fields, only the presenter is added.
   */
  private RateBottomSheetActivity injectRateBottomSheetActivity(
      RateBottomSheetActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // getRateSheetPresenter() is called once for each injected activity.
    RateBottomSheetActivity_MembersInjector.injectPresenter(instance, getRateSheetPresenter());
    return instance;
  }

  /**
   * This injects the base fields, then SimpleTalkListActivity's own. Its svgCache, tracker,
   * getLanguages and userDataStore fields are filled by separate calls from the base ones.
   */
  private SimpleTalkListActivity injectSimpleTalkListActivity(
      SimpleTalkListActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    SimpleTalkListActivity_MembersInjector.injectPresenter(
        instance, getSimpleTalkListPresenter());
    SimpleTalkListActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SimpleTalkListActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    // Of the methods shown, only SimpleTalkListActivity takes getMyListProvider.
    SimpleTalkListActivity_MembersInjector.injectGetMyList(
        instance, getMyListProvider.get());
    SimpleTalkListActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    SimpleTalkListActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SimpleTalkListActivity_MembersInjector.injectUserDataStore(
        instance, providesUserDataStoreProvider.get());
    return instance;
  }

  /**
   * This injects the base fields, then SurpriseMeTimeActivity's own, including its own svgCache,
   * getAccount and cast context fields.
   */
  private SurpriseMeTimeActivity injectSurpriseMeTimeActivity(
      SurpriseMeTimeActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    SurpriseMeTimeActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SurpriseMeTimeActivity_MembersInjector.injectPresenter(instance, getSurpriseMeTimePresenter());
    SurpriseMeTimeActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    // Of the methods shown, only SurpriseMeTimeActivity receives getUpdateAccount().
    SurpriseMeTimeActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    SurpriseMeTimeActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    SurpriseMeTimeActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    return instance;
  }
}
