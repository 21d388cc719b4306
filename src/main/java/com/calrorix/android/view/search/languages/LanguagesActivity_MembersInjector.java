/*
 * Fills the injected fields of an existing LanguagesActivity for Dagger. The constructor and
 * create only store twenty-two providers, and injectMembers resolves them. It first writes the
 * nineteen fields owned by the base activity through BaseActivity_MembersInjector's static
 * setters. It then writes the seven fields the activity declares itself through the static setters
 * at the end of this class. Four dependencies (svgCache, tracker, getAccount and
 * castContextProvider) feed both sets, so their providers are asked twice per injection. The
 * static setters assign the activity's package-private fields directly, which works only because
 * this class shares the activity's package.
 */
package com.calrorix.android.view.search.languages;

import android.os.Handler;

import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.OverflowUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector: it receives an activity that already exists and populates
 * it rather than constructing one.
 */
public final class LanguagesActivity_MembersInjector implements MembersInjector<LanguagesActivity> {
  /**
   * Nineteen of these providers serve base-class fields. presenterProvider, toolbarHelperProvider
   * and overflowUtilProvider serve only this activity's own fields, and four providers serve both.
   */
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<Handler> handlerProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<GetHistory> getHistoryProvider;
  private final Provider<ProgressChangeDelegate> progressChangeDelegateProvider;
  private final Provider<UserDataStore> userDataStoreProvider;
  private final Provider<PlaybackTracker> playbackTrackerProvider;
  private final Provider<ComScoreHelper> comScoreHelperProvider;
  private final Provider<LeanplumDelegate> leanplumDelegateProvider;
  private final Provider<GetAccount> getAccountProvider;
  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<CastContextProvider> castContextProvider;
  private final Provider<HeadsetManager> headsetManagerProvider;
  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;
  private final Provider<LanguagesPresenter> presenterProvider;
  private final Provider<ToolbarHelper> toolbarHelperProvider;
  private final Provider<OverflowUtil> overflowUtilProvider;

  /**
   * Stores the providers without calling any, so nothing is created until injectMembers runs; null
   * providers are not checked here.
   */
  public LanguagesActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<LanguagesPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<OverflowUtil> overflowUtilProvider) {
    this.svgCacheProvider = svgCacheProvider;
    this.handlerProvider = handlerProvider;
    this.trackerProvider = trackerProvider;
    this.getTalksProvider = getTalksProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.getHistoryProvider = getHistoryProvider;
    this.progressChangeDelegateProvider = progressChangeDelegateProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.playbackTrackerProvider = playbackTrackerProvider;
    this.comScoreHelperProvider = comScoreHelperProvider;
    this.leanplumDelegateProvider = leanplumDelegateProvider;
    this.getAccountProvider = getAccountProvider;
    this.foregroundUpdateManagerProvider = foregroundUpdateManagerProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.castContextProvider = castContextProvider;
    this.headsetManagerProvider = headsetManagerProvider;
    this.chromecastMediaCacheProvider = chromecastMediaCacheProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
    this.presenterProvider = presenterProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.overflowUtilProvider = overflowUtilProvider;
  }

  /**
   * Returns the interface type, so callers depend only on injectMembers. Each parameter has a
   * distinct Provider type, so a mix-up in argument order fails to compile.
   */
  public static MembersInjector<LanguagesActivity> create(
      Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<LanguagesPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<OverflowUtil> overflowUtilProvider) {
    // Arguments pass straight through in constructor order, and no provider is resolved.
    return new LanguagesActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider,
        getTalksProvider, storeHistoryProvider, getHistoryProvider,
        progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider,
        comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider,
        foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider,
        headsetManagerProvider, chromecastMediaCacheProvider,
        staticConfigurationProvider, downloadTrackerProvider,
        presenterProvider,
        toolbarHelperProvider,
        overflowUtilProvider);
  }

  /**
   * Every call resolves all providers again, so injecting the same activity twice can replace its
   * fields with different objects if the providers do not reuse them.
   */
  @Override
  public void injectMembers(LanguagesActivity instance) {
    // Base-class fields are written before the activity's own, so the inherited state is already
    // in place when the subclass setters run.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance,
        progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, userDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, playbackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, leanplumDelegateProvider.get());
    BaseActivity_MembersInjector.injectGetAccount(instance, getAccountProvider.get());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance,
        foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getLanguagesProvider.get());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance,
        chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance,
        staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // The presenter is obtained from its provider only at this point, not when the injector is
    // built.
    injectPresenter(instance, presenterProvider.get());
    // svgCacheProvider is called a second time, for the activity's own svgCache field; whether
    // this field and the base field hold the same object depends on how the provider is scoped.
    injectSvgCache(instance, svgCacheProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    // A second lookup for getAccount as well; presentToolbarOverflow reads it to choose between
    // the login and logout items.
    injectGetAccount(instance, getAccountProvider.get());
    injectOverflowUtil(instance, overflowUtilProvider.get());
    // castContextProvider is likewise resolved again; the activity passes it to CastHelper in
    // onCreate.
    injectCastContextProvider(instance, castContextProvider.get());
  }

  /**
   * Each static setter is a plain field write with no null check, so one dependency can be set on
   * its own without the other providers.
   */
  public static void injectPresenter(LanguagesActivity instance, LanguagesPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Writes the svgCache that supplies the toolbar and overflow icons and is passed to the adapter.
   */
  public static void injectSvgCache(LanguagesActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  /**
   * Writes the activity's own tracker field, which it uses for screen views and menu events.
   */
  public static void injectTracker(LanguagesActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  /**
   * Writes the toolbarHelper that the back-navigation listener in setUpToolbar calls.
   */
  public static void injectToolbarHelper(LanguagesActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectGetAccount(LanguagesActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  /**
   * Writes the overflowUtil that handles the feedback, settings, login, logout and privacy-policy
   * menu actions.
   */
  public static void injectOverflowUtil(LanguagesActivity instance, OverflowUtil overflowUtil) {
    instance.overflowUtil = overflowUtil;
  }

  public static void injectCastContextProvider(LanguagesActivity instance,
      CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }
}
