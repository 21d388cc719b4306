/*
 * Fills a DetailActivity's injected fields from Dagger providers passed in at construction. The
 * component builds one injector through create, which keeps all 29 providers, and later calls
 * injectMembers on an activity instance. That method first sets the inherited fields through
 * BaseActivity_MembersInjector, then sets this activity's own fields through the static setters
 * below. Six providers feed both layers, so their get() runs twice per injection. The six
 * presenter providers are never called here; they are wrapped in lazy holders instead.
 */
package com.calrorix.android.view.detail;

import android.os.Handler;

import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DetailActivity_MembersInjector implements MembersInjector<DetailActivity> {
  /**
   * Providers are kept instead of values, so nothing is resolved until injectMembers runs, and
   * each run asks every provider again. Whether repeated get() calls return one shared object
   * depends on how the binding is scoped, not on this class.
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
   * The value type here is CastContextProvider and the name has no extra Provider suffix, so
   * castContextProvider.get() yields a CastContextProvider, not a Provider.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * The six presenter providers are stored raw and wrapped only at injection time. Each injected
   * activity therefore gets its own Lazy holders and builds at most one presenter of each kind,
   * and only for the kinds it actually calls get() on.
   */
  private final Provider<TalkDetailPresenter> talkDetailPresenterLazyProvider;

  private final Provider<PlaylistDetailPresenter> playlistDetailPresenterLazyProvider;

  private final Provider<RadioDetailPresenter> radioDetailPresenterLazyProvider;

  private final Provider<PodcastDetailPresenter> podcastDetailPresenterLazyProvider;

  private final Provider<SurpriseMeDetailPresenter> surpriseMeDetailPresenterLazyProvider;

  private final Provider<IndiaEpisodeDetailPresenter> indiaEpisodeDetailPresenterLazyProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  private final Provider<GetFavorites> getFavoritesProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  private final Provider<UpdateAccount> updateAccountProvider;

  /**
   * The constructor only stores its arguments: no provider is called and none is checked for null,
   * so a null provider fails only once it is used. Every parameter has a distinct type argument,
   * so passing them in the wrong order fails to compile instead of silently swapping bindings.
   */
  public DetailActivity_MembersInjector(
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
      Provider<TalkDetailPresenter> talkDetailPresenterLazyProvider,
      Provider<PlaylistDetailPresenter> playlistDetailPresenterLazyProvider,
      Provider<RadioDetailPresenter> radioDetailPresenterLazyProvider,
      Provider<PodcastDetailPresenter> podcastDetailPresenterLazyProvider,
      Provider<SurpriseMeDetailPresenter> surpriseMeDetailPresenterLazyProvider,
      Provider<IndiaEpisodeDetailPresenter> indiaEpisodeDetailPresenterLazyProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<UpdateAccount> updateAccountProvider) {
    // The fields are final, so the set of providers cannot change after construction, and repeated
    // injectMembers calls always draw from the same sources.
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
    this.talkDetailPresenterLazyProvider = talkDetailPresenterLazyProvider;
    this.playlistDetailPresenterLazyProvider = playlistDetailPresenterLazyProvider;
    this.radioDetailPresenterLazyProvider = radioDetailPresenterLazyProvider;
    this.podcastDetailPresenterLazyProvider = podcastDetailPresenterLazyProvider;
    this.surpriseMeDetailPresenterLazyProvider = surpriseMeDetailPresenterLazyProvider;
    this.indiaEpisodeDetailPresenterLazyProvider = indiaEpisodeDetailPresenterLazyProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.getFavoritesProvider = getFavoritesProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.updateAccountProvider = updateAccountProvider;
  }

  /**
   * Static factory that forwards the 29 providers unchanged and in the same order to the
   * constructor, so any provider added to the constructor must be added here at the same position.
   */
  public static MembersInjector<DetailActivity> create(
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
      Provider<TalkDetailPresenter> talkDetailPresenterLazyProvider,
      Provider<PlaylistDetailPresenter> playlistDetailPresenterLazyProvider,
      Provider<RadioDetailPresenter> radioDetailPresenterLazyProvider,
      Provider<PodcastDetailPresenter> podcastDetailPresenterLazyProvider,
      Provider<SurpriseMeDetailPresenter> surpriseMeDetailPresenterLazyProvider,
      Provider<IndiaEpisodeDetailPresenter> indiaEpisodeDetailPresenterLazyProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<UpdateAccount> updateAccountProvider) {
    return new DetailActivity_MembersInjector(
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
        talkDetailPresenterLazyProvider,
        playlistDetailPresenterLazyProvider,
        radioDetailPresenterLazyProvider,
        podcastDetailPresenterLazyProvider,
        surpriseMeDetailPresenterLazyProvider,
        indiaEpisodeDetailPresenterLazyProvider,
        networkManagerProvider,
        getFavoritesProvider,
        toolbarHelperProvider,
        updateAccountProvider);
  }

  /**
   * Order matters: inherited fields are set first, then DetailActivity's own. If both setters
   * reach the same field, the later subclass assignment is the value left in place. If any
   * provider's get() throws, the method stops partway and the activity keeps only the fields
   * already assigned.
   */
  @Override
  public void injectMembers(DetailActivity instance) {
    // The nineteen inherited fields are set through BaseActivity_MembersInjector's static setters,
    // fed by this injector's own providers, so no separate base injector object is created or
    // consulted here.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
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
    // svgCacheProvider.get() is called a second time, for the field this class writes directly.
    // The same holds below for tracker, userDataStore, getAccount, castContextProvider and
    // downloadTracker, so with an unscoped binding the base-level and subclass-level fields can
    // hold different objects.
    injectSvgCache(instance, svgCacheProvider.get());
    // DoubleCheck.lazy wraps the provider in a Lazy that calls get() only on first use, then
    // returns the cached result. It locks so that concurrent first calls still create a single
    // presenter. A new Lazy is made on every injection, so this caching is per activity.
    injectTalkDetailPresenterLazy(instance, DoubleCheck.lazy(talkDetailPresenterLazyProvider));
    injectPlaylistDetailPresenterLazy(instance, DoubleCheck.lazy(playlistDetailPresenterLazyProvider));
    injectRadioDetailPresenterLazy(instance, DoubleCheck.lazy(radioDetailPresenterLazyProvider));
    injectPodcastDetailPresenterLazy(instance, DoubleCheck.lazy(podcastDetailPresenterLazyProvider));
    injectSurpriseMeDetailPresenterLazy(instance, DoubleCheck.lazy(surpriseMeDetailPresenterLazyProvider));
    injectIndiaEpisodeDetailPresenterLazy(instance, DoubleCheck.lazy(indiaEpisodeDetailPresenterLazyProvider));
    injectTracker(instance, trackerProvider.get());
    injectNetworkManager(instance, networkManagerProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectGetFavorites(instance, getFavoritesProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    injectUpdateAccount(instance, updateAccountProvider.get());
    // Like tracker above, getAccount was already handed to the base layer; this second get() is a
    // separate request to the same provider.
    injectGetAccount(instance, getAccountProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
    injectDownloadTracker(instance, downloadTrackerProvider.get());
  }

  /**
   * The static setters write straight into DetailActivity's fields, which therefore must stay
   * visible to this package. They accept null and do nothing else, so one can be called alone to
   * set a single field without running the whole injection.
   */
  public static void injectSvgCache(DetailActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  /**
   * Stores the Lazy holder itself, not a presenter; the presenter is created only when the
   * activity first calls get() on it.
   */
  public static void injectTalkDetailPresenterLazy(
      DetailActivity instance, Lazy<TalkDetailPresenter> talkDetailPresenterLazy) {
    instance.talkDetailPresenterLazy = talkDetailPresenterLazy;
  }

  public static void injectPlaylistDetailPresenterLazy(
      DetailActivity instance, Lazy<PlaylistDetailPresenter> playlistDetailPresenterLazy) {
    instance.playlistDetailPresenterLazy = playlistDetailPresenterLazy;
  }

  public static void injectRadioDetailPresenterLazy(
      DetailActivity instance, Lazy<RadioDetailPresenter> radioDetailPresenterLazy) {
    instance.radioDetailPresenterLazy = radioDetailPresenterLazy;
  }

  public static void injectPodcastDetailPresenterLazy(
      DetailActivity instance, Lazy<PodcastDetailPresenter> podcastDetailPresenterLazy) {
    instance.podcastDetailPresenterLazy = podcastDetailPresenterLazy;
  }

  public static void injectSurpriseMeDetailPresenterLazy(
      DetailActivity instance, Lazy<SurpriseMeDetailPresenter> surpriseMeDetailPresenterLazy) {
    instance.surpriseMeDetailPresenterLazy = surpriseMeDetailPresenterLazy;
  }

  public static void injectIndiaEpisodeDetailPresenterLazy(
      DetailActivity instance, Lazy<IndiaEpisodeDetailPresenter> indiaEpisodeDetailPresenterLazy) {
    instance.indiaEpisodeDetailPresenterLazy = indiaEpisodeDetailPresenterLazy;
  }

  public static void injectTracker(DetailActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectNetworkManager(DetailActivity instance, NetworkManager networkManager) {
    instance.networkManager = networkManager;
  }

  public static void injectUserDataStore(DetailActivity instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  public static void injectGetFavorites(DetailActivity instance, GetFavorites getFavorites) {
    instance.getFavorites = getFavorites;
  }

  public static void injectToolbarHelper(DetailActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectUpdateAccount(DetailActivity instance, UpdateAccount updateAccount) {
    instance.updateAccount = updateAccount;
  }

  public static void injectGetAccount(DetailActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  /**
   * Receives an already-resolved CastContextProvider value, not a javax Provider, despite the
   * similar name.
   */
  public static void injectCastContextProvider(
      DetailActivity instance, CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }

  public static void injectDownloadTracker(
      DetailActivity instance, DownloadTracker downloadTracker) {
    instance.downloadTracker = downloadTracker;
  }
}
