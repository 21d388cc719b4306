/*
 * Fills every @Inject field of a LicenseDetailActivity from a fixed set of providers. The
 * constructor stores twenty-one providers, and the static create factory forwards to it in the
 * same order. injectMembers then asks each provider for a value. It first hands nineteen values to
 * BaseActivity_MembersInjector's static setters for the superclass fields, and afterwards writes
 * the activity's own five fields directly. The static inject methods each set one activity field,
 * for callers that inject fields one at a time.
 */
package com.calrorix.android.view.settings.licenses;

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
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LicenseDetailActivity_MembersInjector implements MembersInjector<LicenseDetailActivity> {
  /**
   * Providers are stored instead of values, so nothing is obtained at construction, and each
   * injectMembers call asks every provider again.
   */
  private final Provider<SvgCache> svgCacheProvider;

  /**
   * Used only for the base class; the activity itself has no handler field.
   */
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

  /**
   * Holds a Provider of CastContextProvider; its value goes to both BaseActivity and the
   * activity's own field.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * The presenter and toolbar helper providers feed only the activity's own fields; BaseActivity
   * receives nothing from them.
   */
  private final Provider<LicenseDetailPresenter> presenterProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  /**
   * Every parameter has a different type, so passing arguments in the wrong order fails to compile
   * instead of wiring one dependency into another field.
   */
  public LicenseDetailActivity_MembersInjector(
      Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider,
      Provider<Tracker> trackerProvider,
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
      Provider<LicenseDetailPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    // Only references are kept here; no provider's get() runs during construction.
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
  }

  /**
   * Takes the same parameters in the same order as the constructor. The result is typed as the
   * MembersInjector interface, so callers see only injectMembers.
   */
  public static MembersInjector<LicenseDetailActivity> create(
      Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider,
      Provider<Tracker> trackerProvider,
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
      Provider<LicenseDetailPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    return new LicenseDetailActivity_MembersInjector(
        svgCacheProvider,
        handlerProvider,
        trackerProvider,
        getTalksProvider,
        storeHistoryProvider,
        getHistoryProvider,
        progressChangeDelegateProvider,
        userDataStoreProvider,
        playbackTrackerProvider,
        comScoreHelperProvider,
        leanplumDelegateProvider,
        getAccountProvider,
        foregroundUpdateManagerProvider,
        getLanguagesProvider,
        castContextProvider,
        headsetManagerProvider,
        chromecastMediaCacheProvider,
        staticConfigurationProvider,
        downloadTrackerProvider,
        presenterProvider,
        toolbarHelperProvider);
  }

  @Override
  public void injectMembers(LicenseDetailActivity instance) {
    // Base-class fields are set through BaseActivity_MembersInjector's static setters rather than
    // assigned here.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, userDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, playbackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, leanplumDelegateProvider.get());
    BaseActivity_MembersInjector.injectGetAccount(instance, getAccountProvider.get());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getLanguagesProvider.get());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // svgCache, tracker and castContextProvider were already fetched above for the base class, and
    // get() is called a second time for the activity's own fields. Both therefore hold the same
    // object only if the binding returns the same instance on each call, as a scoped Dagger
    // binding does.
    instance.svgCache = svgCacheProvider.get();
    // LicenseDetailPresenter_Factory.get builds a new presenter per call, so when that factory is
    // the provider each activity gets its own presenter.
    instance.presenter = presenterProvider.get();
    instance.tracker = trackerProvider.get();
    instance.toolbarHelper = toolbarHelperProvider.get();
    instance.castContextProvider = castContextProvider.get();
  }

  /**
   * Sets only the activity's own svgCache; the base-class field is left as it was.
   */
  public static void injectSvgCache(LicenseDetailActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  /**
   * Only stores the presenter; attach happens later, in the activity's onCreate.
   */
  public static void injectPresenter(
      LicenseDetailActivity instance, LicenseDetailPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Sets only the activity's tracker, not the base-class one filled through
   * BaseActivity_MembersInjector.
   */
  public static void injectTracker(
      LicenseDetailActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectToolbarHelper(
      LicenseDetailActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  /**
   * Sets only the activity's own field; BaseActivity's field is untouched.
   */
  public static void injectCastContextProvider(
      LicenseDetailActivity instance, CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }
}
