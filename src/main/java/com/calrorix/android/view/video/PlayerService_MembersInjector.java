/*
 * Fills the injectable fields of an already constructed PlayerService under Dagger's
 * MembersInjector contract. It keeps one Provider per dependency, and injectMembers asks each
 * provider for a value and passes it to a static inject method that writes the matching field
 * directly. The static methods can also set a single field on its own. Because the fields are
 * written directly from this class, they must be visible within the package.
 */
package com.calrorix.android.view.video;

import android.os.Handler;

import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.cast.CastMediaPlayerBus;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.MediaSourceProvider;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerService_MembersInjector implements MembersInjector<PlayerService> {
  /**
   * Providers are held rather than values, so nothing is resolved until injectMembers runs.
   * Whether repeated injections share one instance depends on how each provider is scoped.
   */
  private final Provider<Picasso> picassoProvider;
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<Handler> handlerProvider;
  private final Provider<UserDataStore> userDataStoreProvider;
  private final Provider<HeadsetManager> headsetManagerProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<GetHistory> getHistoryProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<ProgressChangeDelegate> progressChangeDelegateProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<PlaybackTracker> playbackTrackerProvider;
  /**
   * Unlike the others, this field and mediaSourceProvider are named after the type they provide,
   * without a Provider suffix; each still holds a Provider.
   */
  private final Provider<CastContextProvider> castContextProvider;
  private final Provider<MediaSourceProvider> mediaSourceProvider;
  private final Provider<BackgroundUtil> backgroundUtilProvider;
  private final Provider<CastMediaPlayerBus> castMediaPlayerBusProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Takes the sixteen providers in a fixed order. Each has a different type argument, so passing
   * two in swapped positions fails to compile rather than wiring the wrong dependency.
   */
  public PlayerService_MembersInjector(
      Provider<Picasso> picassoProvider,
      Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<Tracker> trackerProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<MediaSourceProvider> mediaSourceProvider,
      Provider<BackgroundUtil> backgroundUtilProvider,
      Provider<CastMediaPlayerBus> castMediaPlayerBusProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.picassoProvider = picassoProvider;
    this.svgCacheProvider = svgCacheProvider;
    this.handlerProvider = handlerProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.headsetManagerProvider = headsetManagerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.getHistoryProvider = getHistoryProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.progressChangeDelegateProvider = progressChangeDelegateProvider;
    this.trackerProvider = trackerProvider;
    this.playbackTrackerProvider = playbackTrackerProvider;
    this.castContextProvider = castContextProvider;
    this.mediaSourceProvider = mediaSourceProvider;
    this.backgroundUtilProvider = backgroundUtilProvider;
    this.castMediaPlayerBusProvider = castMediaPlayerBusProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  /**
   * Static factory that returns a new injector built from the same sixteen providers in the same
   * order. Every call creates a fresh instance, and no argument is checked for null here.
   */
  public static MembersInjector<PlayerService> create(
      Provider<Picasso> picassoProvider,
      Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<Tracker> trackerProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<MediaSourceProvider> mediaSourceProvider,
      Provider<BackgroundUtil> backgroundUtilProvider,
      Provider<CastMediaPlayerBus> castMediaPlayerBusProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new PlayerService_MembersInjector(picassoProvider, svgCacheProvider, handlerProvider, userDataStoreProvider, headsetManagerProvider, storeHistoryProvider, getHistoryProvider, getLanguagesProvider, progressChangeDelegateProvider, trackerProvider, playbackTrackerProvider, castContextProvider, mediaSourceProvider, backgroundUtilProvider, castMediaPlayerBusProvider, downloadTrackerProvider);
  }

  /**
   * Each provider's get is called exactly once per call, in declaration order. A provider that
   * creates new objects therefore gives this service its own instances, and a provider that throws
   * stops injection partway, leaving the later fields unset.
   */
  @Override
  public void injectMembers(PlayerService instance) {
    // Fields are assigned one at a time, so service code that runs before this method finishes may
    // see some dependencies set and others still at their prior values.
    injectPicasso(instance, picassoProvider.get());
    injectSvgCache(instance, svgCacheProvider.get());
    injectHandler(instance, handlerProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectHeadsetManager(instance, headsetManagerProvider.get());
    injectStoreHistory(instance, storeHistoryProvider.get());
    injectGetHistory(instance, getHistoryProvider.get());
    injectGetLanguages(instance, getLanguagesProvider.get());
    injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectPlaybackTracker(instance, playbackTrackerProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
    injectMediaSourceProvider(instance, mediaSourceProvider.get());
    injectBackgroundUtil(instance, backgroundUtilProvider.get());
    injectCastMediaPlayerBus(instance, castMediaPlayerBusProvider.get());
    // Last of the sixteen assignments. A dependency added to PlayerService needs a provider field,
    // a constructor and create parameter, a line here and a matching static inject method.
    injectDownloadTracker(instance, downloadTrackerProvider.get());
  }

  /**
   * Each static injector writes one field with no null check, so passing null sets that dependency
   * on the service to null.
   */
  public static void injectPicasso(PlayerService instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectSvgCache(PlayerService instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectHandler(PlayerService instance, Handler handler) {
    // The Handler is supplied by its provider rather than created by the service, so the provider
    // decides which Looper it posts to.
    instance.handler = handler;
  }

  public static void injectUserDataStore(PlayerService instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  public static void injectHeadsetManager(PlayerService instance, HeadsetManager headsetManager) {
    instance.headsetManager = headsetManager;
  }

  public static void injectStoreHistory(PlayerService instance, StoreHistory storeHistory) {
    instance.storeHistory = storeHistory;
  }

  public static void injectGetHistory(PlayerService instance, GetHistory getHistory) {
    instance.getHistory = getHistory;
  }

  public static void injectGetLanguages(PlayerService instance, GetLanguages getLanguages) {
    instance.getLanguages = getLanguages;
  }

  public static void injectProgressChangeDelegate(PlayerService instance,
      ProgressChangeDelegate progressChangeDelegate) {
    instance.progressChangeDelegate = progressChangeDelegate;
  }

  public static void injectTracker(PlayerService instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectPlaybackTracker(PlayerService instance,
      PlaybackTracker playbackTracker) {
    instance.playbackTracker = playbackTracker;
  }

  public static void injectCastContextProvider(PlayerService instance,
      CastContextProvider castContextProvider) {
    // Writes the service's castContextProvider field with the CastContextProvider value itself,
    // taken from this class's provider field of the same name.
    instance.castContextProvider = castContextProvider;
  }

  public static void injectMediaSourceProvider(PlayerService instance,
      MediaSourceProvider mediaSourceProvider) {
    instance.mediaSourceProvider = mediaSourceProvider;
  }

  public static void injectBackgroundUtil(PlayerService instance, BackgroundUtil backgroundUtil) {
    instance.backgroundUtil = backgroundUtil;
  }

  public static void injectCastMediaPlayerBus(PlayerService instance,
      CastMediaPlayerBus castMediaPlayerBus) {
    instance.castMediaPlayerBus = castMediaPlayerBus;
  }

  public static void injectDownloadTracker(PlayerService instance,
      DownloadTracker downloadTracker) {
    // Like the others, this overwrites any value already in the field, so calling injectMembers
    // twice replaces every dependency with fresh provider results.
    instance.downloadTracker = downloadTracker;
  }
}
