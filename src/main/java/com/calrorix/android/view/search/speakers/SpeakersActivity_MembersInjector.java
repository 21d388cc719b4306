/*
 * Fills a SpeakersActivity's dependency fields from one javax.inject Provider per dependency,
 * following Dagger's MembersInjector contract. The constructor or create() stores the Providers.
 * Each call to injectMembers then asks every Provider for a value and writes it into the activity.
 * Inherited fields are written first, through BaseActivity_MembersInjector's static setters. Then
 * the activity's own fields are written through the static setters at the bottom of this class.
 * Those setters are public and static, so other code can set a single field without building an
 * injector.
 */
package com.calrorix.android.view.search.speakers;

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

public final class SpeakersActivity_MembersInjector
    implements MembersInjector<SpeakersActivity>{
  /**
   * Each Provider field is read on every injectMembers call, not once at construction, so a
   * Provider that returns new objects gives each injected activity its own instances.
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
   * Unlike its neighbours, this field's name has no extra suffix, because its value type is itself
   * named CastContextProvider; the field is still a Provider of that type.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Only the activity-level setter uses this Provider and the two below it;
   * BaseActivity_MembersInjector receives nothing from them.
   */
  private final Provider<SpeakersPresenter> presenterProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  private final Provider<OverflowUtil> overflowUtilProvider;

  /**
   * Parameters are assigned in the same order as the fields. Swapping two Providers of different
   * types would not compile, but nothing here checks for null, so a null Provider only fails with
   * a NullPointerException once injectMembers calls get() on it.
   */
  public SpeakersActivity_MembersInjector(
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
      Provider<SpeakersPresenter> presenterProvider,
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
   * Static entry point that passes its 22 Providers straight to the constructor in the same order.
   * It returns the result typed as the MembersInjector interface.
   */
  public static MembersInjector<SpeakersActivity> create(Provider<SvgCache> svgCacheProvider,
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
      Provider<SpeakersPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<OverflowUtil> overflowUtilProvider) {
    return new SpeakersActivity_MembersInjector(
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
        toolbarHelperProvider, 
        overflowUtilProvider);
  }

  /**
   * Base-class setters run before the activity's own setters. Any later step therefore sees every
   * inherited field already filled, and the activity-level writes come last.
   */
  @Override
  public void injectMembers(SpeakersActivity instance) {
    // svgCacheProvider, trackerProvider, getAccountProvider and castContextProvider are each asked
    // twice per injection, here and again further down. The base-level and activity-level fields
    // hold the same object only if that Provider returns the same instance on both calls.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, userDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, playbackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, leanplumDelegateProvider.get());
    BaseActivity_MembersInjector.injectGetAccount(instance, getAccountProvider.get());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getLanguagesProvider.get());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // From here on the writes target fields set through SpeakersActivity's own setters rather than
    // BaseActivity's.
    injectPresenter(instance, presenterProvider.get());
    // This is a second get() on svgCacheProvider, separate from the one passed to
    // BaseActivity_MembersInjector.injectSvgCache above.
    injectSvgCache(instance, svgCacheProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    injectOverflowUtil(instance, overflowUtilProvider.get());
    // This is a second get() on getAccountProvider; castContextProvider below is likewise read a
    // second time.
    injectGetAccount(instance, getAccountProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
  }

  /**
   * Assigns the package-visible field directly with no null check. This means a null presenter is
   * stored as-is.
   */
  public static void injectPresenter(SpeakersActivity instance, SpeakersPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Writes SpeakersActivity's svgCache field; injectMembers calls it after
   * BaseActivity_MembersInjector.injectSvgCache, with a value from a separate get().
   */
  public static void injectSvgCache(SpeakersActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  /**
   * Writes SpeakersActivity's tracker field; injectMembers calls it after the base tracker setter,
   * with a separately fetched value.
   */
  public static void injectTracker(SpeakersActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  /**
   * Writes toolbarHelper, which no base-class setter receives in injectMembers.
   */
  public static void injectToolbarHelper(SpeakersActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  /**
   * Writes overflowUtil, which also has no base-class counterpart in injectMembers.
   */
  public static void injectOverflowUtil(SpeakersActivity instance, OverflowUtil overflowUtil) {
    instance.overflowUtil = overflowUtil;
  }

  /**
   * Writes getAccount after the base getAccount setter has already run in injectMembers.
   */
  public static void injectGetAccount(SpeakersActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  /**
   * Writes castContextProvider; injectMembers calls this last, after every other field is set.
   */
  public static void injectCastContextProvider(SpeakersActivity instance, CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }
}
