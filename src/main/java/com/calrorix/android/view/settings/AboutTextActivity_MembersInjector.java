/*
 * Fills an AboutTextActivity's injected fields from a fixed set of Dagger providers. The
 * constructor or create stores one Provider per dependency. injectMembers then asks each provider
 * for a value and writes it into the activity in two passes: first the nineteen fields handled by
 * BaseActivity_MembersInjector, then four fields of the activity itself through this class's
 * static setters. The injector keeps no state besides the providers, so one instance can inject
 * any number of activities.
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

public final class AboutTextActivity_MembersInjector implements MembersInjector<AboutTextActivity> {
  /**
   * Each field holds a provider, not a value, and every injectMembers call performs a fresh get().
   * Activities share one instance only if the provider itself hands back the same object each
   * time.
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
   * Holds a Provider of CastContextProvider values, even though this field name lacks the Provider
   * suffix that the other fields carry.
   */
  private final Provider<CastContextProvider> castContextProvider;
  
  private final Provider<HeadsetManager> headsetManagerProvider;
  
  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  
  private final Provider<DownloadTracker> downloadTrackerProvider;
  
  private final Provider<ToolbarHelper> toolbarHelperProvider;
  
  /**
   * Feeds only the activity's own presenter field; BaseActivity_MembersInjector receives no
   * presenter.
   */
  private final Provider<AboutTextPresenter> presenterProvider;
  
  /**
   * Only stores the providers; none is called or null-checked here. A null provider surfaces later
   * as a NullPointerException when injectMembers calls its get().
   */
  public AboutTextActivity_MembersInjector(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<ToolbarHelper> toolbarHelperProvider, Provider<AboutTextPresenter> presenterProvider) {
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
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.presenterProvider = presenterProvider;
  }
  
  /**
   * Takes the same parameters in the same order as the constructor. Every parameter has a distinct
   * Provider type, so a call with two arguments swapped fails to compile instead of injecting the
   * wrong value.
   */
  public static MembersInjector<AboutTextActivity> create(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<ToolbarHelper> toolbarHelperProvider, Provider<AboutTextPresenter> presenterProvider) {
    return new AboutTextActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, toolbarHelperProvider, presenterProvider);
  }
  
  /**
   * Runs the base-class setters before the activity's own, so every listed field is set by the
   * end. svgCacheProvider and trackerProvider are each asked twice, once for the base field and
   * once for the activity's field. Whether both fields then hold the same object depends on how
   * those providers are scoped. If any get() throws, the fields written before it stay set and the
   * remaining ones are left untouched.
   */
  @Override
  public void injectMembers(AboutTextActivity activity) {
    BaseActivity_MembersInjector.injectSvgCache(activity, this.svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(activity, this.handlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(activity, this.trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(activity, this.getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(activity, this.storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(activity, this.getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(activity, this.progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(activity, this.userDataStoreProvider.get());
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
    // Second pass, on fields reached through the AboutTextActivity type. It runs after the base
    // pass, so these are the last values written for this activity.
    injectSvgCache(activity, this.svgCacheProvider.get());
    injectTracker(activity, this.trackerProvider.get());
    injectToolbarHelper(activity, this.toolbarHelperProvider.get());
    injectPresenter(activity, this.presenterProvider.get());
  }
  
  /**
   * Public and static so a caller can set this one field without building a whole injector. A null
   * svgCache is stored as is.
   */
  public static void injectSvgCache(AboutTextActivity activity, SvgCache svgCache) {
    activity.svgCache = svgCache;
  }
  
  public static void injectTracker(AboutTextActivity activity, Tracker tracker) {
    activity.tracker = tracker;
  }
  
  public static void injectToolbarHelper(AboutTextActivity activity, ToolbarHelper toolbarHelper) {
    activity.toolbarHelper = toolbarHelper;
  }
  
  /**
   * No check on presenter; a null value is written straight into the field.
   */
  public static void injectPresenter(AboutTextActivity activity, AboutTextPresenter presenter) {
    activity.presenter = presenter;
  }
}
