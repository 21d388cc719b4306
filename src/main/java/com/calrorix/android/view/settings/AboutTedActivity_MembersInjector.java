/*
 * Fills the injectable fields of an AboutTedActivity from twenty-one providers. The constructor
 * and create only store the providers, and nothing is resolved until injectMembers, which calls
 * get on each provider at that moment. Fields of the base class are set first through
 * BaseActivity_MembersInjector. After them come the activity's own presenter, svgCache, tracker
 * and toolbarHelper fields, set through the static inject methods declared here.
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

public final class AboutTedActivity_MembersInjector implements MembersInjector<AboutTedActivity> {
  /**
   * One provider per dependency. The first nineteen feed fields set through
   * BaseActivity_MembersInjector, presenterProvider and toolbarHelperProvider feed only this
   * activity's fields, and svgCacheProvider and trackerProvider feed both.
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
   * Named without the Provider suffix, but like the others it holds the provider, here for
   * CastContextProvider.
   */
  private final Provider<CastContextProvider> castContextProvider;
  private final Provider<HeadsetManager> headsetManagerProvider;
  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;
  private final Provider<AboutTedPresenter> presenterProvider;
  private final Provider<ToolbarHelper> toolbarHelperProvider;

  /**
   * Keeps each provider as given without calling get, so building the injector creates no
   * dependencies. Every parameter has a distinct type, so a misordered argument fails to compile
   * instead of landing in the wrong field.
   */
  public AboutTedActivity_MembersInjector(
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
      Provider<AboutTedPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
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
   * Static entry point that takes the same twenty-one providers, in the same order as the
   * constructor, and returns the injector behind the MembersInjector interface.
   */
  public static MembersInjector<AboutTedActivity> create(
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
      Provider<AboutTedPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    return new AboutTedActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider, toolbarHelperProvider);
  }

  /**
   * Resolves providers in a fixed order on every call, so injecting two activities asks each
   * provider twice, and whether they share objects depends on each provider's scope. The instance
   * must already exist, and every listed field is overwritten with the new value.
   */
  @Override
  public void injectMembers(AboutTedActivity instance) {
    // Base-class fields come first, one BaseActivity_MembersInjector call per dependency, nineteen
    // in all, in the order the providers were passed.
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
    // The activity's own fields follow the base ones. The setters below assign directly to fields
    // of AboutTedActivity, so those fields must be visible from this package.
    injectPresenter(instance, presenterProvider.get());
    // svgCacheProvider and trackerProvider are asked a second time here. With an unscoped
    // provider, the activity's svgCache and tracker may hold different objects from those handed
    // to the base-class setters above.
    injectSvgCache(instance, svgCacheProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
  }

  /**
   * Public and static, so it can be called without an injector instance. It writes the field as
   * given, null included.
   */
  public static void injectPresenter(AboutTedActivity instance, AboutTedPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Writes the activity's svgCache field. injectMembers calls it after the base-class svgCache
   * setter.
   */
  public static void injectSvgCache(AboutTedActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  /**
   * Works like injectSvgCache, for the tracker field, and again runs after the base-class tracker
   * setter.
   */
  public static void injectTracker(AboutTedActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  /**
   * Sets toolbarHelper last. No base-class setter covers this field in injectMembers.
   */
  public static void injectToolbarHelper(AboutTedActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }
}
