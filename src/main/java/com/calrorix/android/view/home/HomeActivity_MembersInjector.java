/*
 * Fills a HomeActivity's injected fields from 21 providers, as a Dagger MembersInjector.
 * injectMembers first sets the fields HomeActivity inherits, through BaseActivity_MembersInjector,
 * and then sets HomeActivity's own fields through the static setters at the end of this class. Six
 * providers feed both a base field and a HomeActivity field and are asked twice. The two fields
 * therefore share one instance only when that provider returns the same object on every get. A new
 * dependency has to be threaded through the fields, the constructor, create and injectMembers.
 */
package com.calrorix.android.view.home;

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
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * All state is the providers fixed at construction, so one injector can be applied to any number
 * of HomeActivity instances.
 */
public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  /**
   * Providers rather than instances are kept, so each injectMembers call asks them afresh. Whether
   * that yields a new object or a shared one is up to the provider.
   */
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<Handler> handlerProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<GetHistory> getHistoryProvider;
  private final Provider<ProgressChangeDelegate> progressChangeDelegateProvider;
  /**
   * This one provider feeds two fields, both of type UserDataStore: the base userDataStore and
   * HomeActivity's sharedPreferences.
   */
  private final Provider<UserDataStore> sharedPreferencesAndUserDataStoreProvider;
  private final Provider<PlaybackTracker> playbackTrackerProvider;
  private final Provider<ComScoreHelper> comScoreHelperProvider;
  private final Provider<LeanplumDelegate> leanplumDelegateProvider;
  private final Provider<GetAccount> getAccountProvider;
  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  /**
   * This is the provider of the CastContextProvider dependency, not a CastContextProvider itself;
   * its get returns the object that is injected.
   */
  private final Provider<CastContextProvider> castContextProvider;
  private final Provider<HeadsetManager> headsetManagerProvider;
  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;
  /**
   * presenterProvider and updateAccountProvider serve only HomeActivity's own fields; the base
   * injector never receives them.
   */
  private final Provider<HomePresenter> presenterProvider;
  private final Provider<UpdateAccount> updateAccountProvider;

  /**
   * Stores the providers as given, without checks. A null provider only shows up when
   * injectMembers calls get on it.
   */
  public HomeActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> sharedPreferencesAndUserDataStoreProvider,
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
      Provider<HomePresenter> presenterProvider,
      Provider<UpdateAccount> updateAccountProvider) {
    this.svgCacheProvider = svgCacheProvider;
    this.handlerProvider = handlerProvider;
    this.trackerProvider = trackerProvider;
    this.getTalksProvider = getTalksProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.getHistoryProvider = getHistoryProvider;
    this.progressChangeDelegateProvider = progressChangeDelegateProvider;
    this.sharedPreferencesAndUserDataStoreProvider = sharedPreferencesAndUserDataStoreProvider;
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
    this.updateAccountProvider = updateAccountProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor. Every provider has a distinct
   * type parameter, so passing two in the wrong order fails to compile rather than injecting the
   * wrong object.
   */
  public static MembersInjector<HomeActivity> create(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> sharedPreferencesAndUserDataStoreProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<HomePresenter> presenterProvider, Provider<UpdateAccount> updateAccountProvider) {
    return new HomeActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider,
        getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider,
        sharedPreferencesAndUserDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider,
        leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider,
        getLanguagesProvider, castContextProvider, headsetManagerProvider,
        chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider,
        presenterProvider, updateAccountProvider);
  }

  /**
   * Base-class steps run first and HomeActivity's own assignments follow. For example,
   * svgCacheProvider.get() is called at the first base step and again just before the tracker
   * assignment below. That gives two SvgCache objects unless the provider hands back the same one.
   */
  @Override
  public void injectMembers(HomeActivity instance) {
    // Each base step passes one provider result to a static setter of
    // BaseActivity_MembersInjector, which assigns the base-class field.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, sharedPreferencesAndUserDataStoreProvider.get());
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
    // From here on, assignments go through this class's own static setters. presenter and
    // updateAccount are set only here.
    injectPresenter(instance, presenterProvider.get());
    injectSvgCache(instance, svgCacheProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectHandler(instance, handlerProvider.get());
    injectUpdateAccount(instance, updateAccountProvider.get());
    injectGetAccount(instance, getAccountProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
    // The provider that filled the base userDataStore at the eighth base step is read again here
    // for sharedPreferences.
    injectSharedPreferences(instance, sharedPreferencesAndUserDataStoreProvider.get());
  }

  /**
   * The static setters are public so they can be called without an injector instance. Each is a
   * single field assignment with no null check, so passing null leaves the field null.
   */
  public static void injectPresenter(HomeActivity instance, HomePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSvgCache(HomeActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectTracker(HomeActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectHandler(HomeActivity instance, Handler handler) {
    instance.handler = handler;
  }

  public static void injectUpdateAccount(HomeActivity instance, UpdateAccount updateAccount) {
    instance.updateAccount = updateAccount;
  }

  public static void injectGetAccount(HomeActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  public static void injectCastContextProvider(HomeActivity instance, CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }

  /**
   * Takes a UserDataStore despite the parameter name and stores it in the field called
   * sharedPreferences.
   */
  public static void injectSharedPreferences(HomeActivity instance,
      UserDataStore sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
