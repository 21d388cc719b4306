/*
 * Fills the dependency fields of a TalkListActivity from 25 javax.inject providers passed in
 * through create or the constructor. injectMembers first hands 19 of them to
 * BaseActivity_MembersInjector so the inherited fields are set. It then wraps the four presenter
 * providers in DoubleCheck.lazy and finally assigns the activity's own fields through the static
 * inject methods below. Each provider.get() call is separate, so svgCache, tracker,
 * castContextProvider and userDataStore are each requested twice, once for the base class and once
 * for the activity. The instance holds nothing but its final provider fields, so one injector can
 * fill any number of activities.
 */
package com.calrorix.android.view.home.myted;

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
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Implements MembersInjector so an activity that the Android framework has already created can
 * have its fields filled afterwards, since its constructor cannot take these dependencies.
 */
public final class TalkListActivity_MembersInjector implements MembersInjector<TalkListActivity> {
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

  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * These four providers are never called directly here; each is wrapped in a Lazy, so the
   * presenter is built only when the activity first asks for it.
   */
  private final Provider<DownloadListPresenter> downloadListPresenterLazyProvider;

  private final Provider<HistoryListPresenter> historyListPresenterLazyProvider;

  private final Provider<FavoriteListPresenter> favoriteListPresenterLazyProvider;

  private final Provider<MyTedPresenter> myListListPresenterLazyProvider;

  /**
   * This provider and intentFactoryProvider feed only the activity's own fields, not the
   * base-class ones.
   */
  private final Provider<ToolbarHelper> toolbarHelperProvider;

  private final Provider<IntentFactory> intentFactoryProvider;

  /**
   * The parameter order is the same in create, in this constructor and in the field assignments.
   * Every provider has a different type argument, so a misplaced argument fails to compile rather
   * than injecting the wrong object.
   */
  public TalkListActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<DownloadListPresenter> downloadListPresenterLazyProvider,
      Provider<HistoryListPresenter> historyListPresenterLazyProvider,
      Provider<FavoriteListPresenter> favoriteListPresenterLazyProvider,
      Provider<MyTedPresenter> myListListPresenterLazyProvider,
      Provider<ToolbarHelper> toolbarHelperProvider, Provider<IntentFactory> intentFactoryProvider) {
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
    this.downloadListPresenterLazyProvider = downloadListPresenterLazyProvider;
    this.historyListPresenterLazyProvider = historyListPresenterLazyProvider;
    this.favoriteListPresenterLazyProvider = favoriteListPresenterLazyProvider;
    this.myListListPresenterLazyProvider = myListListPresenterLazyProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.intentFactoryProvider = intentFactoryProvider;
  }

  /**
   * Only forwards to the constructor in the same order; nothing is cached, so each call yields a
   * new injector.
   */
  public static MembersInjector<TalkListActivity> create(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<DownloadListPresenter> downloadListPresenterLazyProvider,
      Provider<HistoryListPresenter> historyListPresenterLazyProvider,
      Provider<FavoriteListPresenter> favoriteListPresenterLazyProvider,
      Provider<MyTedPresenter> myListListPresenterLazyProvider,
      Provider<ToolbarHelper> toolbarHelperProvider, Provider<IntentFactory> intentFactoryProvider) {
    return new TalkListActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, downloadListPresenterLazyProvider, historyListPresenterLazyProvider, favoriteListPresenterLazyProvider, myListListPresenterLazyProvider, toolbarHelperProvider, intentFactoryProvider);
  }

  @Override
  public void injectMembers(TalkListActivity instance) {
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
    // DoubleCheck.lazy returns a Lazy that calls the provider on the first get() and returns that
    // same presenter on every later get(), including from other threads. The activity therefore
    // builds none of these presenters until it reads one.
    injectDownloadListPresenterLazy(instance, DoubleCheck.lazy(downloadListPresenterLazyProvider));
    injectHistoryListPresenterLazy(instance, DoubleCheck.lazy(historyListPresenterLazyProvider));
    injectFavoriteListPresenterLazy(instance, DoubleCheck.lazy(favoriteListPresenterLazyProvider));
    injectMyListListPresenterLazy(instance, DoubleCheck.lazy(myListListPresenterLazyProvider));
    // This is the second request to the svgCache, tracker, castContextProvider and userDataStore
    // providers. The activity field and the base-class field hold one object only if the provider
    // returns a shared instance.
    injectSvgCache(instance, svgCacheProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    injectIntentFactory(instance, intentFactoryProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
    // After this step returns, every field named above is set, and none of the four Lazy
    // presenters has been created yet.
    injectUserDataStore(instance, userDataStoreProvider.get());
  }

  /**
   * Writes the field directly, so TalkListActivity must declare it non-private. Being public and
   * static, these setters can also be called on their own without building an injector.
   */
  public static void injectDownloadListPresenterLazy(TalkListActivity instance,
      Lazy<DownloadListPresenter> downloadListPresenterLazy) {
    instance.downloadListPresenterLazy = downloadListPresenterLazy;
  }

  public static void injectHistoryListPresenterLazy(TalkListActivity instance,
      Lazy<HistoryListPresenter> historyListPresenterLazy) {
    instance.historyListPresenterLazy = historyListPresenterLazy;
  }

  public static void injectFavoriteListPresenterLazy(TalkListActivity instance,
      Lazy<FavoriteListPresenter> favoriteListPresenterLazy) {
    instance.favoriteListPresenterLazy = favoriteListPresenterLazy;
  }

  public static void injectMyListListPresenterLazy(TalkListActivity instance,
      Lazy<MyTedPresenter> myListListPresenterLazy) {
    instance.myListListPresenterLazy = myListListPresenterLazy;
  }

  /**
   * Runs after the BaseActivity_MembersInjector setter of the same name. If both setters reach one
   * field, this value is the one kept; the same holds for tracker, castContextProvider and
   * userDataStore.
   */
  public static void injectSvgCache(TalkListActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectTracker(TalkListActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectToolbarHelper(TalkListActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectIntentFactory(TalkListActivity instance, IntentFactory intentFactory) {
    instance.intentFactory = intentFactory;
  }

  public static void injectCastContextProvider(TalkListActivity instance,
      CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }

  public static void injectUserDataStore(TalkListActivity instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }
}
