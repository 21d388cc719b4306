/*
 * Assigns a licenses screen activity's dependencies after the activity object already exists. A
 * caller builds the injector once through create or the constructor, handing in one Provider per
 * dependency, then calls injectMembers on each activity instance. That call first fills the fields
 * shared with the base activity through BaseActivity_MembersInjector, then fills the fields
 * specific to the licenses screen through this class's static inject methods. The providers are
 * the only state held, so one injector can serve any number of activity instances.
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

/**
 * Dagger MembersInjector for LicensesActivity; it asks each provider for a value only when
 * injectMembers runs, never at construction time.
 */
public final class LicensesActivity_MembersInjector implements MembersInjector<LicensesActivity> {
  /**
   * Each field holds a Provider, not the dependency itself, so every injectMembers call asks the
   * provider again for a value.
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
   * Despite the missing Provider suffix, this is a Provider<CastContextProvider>, and both the
   * base and the subclass injection steps read it.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  private final Provider<LicensesPresenter> presenterProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  /**
   * The 21 parameters have distinct generic types, so passing providers in the wrong order fails
   * at compile time rather than wiring the wrong object.
   */
  public LicensesActivity_MembersInjector(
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
      Provider<LicensesPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    // Nothing is checked here, so a null provider surfaces only later, as a NullPointerException
    // when injectMembers calls get() on it.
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
   * Static factory with the same parameter list as the constructor; it adds no caching or
   * validation and returns a fresh injector on every call.
   */
  public static MembersInjector<LicensesActivity> create(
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
      Provider<LicensesPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    return new LicensesActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider, toolbarHelperProvider);
  }

  @Override
  public void injectMembers(LicensesActivity instance) {
    // Fields shared with the base activity are filled first, in this fixed order, before any
    // subclass field is assigned.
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
    // Subclass fields follow the base ones; the presenter is assigned first, so it is in place
    // even if a later provider's get() throws.
    injectPresenter(instance, presenterProvider.get());
    // svgCache, tracker and castContextProvider are requested a second time here; each get() is a
    // separate request, so whether this value is the same object the base step received depends on
    // how the provider is scoped.
    injectSvgCache(instance, svgCacheProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
  }

  /**
   * The static inject methods assign fields directly, so the target fields on LicensesActivity
   * cannot be private; they must be visible within this package.
   */
  public static void injectPresenter(LicensesActivity instance, LicensesPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSvgCache(LicensesActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectTracker(LicensesActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectToolbarHelper(LicensesActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  /**
   * Assigns the activity's castContextProvider field; through injectMembers this runs after the
   * base-class cast context assignment.
   */
  public static void injectCastContextProvider(LicensesActivity instance,
      CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }
}
