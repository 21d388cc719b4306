/*
 * Fills the dependency fields of a BaseActivity from nineteen javax.inject Providers. The
 * constructor or create() only stores the Providers, and nothing is resolved until injectMembers
 * runs. That method calls get() on each Provider in a fixed order and passes the result to a
 * matching public static inject* method, which assigns one field. Those static methods take the
 * activity as a parameter and use no state of this class, so other injectors, such as the one for
 * BaseBottomSheetActivity, call them directly to fill the same inherited fields. The BaseActivity
 * fields they assign must not be private, or these assignments would not compile.
 */
package com.calrorix.android.view;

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
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but its final Providers, so one instance can inject any number of activities, and
 * each call reads every Provider again.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Each Provider field is set once in the constructor and never reassigned. A null Provider is
   * not checked here and only fails, with a NullPointerException, when injectMembers calls get()
   * on it.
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

  /**
   * The name castContextProvider refers to the javax.inject Provider of a CastContextProvider.
   * Calling castContextProvider.get() yields the CastContextProvider object itself, which is what
   * the activity receives.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * The parameter order matches create() and the order in which injectMembers assigns fields.
   * Every parameter has a different type argument, so passing Providers in the wrong order fails
   * to compile instead of wiring the wrong dependency.
   */
  public BaseActivity_MembersInjector(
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
      Provider<DownloadTracker> downloadTrackerProvider) {
    // These are plain assignments. No Provider is invoked during construction, so building the
    // injector creates none of the dependencies.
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
  }

  /**
   * A static factory with the same parameter list as the constructor. It returns the
   * MembersInjector interface type, so callers never depend on this concrete class.
   */
  public static MembersInjector<BaseActivity> create(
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
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new BaseActivity_MembersInjector(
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
        downloadTrackerProvider);
  }

  /**
   * Every call fetches values again through get(). Whether the activity gets a new or a shared
   * object therefore depends on how each Provider is bound, not on this class. Fields are written
   * in declaration order. If one get() throws, the fields before it stay assigned and the later
   * ones keep their previous values.
   */
  @Override
  public void injectMembers(BaseActivity instance) {
    // The instance is not null-checked. A null activity throws a NullPointerException inside
    // injectSvgCache, after svgCacheProvider.get() has already run.
    injectSvgCache(instance, svgCacheProvider.get());
    injectHandler(instance, handlerProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectGetTalks(instance, getTalksProvider.get());
    injectStoreHistory(instance, storeHistoryProvider.get());
    injectGetHistory(instance, getHistoryProvider.get());
    injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectPlaybackTracker(instance, playbackTrackerProvider.get());
    injectComScoreHelper(instance, comScoreHelperProvider.get());
    injectLeanplumDelegate(instance, leanplumDelegateProvider.get());
    injectGetAccount(instance, getAccountProvider.get());
    injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    injectGetLanguages(instance, getLanguagesProvider.get());
    // The resolved CastContextProvider is stored as it is. No method of it is called during
    // injection.
    injectCastContextProvider(instance, castContextProvider.get());
    injectHeadsetManager(instance, headsetManagerProvider.get());
    injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    injectStaticConfiguration(instance, staticConfigurationProvider.get());
    injectDownloadTracker(instance, downloadTrackerProvider.get());
  }

  /**
   * Each inject* helper is a single field assignment with no null check. Passing null clears the
   * field, and calling a helper twice keeps the last value. Because the helpers are public and
   * static, a subclass's injector can fill these inherited fields without holding an instance of
   * this class.
   */
  public static void injectSvgCache(BaseActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectHandler(BaseActivity instance, Handler handler) {
    instance.handler = handler;
  }

  public static void injectTracker(BaseActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectGetTalks(BaseActivity instance, GetTalks getTalks) {
    instance.getTalks = getTalks;
  }

  public static void injectStoreHistory(BaseActivity instance, StoreHistory storeHistory) {
    instance.storeHistory = storeHistory;
  }

  public static void injectGetHistory(BaseActivity instance, GetHistory getHistory) {
    instance.getHistory = getHistory;
  }

  public static void injectProgressChangeDelegate(BaseActivity instance,
      ProgressChangeDelegate progressChangeDelegate) {
    instance.progressChangeDelegate = progressChangeDelegate;
  }

  public static void injectUserDataStore(BaseActivity instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  public static void injectPlaybackTracker(BaseActivity instance, PlaybackTracker playbackTracker) {
    instance.playbackTracker = playbackTracker;
  }

  public static void injectComScoreHelper(BaseActivity instance, ComScoreHelper comScoreHelper) {
    instance.comScoreHelper = comScoreHelper;
  }

  public static void injectLeanplumDelegate(BaseActivity instance,
      LeanplumDelegate leanplumDelegate) {
    instance.leanplumDelegate = leanplumDelegate;
  }

  public static void injectGetAccount(BaseActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  public static void injectForegroundUpdateManager(BaseActivity instance,
      ForegroundUpdateManager foregroundUpdateManager) {
    instance.foregroundUpdateManager = foregroundUpdateManager;
  }

  public static void injectGetLanguages(BaseActivity instance, GetLanguages getLanguages) {
    instance.getLanguages = getLanguages;
  }

  /**
   * Assigns the CastContextProvider object itself, not a javax.inject Provider. The activity field
   * and the parameter share the name castContextProvider with this class's Provider field.
   */
  public static void injectCastContextProvider(BaseActivity instance,
      CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }

  public static void injectHeadsetManager(BaseActivity instance,
      HeadsetManager headsetManager) {
    instance.headsetManager = headsetManager;
  }

  public static void injectChromecastMediaCache(BaseActivity instance,
      ChromecastMediaCache chromecastMediaCache) {
    instance.chromecastMediaCache = chromecastMediaCache;
  }

  public static void injectStaticConfiguration(BaseActivity instance,
      StaticConfiguration staticConfiguration) {
    instance.staticConfiguration = staticConfiguration;
  }

  public static void injectDownloadTracker(BaseActivity instance, DownloadTracker downloadTracker) {
    // This is the last step of injectMembers. Once it returns, all nineteen fields hold the values
    // returned by their Providers.
    instance.downloadTracker = downloadTracker;
  }
}
