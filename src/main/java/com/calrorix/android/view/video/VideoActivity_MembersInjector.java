/*
 * Fills the dependency fields of a VideoActivity with values taken from javax.inject providers, as
 * Dagger's MembersInjector for that class. The constructor or the static create factory only
 * stores the providers, and nothing is fetched until injectMembers runs. injectMembers works in
 * two passes. First it hands values to the BaseActivity_MembersInjector static setters for the
 * fields the activity inherits. Then it hands values to this class's own static setters, which
 * assign fields through a VideoActivity reference. Several providers feed both passes, so one kind
 * of dependency can land in two fields during a single injection.
 */
package com.calrorix.android.view.video;

import android.content.SharedPreferences;
import android.os.Handler;

import com.calrorix.android.analytics.KibanaExoTracker;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.GetVideoPrerolls;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreTalkLanguages;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.MediaSourceProvider;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ads.AdPersistence;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one final provider per dependency kind and no other state, so one injector can serve any
 * number of VideoActivity instances, and concurrent injections do not interfere with each other's
 * fields here.
 */
public final class VideoActivity_MembersInjector implements MembersInjector<VideoActivity> {
  /**
   * Read twice per injection: once for the inherited field through
   * BaseActivity_MembersInjector.injectSvgCache, then again for this class's injectSvgCache.
   */
  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<GetTalks> getTalksProvider;

  /**
   * Feeds only the base pass, because no setter in this class takes a StoreHistory.
   */
  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<GetHistory> getHistoryProvider;

  private final Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<PlaybackTracker> playbackTrackerProvider;

  private final Provider<ComScoreHelper> comScoreHelperProvider;

  /**
   * Like storeHistoryProvider, read only in the base pass, as are getAccountProvider,
   * foregroundUpdateManagerProvider and headsetManagerProvider.
   */
  private final Provider<LeanplumDelegate> leanplumDelegateProvider;

  private final Provider<GetAccount> getAccountProvider;

  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  /**
   * One provider serves two targets: BaseActivity_MembersInjector.injectGetLanguages in the first
   * pass and injectGetLanguage in the second, each with its own get() call.
   */
  private final Provider<GetLanguages> getLanguageAndGetLanguagesProvider;

  /**
   * Despite the field name, this is a Provider wrapping CastContextProvider objects, and its get()
   * result goes to both injectCastContextProvider setters.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * This field and every provider field after it feed only the second pass of injectMembers, since
   * none of them appears in a BaseActivity_MembersInjector call.
   */
  private final Provider<VideoPresenter> videoPresenterProvider;

  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<UpNextPresenter> upNextPresenterProvider;

  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

  private final Provider<GetPodcasts> getPodcastsProvider;

  private final Provider<GetVideoPrerolls> getVideoPrerollsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<RecentPresenter> recentPresenterProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  private final Provider<GetDownloads> getDownloadsProvider;

  private final Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<StoreTalkLanguages> storeTalkLanguagesProvider;

  /**
   * A Provider of MediaSourceProvider objects, read once per injection for
   * injectMediaSourceProvider.
   */
  private final Provider<MediaSourceProvider> mediaSourceProvider;

  private final Provider<KibanaExoTracker> kibanaExoTrackerProvider;

  private final Provider<ConnectivityReceiver> connectivityReceiverProvider;

  private final Provider<SecondaryTextComponent> secondaryTextComponentProvider;

  private final Provider<AdPersistence> adPersistenceProvider;

  private final Provider<GetDaiEnabled> getDaiEnabledProvider;

  /**
   * Only stores the providers, with no null checks and no get() calls. A null provider is accepted
   * here and surfaces later as a NullPointerException when injectMembers reaches it. Every
   * parameter has a distinct Provider type argument, so passing two of them in swapped order fails
   * to compile rather than wiring the wrong dependency.
   */
  public VideoActivity_MembersInjector(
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
      Provider<GetLanguages> getLanguageAndGetLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<VideoPresenter> videoPresenterProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<UpNextPresenter> upNextPresenterProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<GetVideoPrerolls> getVideoPrerollsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<RecentPresenter> recentPresenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<ExternalMediaStateCache> externalMediaStateCacheProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<StoreTalkLanguages> storeTalkLanguagesProvider,
      Provider<MediaSourceProvider> mediaSourceProvider,
      Provider<KibanaExoTracker> kibanaExoTrackerProvider,
      Provider<ConnectivityReceiver> connectivityReceiverProvider,
      Provider<SecondaryTextComponent> secondaryTextComponentProvider,
      Provider<AdPersistence> adPersistenceProvider,
      Provider<GetDaiEnabled> getDaiEnabledProvider) {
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
    this.getLanguageAndGetLanguagesProvider = getLanguageAndGetLanguagesProvider;
    this.castContextProvider = castContextProvider;
    this.headsetManagerProvider = headsetManagerProvider;
    this.chromecastMediaCacheProvider = chromecastMediaCacheProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
    this.videoPresenterProvider = videoPresenterProvider;
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.upNextPresenterProvider = upNextPresenterProvider;
    this.getRadioHourEpisodesProvider = getRadioHourEpisodesProvider;
    this.getPodcastsProvider = getPodcastsProvider;
    this.getVideoPrerollsProvider = getVideoPrerollsProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.recentPresenterProvider = recentPresenterProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.getDownloadsProvider = getDownloadsProvider;
    this.externalMediaStateCacheProvider = externalMediaStateCacheProvider;
    this.getDatabaseProvider = getDatabaseProvider;
    this.storeTalkLanguagesProvider = storeTalkLanguagesProvider;
    this.mediaSourceProvider = mediaSourceProvider;
    this.kibanaExoTrackerProvider = kibanaExoTrackerProvider;
    this.connectivityReceiverProvider = connectivityReceiverProvider;
    this.secondaryTextComponentProvider = secondaryTextComponentProvider;
    this.adPersistenceProvider = adPersistenceProvider;
    this.getDaiEnabledProvider = getDaiEnabledProvider;
  }

  /**
   * Static factory with exactly the constructor's parameter list and order, returning the new
   * injector typed as MembersInjector<VideoActivity>. Adding a dependency means adding it in the
   * same place in this signature, the constructor, the field list and injectMembers.
   */
  public static MembersInjector<VideoActivity> create(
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
      Provider<GetLanguages> getLanguageAndGetLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<VideoPresenter> videoPresenterProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<UpNextPresenter> upNextPresenterProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<GetVideoPrerolls> getVideoPrerollsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<RecentPresenter> recentPresenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<ExternalMediaStateCache> externalMediaStateCacheProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<StoreTalkLanguages> storeTalkLanguagesProvider,
      Provider<MediaSourceProvider> mediaSourceProvider,
      Provider<KibanaExoTracker> kibanaExoTrackerProvider,
      Provider<ConnectivityReceiver> connectivityReceiverProvider,
      Provider<SecondaryTextComponent> secondaryTextComponentProvider,
      Provider<AdPersistence> adPersistenceProvider,
      Provider<GetDaiEnabled> getDaiEnabledProvider) {
    return new VideoActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguageAndGetLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, videoPresenterProvider, getDynamicConfigurationProvider, getPlaylistsProvider, upNextPresenterProvider, getRadioHourEpisodesProvider, getPodcastsProvider, getVideoPrerollsProvider, sharedPreferencesProvider, recentPresenterProvider, toolbarHelperProvider, getDownloadsProvider, externalMediaStateCacheProvider, getDatabaseProvider, storeTalkLanguagesProvider, mediaSourceProvider, kibanaExoTrackerProvider, connectivityReceiverProvider, secondaryTextComponentProvider, adPersistenceProvider, getDaiEnabledProvider);
  }

  /**
   * Sets every injectable field on the given activity by calling get() on the matching provider
   * and passing the result to a static setter. Each get() call is separate, so a field is
   * refreshed with whatever the provider returns at that moment. Calling this twice on one
   * activity overwrites all the same fields again.
   */
  @Override
  public void injectMembers(VideoActivity instance) {
    // Base pass: 19 inherited fields are set first, in the order below. If any get() throws, the
    // method stops with the fields before it already set and the rest untouched. A null instance
    // throws NullPointerException on this first assignment, after svgCacheProvider.get() has
    // already been called.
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
    // The first of the two reads of getLanguageAndGetLanguagesProvider; the second is the
    // injectGetLanguage call in the next pass.
    BaseActivity_MembersInjector.injectGetLanguages(instance, getLanguageAndGetLanguagesProvider.get());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // Second pass: 34 setters of this class. Fourteen reuse a provider already read above (for
    // example svgCacheProvider on the next line), calling get() again instead of reusing the
    // earlier value. The inherited field and this field hold the same object only if that provider
    // returns one instance per call.
    injectVideoPresenter(instance, videoPresenterProvider.get());
    injectSvgCache(instance, svgCacheProvider.get());
    injectGetDynamicConfiguration(instance, getDynamicConfigurationProvider.get());
    injectGetTalks(instance, getTalksProvider.get());
    injectGetPlaylists(instance, getPlaylistsProvider.get());
    // The GetLanguages value stored under the singular name getLanguage comes from the same
    // provider used for the base injectGetLanguages.
    injectGetLanguage(instance, getLanguageAndGetLanguagesProvider.get());
    injectUpNextPresenter(instance, upNextPresenterProvider.get());
    injectGetRadioHourEpisodes(instance, getRadioHourEpisodesProvider.get());
    injectGetPodcasts(instance, getPodcastsProvider.get());
    // handlerProvider is read again here, after its base-pass read, for the Handler field set by
    // injectHandler.
    injectHandler(instance, handlerProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
    injectGetVideoPrerolls(instance, getVideoPrerollsProvider.get());
    injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    injectStaticConfiguration(instance, staticConfigurationProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectGetHistory(instance, getHistoryProvider.get());
    injectRecentPresenter(instance, recentPresenterProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    injectPlaybackTracker(instance, playbackTrackerProvider.get());
    injectComScoreHelper(instance, comScoreHelperProvider.get());
    injectGetDownloads(instance, getDownloadsProvider.get());
    injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
    injectGetDatabase(instance, getDatabaseProvider.get());
    injectStoreTalkLanguages(instance, storeTalkLanguagesProvider.get());
    injectMediaSourceProvider(instance, mediaSourceProvider.get());
    // Repeats the tracker read from the base pass, so the Tracker provider is asked twice per
    // injection.
    injectTracker(instance, trackerProvider.get());
    injectKibanaExoTracker(instance, kibanaExoTrackerProvider.get());
    injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    injectConnectivityReceiver(instance, connectivityReceiverProvider.get());
    injectSecondaryTextComponent(instance, secondaryTextComponentProvider.get());
    // The downloadTrackerProvider also fed the last call of the base pass, and here it is read a
    // second time.
    injectDownloadTracker(instance, downloadTrackerProvider.get());
    injectAdPersistence(instance, adPersistenceProvider.get());
    // Final assignment. Once it returns, every field named in both passes holds a provider result,
    // and nothing here checks those results for null.
    injectGetDaiEnabled(instance, getDaiEnabledProvider.get());
  }

  /**
   * Each static setter like this writes one field directly and does nothing else. The target field
   * therefore cannot be private or final in VideoActivity. A null value is stored as given, and a
   * null instance throws NullPointerException.
   */
  public static void injectVideoPresenter(VideoActivity instance, VideoPresenter videoPresenter) {
    instance.videoPresenter = videoPresenter;
  }

  /**
   * Writes svgCache through the VideoActivity reference. This is separate from
   * BaseActivity_MembersInjector.injectSvgCache, which injectMembers calls first with its own
   * get() result.
   */
  public static void injectSvgCache(VideoActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectGetDynamicConfiguration(VideoActivity instance,
      GetDynamicConfiguration getDynamicConfiguration) {
    instance.getDynamicConfiguration = getDynamicConfiguration;
  }

  /**
   * Receives a second getTalksProvider.get() result, taken after the base pass stored the first
   * through BaseActivity_MembersInjector.injectGetTalks.
   */
  public static void injectGetTalks(VideoActivity instance, GetTalks getTalks) {
    instance.getTalks = getTalks;
  }

  public static void injectGetPlaylists(VideoActivity instance, GetPlaylists getPlaylists) {
    instance.getPlaylists = getPlaylists;
  }

  /**
   * Named for the singular form, yet it takes a GetLanguages. injectMembers feeds it from
   * getLanguageAndGetLanguagesProvider, the same provider behind the base injectGetLanguages.
   */
  public static void injectGetLanguage(VideoActivity instance, GetLanguages getLanguage) {
    instance.getLanguage = getLanguage;
  }

  public static void injectUpNextPresenter(VideoActivity instance,
      UpNextPresenter upNextPresenter) {
    instance.upNextPresenter = upNextPresenter;
  }

  public static void injectGetRadioHourEpisodes(VideoActivity instance,
      GetRadioHourEpisodes getRadioHourEpisodes) {
    instance.getRadioHourEpisodes = getRadioHourEpisodes;
  }

  public static void injectGetPodcasts(VideoActivity instance, GetPodcasts getPodcasts) {
    instance.getPodcasts = getPodcasts;
  }

  /**
   * Stores the Handler as given. Which thread's looper it belongs to is decided by the provider,
   * not here.
   */
  public static void injectHandler(VideoActivity instance, Handler handler) {
    instance.handler = handler;
  }

  /**
   * Same-named counterpart of BaseActivity_MembersInjector.injectCastContextProvider.
   * injectMembers calls both, each with a separate castContextProvider.get().
   */
  public static void injectCastContextProvider(VideoActivity instance,
      CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }

  public static void injectGetVideoPrerolls(VideoActivity instance,
      GetVideoPrerolls getVideoPrerolls) {
    instance.getVideoPrerolls = getVideoPrerolls;
  }

  /**
   * Paired with the base pass's injectChromecastMediaCache call, with the value drawn again from
   * chromecastMediaCacheProvider.
   */
  public static void injectChromecastMediaCache(VideoActivity instance,
      ChromecastMediaCache chromecastMediaCache) {
    instance.chromecastMediaCache = chromecastMediaCache;
  }

  public static void injectStaticConfiguration(VideoActivity instance,
      StaticConfiguration staticConfiguration) {
    instance.staticConfiguration = staticConfiguration;
  }

  /**
   * The UserDataStore set here comes from a second userDataStoreProvider.get() call, distinct from
   * the one used for the inherited field.
   */
  public static void injectUserDataStore(VideoActivity instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  /**
   * SharedPreferences is injected only through this setter, because the base pass has no
   * counterpart for it.
   */
  public static void injectSharedPreferences(VideoActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectGetHistory(VideoActivity instance, GetHistory getHistory) {
    instance.getHistory = getHistory;
  }

  public static void injectRecentPresenter(VideoActivity instance,
      RecentPresenter recentPresenter) {
    instance.recentPresenter = recentPresenter;
  }

  public static void injectToolbarHelper(VideoActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  /**
   * Second of two PlaybackTracker assignments per injection; the first goes through
   * BaseActivity_MembersInjector.injectPlaybackTracker.
   */
  public static void injectPlaybackTracker(VideoActivity instance,
      PlaybackTracker playbackTracker) {
    instance.playbackTracker = playbackTracker;
  }

  public static void injectComScoreHelper(VideoActivity instance, ComScoreHelper comScoreHelper) {
    instance.comScoreHelper = comScoreHelper;
  }

  public static void injectGetDownloads(VideoActivity instance, GetDownloads getDownloads) {
    instance.getDownloads = getDownloads;
  }

  public static void injectExternalMediaStateCache(VideoActivity instance,
      ExternalMediaStateCache externalMediaStateCache) {
    instance.externalMediaStateCache = externalMediaStateCache;
  }

  public static void injectGetDatabase(VideoActivity instance, GetDatabase getDatabase) {
    instance.getDatabase = getDatabase;
  }

  public static void injectStoreTalkLanguages(VideoActivity instance,
      StoreTalkLanguages storeTalkLanguages) {
    instance.storeTalkLanguages = storeTalkLanguages;
  }

  public static void injectMediaSourceProvider(VideoActivity instance,
      MediaSourceProvider mediaSourceProvider) {
    instance.mediaSourceProvider = mediaSourceProvider;
  }

  /**
   * Tracker is one of the fourteen kinds set in both passes. Whether the two resulting fields hold
   * one object depends on the provider's scoping.
   */
  public static void injectTracker(VideoActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectKibanaExoTracker(VideoActivity instance,
      KibanaExoTracker kibanaExoTracker) {
    instance.kibanaExoTracker = kibanaExoTracker;
  }

  /**
   * The ProgressChangeDelegate field here is filled after the base pass has already filled the
   * inherited one from the same provider.
   */
  public static void injectProgressChangeDelegate(VideoActivity instance,
      ProgressChangeDelegate progressChangeDelegate) {
    instance.progressChangeDelegate = progressChangeDelegate;
  }

  public static void injectConnectivityReceiver(VideoActivity instance,
      ConnectivityReceiver connectivityReceiver) {
    instance.connectivityReceiver = connectivityReceiver;
  }

  public static void injectSecondaryTextComponent(VideoActivity instance,
      SecondaryTextComponent secondaryTextComponent) {
    instance.secondaryTextComponent = secondaryTextComponent;
  }

  /**
   * Last of the fourteen shared kinds in injectMembers order, matching the base pass's final call.
   */
  public static void injectDownloadTracker(VideoActivity instance,
      DownloadTracker downloadTracker) {
    instance.downloadTracker = downloadTracker;
  }

  public static void injectAdPersistence(VideoActivity instance, AdPersistence adPersistence) {
    instance.adPersistence = adPersistence;
  }

  /**
   * Last setter called by injectMembers, so when it runs every other field listed there has
   * already been assigned.
   */
  public static void injectGetDaiEnabled(VideoActivity instance, GetDaiEnabled getDaiEnabled) {
    instance.getDaiEnabled = getDaiEnabled;
  }
}
