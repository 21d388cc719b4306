package com.calrorix.android.di;

import android.os.Handler;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.home.myted.DownloadListPresenter_Factory;
import com.calrorix.android.view.home.myted.FavoriteListPresenter_Factory;
import com.calrorix.android.view.home.myted.HistoryListPresenter_Factory;
import com.calrorix.android.view.home.myted.MyTedPresenter_Factory;
import com.calrorix.android.view.home.myted.TalkListActivity;
import com.calrorix.android.view.home.myted.TalkListActivity_MembersInjector;
import com.calrorix.android.view.settings.AboutTedActivity;
import com.calrorix.android.view.settings.AboutTedActivity_MembersInjector;
import com.calrorix.android.view.settings.AboutTedPresenter;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.settings.SettingsActivity_MembersInjector;
import com.calrorix.android.view.settings.licenses.LicenseDetailActivity;
import com.calrorix.android.view.settings.licenses.LicenseDetailActivity_MembersInjector;
import com.calrorix.android.view.settings.licenses.LicenseDetailPresenter;
import com.calrorix.android.view.settings.licenses.LicensesActivity;
import com.calrorix.android.view.settings.licenses.LicensesActivity_MembersInjector;
import com.calrorix.android.view.settings.translation.TranslationCreditsActivity;
import com.calrorix.android.view.settings.translation.TranslationCreditsActivity_MembersInjector;
import com.calrorix.android.view.settings.translation.TranslationCreditsPresenter;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Wires the activities listed here by assigning their fields in place, reading each dependency
 * from a provider field or a factory method at the moment of injection.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Every provider and factory field must be assigned before any inject method runs; a null one
   * throws NullPointerException at its first get() or lazy() call.
   */
  private Provider<SvgCache> svgCacheProvider;

  private Provider<Handler> providesHandlerProvider;

  private Provider<Tracker> providesTrackerProvider;

  private Provider<StoreHistory> storeHistoryProvider;

  private Provider<GetHistory> getHistoryProvider;

  private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  private Provider<UserDataStore> providesUserDataStoreProvider;

  private Provider<PlaybackTracker> providesPlaybackTrackerProvider;

  private Provider<ComScoreHelper> comScoreHelperProvider;

  private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private Provider<CastContextProvider> providesCastContextProvider;

  private Provider<HeadsetManager> headsetManagerProvider;

  private Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private Provider<StaticConfiguration> staticConfigurationProvider;

  private Provider<DownloadTracker> downloadTrackerProvider;

  private Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  /**
   * These four are factories rather than Provider fields; they are only ever handed to
   * DoubleCheck.lazy, so no presenter is built while an activity is injected.
   */
  private DownloadListPresenter_Factory downloadListPresenterProvider;

  private HistoryListPresenter_Factory historyListPresenterProvider;

  private FavoriteListPresenter_Factory favoriteListPresenterProvider;

  private MyTedPresenter_Factory myTedPresenterProvider;

  /**
   * Base-class fields are filled first and TalkListActivity's own fields after. Each get() is a
   * separate call, so nothing in this method makes two fields share one object unless the provider
   * itself returns the same one.
   */
  private TalkListActivity injectTalkListActivity(TalkListActivity instance) {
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
    // A new LeanplumDelegate is made for every activity injected, so no two activities ever share
    // one through this component.
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // DoubleCheck.lazy builds the presenter on the first get() and returns that same presenter on
    // every later get() of this Lazy. Each activity gets its own Lazy, so a presenter is never
    // shared between two activity instances, and one whose tab is never opened is never built.
    TalkListActivity_MembersInjector.injectDownloadListPresenterLazy(instance, DoubleCheck.lazy(downloadListPresenterProvider));
    TalkListActivity_MembersInjector.injectHistoryListPresenterLazy(instance, DoubleCheck.lazy(historyListPresenterProvider));
    TalkListActivity_MembersInjector.injectFavoriteListPresenterLazy(instance, DoubleCheck.lazy(favoriteListPresenterProvider));
    TalkListActivity_MembersInjector.injectMyListListPresenterLazy(instance, DoubleCheck.lazy(myTedPresenterProvider));
    // TalkListActivity takes svgCache, tracker, castContextProvider and userDataStore again
    // through its own injector, even though the base class already received them above; removing
    // these calls leaves its own fields unset.
    TalkListActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    TalkListActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    // ToolbarHelper and IntentFactory are constructed directly, so each injection gets fresh
    // instances.
    TalkListActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    TalkListActivity_MembersInjector.injectIntentFactory(instance, new IntentFactory());
    TalkListActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    TalkListActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    // Returns the same object that was passed in, so a caller can inject and use it in one
    // expression.
    return instance;
  }

  /**
   * Same base-class sequence as injectTalkListActivity, then the SettingsActivity fields. The base
   * list must stay the same in every inject method, or one screen silently misses a dependency the
   * others have.
   */
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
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
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    SettingsActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    // getSettingsPresenter() runs once per injection, so the presenter is tied to this activity
    // instance rather than to the component.
    SettingsActivity_MembersInjector.injectPresenter(instance, getSettingsPresenter());
    SettingsActivity_MembersInjector.injectUserData(instance, providesUserDataStoreProvider.get());
    SettingsActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    SettingsActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SettingsActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    // SettingsActivity is the only activity here given the ExternalMediaStateCache.
    SettingsActivity_MembersInjector.injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
    // getGetLanguages() is called a second time here rather than reusing the value given to the
    // base class, so the two fields get whatever each call returns.
    SettingsActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    return instance;
  }

  /**
   * AboutTedActivity takes the base-class set followed by its presenter, svgCache, tracker and
   * toolbar helper; unlike the other settings screens, castContextProvider is set only through the
   * base injector.
   */
  private AboutTedActivity injectAboutTedActivity(AboutTedActivity instance) {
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
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // The presenter is constructed directly with no arguments, so each About screen gets its own
    // instance.
    AboutTedActivity_MembersInjector.injectPresenter(instance, new AboutTedPresenter());
    AboutTedActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    AboutTedActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    AboutTedActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    return instance;
  }

  /**
   * Same base-class sequence as the other activities, then the TranslationCreditsActivity fields.
   */
  private TranslationCreditsActivity injectTranslationCreditsActivity(
      TranslationCreditsActivity instance) {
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
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // Built with a plain constructor each time; no state carries over between two openings of this
    // screen through the component.
    TranslationCreditsActivity_MembersInjector.injectPresenter(instance, new TranslationCreditsPresenter());
    TranslationCreditsActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    TranslationCreditsActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    TranslationCreditsActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    TranslationCreditsActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }

  /**
   * Same base-class sequence as the other activities, then the LicensesActivity fields.
   */
  private LicensesActivity injectLicensesActivity(LicensesActivity instance) {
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
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // Unlike the About and translation-credits screens, this presenter comes from a component
    // method rather than a direct constructor call.
    LicensesActivity_MembersInjector.injectPresenter(instance, getLicensesPresenter());
    LicensesActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    LicensesActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    LicensesActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    LicensesActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }

  /**
   * Same base-class sequence as the other activities, then the LicenseDetailActivity fields; here
   * svgCache is set before the presenter, and since each call only assigns one field the order
   * between them has no effect.
   */
  private LicenseDetailActivity injectLicenseDetailActivity(LicenseDetailActivity instance) {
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
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    LicenseDetailActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    // A new presenter for each detail screen, so two open detail screens never share one.
    LicenseDetailActivity_MembersInjector.injectPresenter(instance, new LicenseDetailPresenter());
    LicenseDetailActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    LicenseDetailActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    LicenseDetailActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }

}
