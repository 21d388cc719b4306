/*
 * Fills the @Inject fields of a PodcastActivity from javax.inject Providers, as an implementation
 * of Dagger's MembersInjector. The constructor and the static create factory only store the
 * twenty-five providers, so no dependency is obtained until injectMembers runs. injectMembers
 * first passes nineteen values to BaseActivity_MembersInjector setters for the base class, then
 * assigns the eleven fields declared in PodcastActivity. Each static inject method sets one of
 * those eleven fields by itself, without going through any provider or touching the base class.
 */
package com.calrorix.android.view.home.podcasts;

import android.os.Handler;

import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but final providers, so one instance can inject any number of activities, and each
 * call asks every provider again.
 */
public final class PodcastActivity_MembersInjector implements MembersInjector<PodcastActivity> {
  /**
   * The providers up to downloadTrackerProvider feed the base-class setters; the values from
   * svgCache, tracker, userDataStore, getAccount and castContext also go into fields declared in
   * PodcastActivity.
   */
  private final Provider<SvgCache> svgCacheProvider;
  /**
   * The Handler value goes only to the base class, since PodcastActivity declares no Handler
   * field.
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
   * Holds a Provider<CastContextProvider>, and its get() yields the CastContextProvider object
   * that injectMembers assigns both to the base class and to PodcastActivity's own field.
   */
  private final Provider<CastContextProvider> castContextProvider;
  private final Provider<HeadsetManager> headsetManagerProvider;
  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;
  /**
   * These six providers, through toolbarHelperProvider, serve only fields declared in
   * PodcastActivity and never a base-class setter.
   */
  private final Provider<GetDatabase> getDatabaseProvider;
  private final Provider<UpdateDatabase> updateDatabaseProvider;
  private final Provider<GetPodcasts> getPodcastsProvider;
  private final Provider<UpdateAccount> updateAccountProvider;
  private final Provider<IntentFactory> intentFactoryProvider;
  private final Provider<ToolbarHelper> toolbarHelperProvider;

  /**
   * Stores each provider as given, in the same order that create uses; because every parameter has
   * a distinct Provider type argument, a call with arguments in the wrong order does not compile.
   */
  public PodcastActivity_MembersInjector(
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
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<UpdateAccount> updateAccountProvider,
      Provider<IntentFactory> intentFactoryProvider,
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
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.getPodcastsProvider = getPodcastsProvider;
    this.updateAccountProvider = updateAccountProvider;
    this.intentFactoryProvider = intentFactoryProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
  }

  /**
   * Static factory that forwards all twenty-five providers unchanged to the constructor and
   * returns the injector typed as the MembersInjector interface.
   */
  public static MembersInjector<PodcastActivity> create(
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
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<UpdateAccount> updateAccountProvider,
      Provider<IntentFactory> intentFactoryProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {  
    return new PodcastActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, getDatabaseProvider, updateDatabaseProvider, getPodcastsProvider, updateAccountProvider, intentFactoryProvider, toolbarHelperProvider);
  }

  /**
   * The base-class setters run before this class's own assignments. Every field gets its own get()
   * call, so svgCache, tracker, userDataStore, getAccount and castContext are each fetched twice,
   * once for each side; whether the two calls return the same object depends on how each provider
   * is scoped.
   */
  @Override
  public void injectMembers(PodcastActivity instance) {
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
    // From here on only fields declared in PodcastActivity are set; these are the objects its
    // onCreate and listeners read, such as getDatabase and updateDatabase for the refresh chain.
    instance.getDatabase = getDatabaseProvider.get();
    instance.updateDatabase = updateDatabaseProvider.get();
    instance.getPodcasts = getPodcastsProvider.get();
    instance.getAccount = getAccountProvider.get();
    instance.updateAccount = updateAccountProvider.get();
    instance.userDataStore = userDataStoreProvider.get();
    instance.svgCache = svgCacheProvider.get();
    instance.intentFactory = intentFactoryProvider.get();
    instance.toolbarHelper = toolbarHelperProvider.get();
    // The CastContextProvider object obtained here is what PodcastActivity passes to CastHelper
    // when it sets up its toolbar.
    instance.castContextProvider = castContextProvider.get();
    instance.tracker = trackerProvider.get();
  }

  /**
   * Lets a caller supply this one dependency directly, with no provider involved and without
   * running any of the base-class setters.
   */
  public static void injectGetDatabase(PodcastActivity instance, GetDatabase getDatabase) {
    instance.getDatabase = getDatabase;
  }

  /**
   * PodcastActivity calls updatePodcasts on this object as the first step of its series chain, so
   * it must be set before that chain starts.
   */
  public static void injectUpdateDatabase(PodcastActivity instance, UpdateDatabase updateDatabase) {
    instance.updateDatabase = updateDatabase;
  }

  /**
   * PodcastActivity uses the object set here for both the series lookup and the podcast query,
   * whose results are zipped into one pair.
   */
  public static void injectGetPodcasts(PodcastActivity instance, GetPodcasts getPodcasts) {
    instance.getPodcasts = getPodcasts;
  }

  /**
   * Assigns only the getAccount field declared in PodcastActivity and does not call
   * BaseActivity_MembersInjector.injectGetAccount, unlike injectMembers.
   */
  public static void injectGetAccount(PodcastActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  /**
   * The value set here is handed to LoginUtils.logout when the logout menu item is chosen.
   */
  public static void injectUpdateAccount(PodcastActivity instance, UpdateAccount updateAccount) {
    instance.updateAccount = updateAccount;
  }

  /**
   * Assigns only PodcastActivity's own field, which it passes to PodcastAdapter; the base-class
   * setter is not called.
   */
  public static void injectUserDataStore(PodcastActivity instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  /**
   * Assigns only PodcastActivity's own svgCache, which supplies the adapter, the cast toolbar
   * setup and the back icon.
   */
  public static void injectSvgCache(PodcastActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  /**
   * PodcastActivity reads this at click time, when a row opens the video player or the detail
   * screen, not while it is created.
   */
  public static void injectIntentFactory(PodcastActivity instance, IntentFactory intentFactory) {
    instance.intentFactory = intentFactory;
  }

  /**
   * PodcastActivity reads this only when the toolbar's navigation icon is clicked.
   */
  public static void injectToolbarHelper(PodcastActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectCastContextProvider(PodcastActivity instance, CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }

  /**
   * Assigns only PodcastActivity's own tracker, which sends the menu, outbound-link and screen
   * view events; the base-class setter is not called.
   */
  public static void injectTracker(PodcastActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
