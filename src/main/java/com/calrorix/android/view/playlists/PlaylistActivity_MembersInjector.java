/*
 * Fills the injected fields of a PlaylistActivity from a fixed set of providers. The constructor
 * and create only store the providers, so no dependency is fetched until injectMembers runs.
 * injectMembers first calls the BaseActivity_MembersInjector setters for the dependencies shared
 * with the base activity. It then sets the fields that PlaylistActivity declares itself through
 * the static inject methods below. Four providers (svg cache, tracker, cast context and account)
 * are read twice, once for each setter group, so an unscoped provider can hand the two groups
 * different instances.
 */
package com.calrorix.android.view.playlists;

import android.os.Handler;

import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.UpdateAccount;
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

public final class PlaylistActivity_MembersInjector implements MembersInjector<PlaylistActivity> {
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
   * The field holds a provider of CastContextProvider and is named after the dependency it yields,
   * not with a Provider suffix.
   */
  private final Provider<CastContextProvider> castContextProvider;
  private final Provider<HeadsetManager> headsetManagerProvider;
  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;
  /**
   * Presenter, toolbar helper, my-list and update-account providers feed only the PlaylistActivity
   * setters, never a base-activity setter.
   */
  private final Provider<PlaylistsPresenter> presenterProvider;
  private final Provider<ToolbarHelper> toolbarHelperProvider;
  private final Provider<GetMyList> getMyListProvider;
  private final Provider<UpdateAccount> updateAccountProvider;

  /**
   * Only stores the twenty-three providers; calling none of them here keeps construction free of
   * side effects.
   */
  public PlaylistActivity_MembersInjector(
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
      Provider<PlaylistsPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<UpdateAccount> updateAccountProvider) {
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
    this.getMyListProvider = getMyListProvider;
    this.updateAccountProvider = updateAccountProvider;
  }

  /**
   * Static entry point that passes every provider, in the same order, to the constructor.
   */
  public static MembersInjector<PlaylistActivity> create(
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
      Provider<PlaylistsPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<UpdateAccount> updateAccountProvider) {
    return new PlaylistActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider, toolbarHelperProvider, getMyListProvider, updateAccountProvider);
  }

  /**
   * Each call to get happens here, once per setter, so a provider is asked for a value every time
   * an activity is injected.
   */
  @Override
  public void injectMembers(PlaylistActivity instance) {
    // Base-activity fields are set first, one provider per setter, in the order the base injector
    // declares them.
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
    // From here on, the fields declared by PlaylistActivity are set; the tracker, svg cache, cast
    // context and account providers are asked again rather than reusing the values fetched above.
    injectPresenter(instance, presenterProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    injectSvgCache(instance, svgCacheProvider.get());
    injectGetMyList(instance, getMyListProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
    injectGetAccount(instance, getAccountProvider.get());
    injectUpdateAccount(instance, updateAccountProvider.get());
  }

  /**
   * Each static setter assigns the activity field directly, so these fields must stay visible from
   * this package for the assignments to compile.
   */
  public static void injectPresenter(PlaylistActivity instance, PlaylistsPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Writes PlaylistActivity's own tracker field from a second get on the tracker provider,
   * separate from the base-activity call.
   */
  public static void injectTracker(PlaylistActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectToolbarHelper(PlaylistActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  /**
   * Fed by a second get on the svg cache provider in injectMembers.
   */
  public static void injectSvgCache(PlaylistActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectGetMyList(PlaylistActivity instance, GetMyList getMyList) {
    instance.getMyList = getMyList;
  }

  /**
   * Takes the CastContextProvider value obtained from castContextProvider.get, not the provider
   * field itself.
   */
  public static void injectCastContextProvider(PlaylistActivity instance,
      CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }

  public static void injectGetAccount(PlaylistActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  /**
   * Last setter called by injectMembers; the update-account provider is read only here.
   */
  public static void injectUpdateAccount(PlaylistActivity instance, UpdateAccount updateAccount) {
    instance.updateAccount = updateAccount;
  }
}
