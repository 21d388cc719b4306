/*
 * Fills a SettingsActivity's injected fields from twenty-two Dagger providers. The constructor or
 * create stores the providers. injectMembers then pulls a value from each and writes it in two
 * passes: nineteen fields through BaseActivity_MembersInjector, followed by eight fields on the
 * activity through the static setters below. Several providers feed both passes, so a single
 * injection calls them twice. Apart from the providers the class keeps no state, so one instance
 * can serve many activities.
 */
package com.calrorix.android.view.settings;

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
import com.calrorix.android.peripheral.ExternalMediaStateCache;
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

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<SvgCache> svgCacheProvider;
  
  private final Provider<Handler> handlerProvider;
  
  private final Provider<Tracker> trackerProvider;
  
  private final Provider<GetTalks> getTalksProvider;
  
  private final Provider<StoreHistory> storeHistoryProvider;
  
  private final Provider<GetHistory> getHistoryProvider;
  
  private final Provider<ProgressChangeDelegate> progressChangeDelegateProvider;
  
  /**
   * One provider serves two fields, the base class's user data store and the activity's own
   * userData field, each through its own get() call.
   */
  private final Provider<UserDataStore> userDataAndUserDataStoreProvider;
  
  private final Provider<PlaybackTracker> playbackTrackerProvider;
  
  private final Provider<ComScoreHelper> comScoreHelperProvider;
  
  private final Provider<LeanplumDelegate> leanplumDelegateProvider;
  
  private final Provider<GetAccount> getAccountProvider;
  
  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;
  
  private final Provider<GetLanguages> getLanguagesProvider;
  
  /**
   * Asked twice per injection: once for the base field and once for the activity's own
   * castContextProvider field.
   */
  private final Provider<CastContextProvider> castContextProvider;
  
  private final Provider<HeadsetManager> headsetManagerProvider;
  
  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  
  private final Provider<DownloadTracker> downloadTrackerProvider;
  
  /**
   * Unlike AboutTextActivity_MembersInjector, the presenter provider comes before the toolbar
   * helper here. The constructor and create both follow this order.
   */
  private final Provider<SettingsPresenter> presenterProvider;
  
  private final Provider<ToolbarHelper> toolbarHelperProvider;
  
  /**
   * Used only in the second pass; the base injector gets no ExternalMediaStateCache.
   */
  private final Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;
  
  /**
   * Only stores the providers without calling or null-checking them, so a null provider shows up
   * as a NullPointerException from injectMembers.
   */
  public SettingsActivity_MembersInjector(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataAndUserDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<SettingsPresenter> presenterProvider, Provider<ToolbarHelper> toolbarHelperProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider) {
    this.svgCacheProvider = svgCacheProvider;
    this.handlerProvider = handlerProvider;
    this.trackerProvider = trackerProvider;
    this.getTalksProvider = getTalksProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.getHistoryProvider = getHistoryProvider;
    this.progressChangeDelegateProvider = progressChangeDelegateProvider;
    this.userDataAndUserDataStoreProvider = userDataAndUserDataStoreProvider;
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
    this.externalMediaStateCacheProvider = externalMediaStateCacheProvider;
  }
  
  /**
   * Mirrors the constructor's parameter order exactly. Because each parameter has its own Provider
   * type, a reordered call does not compile.
   */
  public static MembersInjector<SettingsActivity> create(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataAndUserDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<SettingsPresenter> presenterProvider, Provider<ToolbarHelper> toolbarHelperProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider) {
    return new SettingsActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataAndUserDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider, toolbarHelperProvider, externalMediaStateCacheProvider);
  }
  
  /**
   * Writes the base fields first, then the activity's own. Five providers are asked twice: svg
   * cache, user data store, tracker, cast context and languages. For a provider that returns a new
   * object per get(), the base field and the activity field can therefore end up holding different
   * objects. A get() that throws leaves every field after it unset.
   */
  @Override
  public void injectMembers(SettingsActivity activity) {
    BaseActivity_MembersInjector.injectSvgCache(activity, this.svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(activity, this.handlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(activity, this.trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(activity, this.getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(activity, this.storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(activity, this.getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(activity, this.progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(activity, this.userDataAndUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(activity, this.playbackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(activity, this.comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(activity, this.leanplumDelegateProvider.get());
    BaseActivity_MembersInjector.injectGetAccount(activity, this.getAccountProvider.get());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(activity, this.foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(activity, this.getLanguagesProvider.get());
    BaseActivity_MembersInjector.injectCastContextProvider(activity, this.castContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(activity, this.headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(activity, this.chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(activity, this.staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(activity, this.downloadTrackerProvider.get());
    // Second pass, on fields of SettingsActivity itself. It comes after the base pass, so these
    // are the last values written.
    injectSvgCache(activity, this.svgCacheProvider.get());
    injectPresenter(activity, this.presenterProvider.get());
    // Uses the same provider as the base injectUserDataStore call above, fetched again for the
    // activity's userData field.
    injectUserData(activity, this.userDataAndUserDataStoreProvider.get());
    injectTracker(activity, this.trackerProvider.get());
    injectToolbarHelper(activity, this.toolbarHelperProvider.get());
    injectCastContextProvider(activity, this.castContextProvider.get());
    injectExternalMediaStateCache(activity, this.externalMediaStateCacheProvider.get());
    // Last step. Fills the activity's getLanguages field from the provider already used for the
    // base field.
    injectGetLanguages(activity, this.getLanguagesProvider.get());
  }
  
  public static void injectSvgCache(SettingsActivity activity, SvgCache svgCache) {
    activity.svgCache = svgCache;
  }
  
  public static void injectPresenter(SettingsActivity activity, SettingsPresenter presenter) {
    activity.presenter = presenter;
  }
  
  /**
   * The field is named userData but holds a UserDataStore; a null value is stored as is.
   */
  public static void injectUserData(SettingsActivity activity, UserDataStore userData) {
    activity.userData = userData;
  }
  
  public static void injectTracker(SettingsActivity activity, Tracker tracker) {
    activity.tracker = tracker;
  }
  
  public static void injectToolbarHelper(SettingsActivity activity, ToolbarHelper toolbarHelper) {
    activity.toolbarHelper = toolbarHelper;
  }
  
  public static void injectCastContextProvider(SettingsActivity activity, CastContextProvider castContextProvider) {
    activity.castContextProvider = castContextProvider;
  }
  
  /**
   * Public static like the other setters, so this single field can be set without constructing the
   * injector.
   */
  public static void injectExternalMediaStateCache(SettingsActivity activity, ExternalMediaStateCache externalMediaStateCache) {
    activity.externalMediaStateCache = externalMediaStateCache;
  }
  
  public static void injectGetLanguages(SettingsActivity activity, GetLanguages getLanguages) {
    activity.getLanguages = getLanguages;
  }
}
