/*
 * Fills the dependency fields of a TalkListActivity from a set of Dagger providers. The
 * constructor, or create, only stores twenty-four providers; nothing is fetched until
 * injectMembers receives an activity. That call first hands eighteen of the providers to
 * BaseActivity_MembersInjector for the inherited fields. It then sets the activity's own fields:
 * four presenters as lazy wrappers and six services fetched at once. Each static inject method
 * sets one of those own fields the same way injectMembers does.
 */
package com.calrorix.android.view.home.mytalks;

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
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class TalkListActivity_MembersInjector implements MembersInjector<TalkListActivity> {
  /**
   * Providers are held, not resolved, so each injectMembers call fetches afresh and one injector
   * can serve several activities.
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
   * Holds a Provider of CastContextProvider objects. injectMembers both passes the provider to the
   * base injector and calls get on it for the activity's own field.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  /**
   * These four supply presenters that the activity receives only through DoubleCheck.lazy, so a
   * presenter is built on the first get of its Lazy, not during injection.
   */
  private final Provider<DownloadListPresenter> downloadListPresenterLazyProvider;

  private final Provider<HistoryListPresenter> historyListPresenterLazyProvider;

  private final Provider<FavoriteListPresenter> favoriteListPresenterLazyProvider;

  private final Provider<MyListListPresenter> myListListPresenterLazyProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  private final Provider<IntentFactory> intentFactoryProvider;

  /**
   * Stores each provider in the field of the same name. It fetches nothing and checks no argument
   * for null, so a null provider only fails once something uses it.
   */
  public TalkListActivity_MembersInjector(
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
      Provider<DownloadListPresenter> downloadListPresenterLazyProvider,
      Provider<HistoryListPresenter> historyListPresenterLazyProvider,
      Provider<FavoriteListPresenter> favoriteListPresenterLazyProvider,
      Provider<MyListListPresenter> myListListPresenterLazyProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<IntentFactory> intentFactoryProvider) {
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
    this.downloadListPresenterLazyProvider = downloadListPresenterLazyProvider;
    this.historyListPresenterLazyProvider = historyListPresenterLazyProvider;
    this.favoriteListPresenterLazyProvider = favoriteListPresenterLazyProvider;
    this.myListListPresenterLazyProvider = myListListPresenterLazyProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.intentFactoryProvider = intentFactoryProvider;
  }

  /**
   * Returns a new injector on every call, exactly as the constructor would with the same providers
   * in the same order.
   */
  public static MembersInjector<TalkListActivity> create(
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
      Provider<DownloadListPresenter> downloadListPresenterLazyProvider,
      Provider<HistoryListPresenter> historyListPresenterLazyProvider,
      Provider<FavoriteListPresenter> favoriteListPresenterLazyProvider,
      Provider<MyListListPresenter> myListListPresenterLazyProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<IntentFactory> intentFactoryProvider) {
    return new TalkListActivity_MembersInjector(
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
        downloadListPresenterLazyProvider,
        historyListPresenterLazyProvider,
        favoriteListPresenterLazyProvider,
        myListListPresenterLazyProvider,
        toolbarHelperProvider,
        intentFactoryProvider);
  }

  @Override
  public void injectMembers(TalkListActivity instance) {
    // A null activity is rejected before any field is touched, so the failed call leaves no partly
    // injected object behind.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set first, from the providers themselves. The activity's own fields
    // follow, so by then the base-class state is already in place.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider);
    BaseActivity_MembersInjector.injectHandler(instance, handlerProvider);
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider);
    BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider);
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider);
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider);
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider);
    BaseActivity_MembersInjector.injectUserDataStore(instance, userDataStoreProvider);
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, playbackTrackerProvider);
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider);
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, leanplumDelegateProvider);
    BaseActivity_MembersInjector.injectGetAccount(instance, getAccountProvider);
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider);
    BaseActivity_MembersInjector.injectGetLanguages(instance, getLanguagesProvider);
    BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider);
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider);
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider);
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider);
    // Each call makes new Lazy wrappers. A second injectMembers on the same activity therefore
    // replaces them and drops the activity's reference to any presenter already built through the
    // old ones.
    instance.downloadListPresenterLazy = DoubleCheck.lazy(downloadListPresenterLazyProvider);
    instance.historyListPresenterLazy = DoubleCheck.lazy(historyListPresenterLazyProvider);
    instance.favoriteListPresenterLazy = DoubleCheck.lazy(favoriteListPresenterLazyProvider);
    instance.myListListPresenterLazy = DoubleCheck.lazy(myListListPresenterLazyProvider);
    // svgCacheProvider, trackerProvider, castContextProvider and userDataStoreProvider were also
    // given to the base injector above. These own fields match what the base class holds only if
    // the provider returns one instance on every get.
    instance.svgCache = svgCacheProvider.get();
    instance.tracker = trackerProvider.get();
    instance.toolbarHelper = toolbarHelperProvider.get();
    instance.intentFactory = intentFactoryProvider.get();
    instance.castContextProvider = castContextProvider.get();
    instance.userDataStore = userDataStoreProvider.get();
  }

  /**
   * Same lazy wrapping as injectMembers. Calling it again replaces the Lazy, and with it any
   * presenter the old one had cached.
   */
  public static void injectDownloadListPresenterLazy(
      TalkListActivity instance,
      Provider<DownloadListPresenter> downloadListPresenterLazyProvider) {
    instance.downloadListPresenterLazy = DoubleCheck.lazy(downloadListPresenterLazyProvider);
  }

  public static void injectHistoryListPresenterLazy(
      TalkListActivity instance,
      Provider<HistoryListPresenter> historyListPresenterLazyProvider) {
    instance.historyListPresenterLazy = DoubleCheck.lazy(historyListPresenterLazyProvider);
  }

  public static void injectFavoriteListPresenterLazy(
      TalkListActivity instance,
      Provider<FavoriteListPresenter> favoriteListPresenterLazyProvider) {
    instance.favoriteListPresenterLazy = DoubleCheck.lazy(favoriteListPresenterLazyProvider);
  }

  public static void injectMyListListPresenterLazy(
      TalkListActivity instance,
      Provider<MyListListPresenter> myListListPresenterLazyProvider) {
    instance.myListListPresenterLazy = DoubleCheck.lazy(myListListPresenterLazyProvider);
  }

  /**
   * Unlike the lazy setters, this fetches at call time, so a provider that fails on get fails here
   * rather than later.
   */
  public static void injectSvgCache(TalkListActivity instance,
      Provider<SvgCache> svgCacheProvider) {
    instance.svgCache = svgCacheProvider.get();
  }

  public static void injectTracker(TalkListActivity instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }

  public static void injectToolbarHelper(TalkListActivity instance,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    instance.toolbarHelper = toolbarHelperProvider.get();
  }

  public static void injectIntentFactory(TalkListActivity instance,
      Provider<IntentFactory> intentFactoryProvider) {
    instance.intentFactory = intentFactoryProvider.get();
  }

  /**
   * Stores the object returned by get, not the provider, so the field holds a CastContextProvider.
   */
  public static void injectCastContextProvider(TalkListActivity instance,
      Provider<CastContextProvider> castContextProvider) {
    instance.castContextProvider = castContextProvider.get();
  }

  public static void injectUserDataStore(TalkListActivity instance,
      Provider<UserDataStore> userDataStoreProvider) {
    instance.userDataStore = userDataStoreProvider.get();
  }
}
