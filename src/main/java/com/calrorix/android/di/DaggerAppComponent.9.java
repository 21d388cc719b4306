package com.calrorix.android.di;
import android.os.Handler;
import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.cast.CastMediaIntentReceiver;
import com.calrorix.android.cast.CastMediaIntentReceiver_MembersInjector;
import com.calrorix.android.cast.CastMediaPlayerBus;
import com.calrorix.android.cast.CastNotificationActionsProvider;
import com.calrorix.android.cast.CastNotificationActionsProvider_MembersInjector;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreUpdatedAt;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.peripheral.MediaMountedReceiver;
import com.calrorix.android.peripheral.MediaMountedReceiver_MembersInjector;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.ActionService;
import com.calrorix.android.view.ActionService_MembersInjector;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.account.SignInActivity;
import com.calrorix.android.view.account.SignInActivity_MembersInjector;
import com.calrorix.android.view.detail.DetailAdLineItemView;
import com.calrorix.android.view.detail.DetailAdLineItemView_MembersInjector;
import com.calrorix.android.view.home.TipLineView;
import com.calrorix.android.view.home.TipLineView_MembersInjector;
import com.calrorix.android.view.home.discover.DiscoverDifferProvider;
import com.calrorix.android.view.home.discover.DiscoverFragment;
import com.calrorix.android.view.home.discover.DiscoverFragment_MembersInjector;
import com.calrorix.android.view.home.myted.listitems.BaseListItem;
import com.calrorix.android.view.home.myted.listitems.BaseListItem_MembersInjector;
import com.calrorix.android.view.home.podcasts.PodcastActivity;
import com.calrorix.android.view.home.podcasts.PodcastActivity_MembersInjector;
import com.calrorix.android.view.playlists.PlaylistActivity;
import com.calrorix.android.view.playlists.PlaylistActivity_MembersInjector;
import com.calrorix.android.view.settings.AboutTextActivity;
import com.calrorix.android.view.settings.AboutTextActivity_MembersInjector;
import com.calrorix.android.view.settings.AboutTextPresenter;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Fills the fields of activities, views, services and receivers. Every inject method writes into
 * the instance it is given and returns that same object, so a caller can inject and use it in one
 * expression. Each provider field must be set before any inject method runs; a null field fails
 * with a NullPointerException on its first get().
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<CastContextProvider> providesCastContextProvider;

  private Provider<Handler> providesHandlerProvider;

  private Provider<Tracker> providesTrackerProvider;

  private Provider<GetPodcasts> getPodcastsProvider;

  private Provider<GetDatabase> getDatabaseProvider;

  private Provider<UserDataStore> providesUserDataStoreProvider;

  private Provider<SvgCache> svgCacheProvider;

  private Provider<StoreHistory> storeHistoryProvider;

  private Provider<GetHistory> getHistoryProvider;

  private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  private Provider<PlaybackTracker> providesPlaybackTrackerProvider;

  private Provider<ComScoreHelper> comScoreHelperProvider;

  private Provider<GetMyList> getMyListProvider;

  private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private Provider<HeadsetManager> headsetManagerProvider;

  private Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  private Provider<StaticConfiguration> staticConfigurationProvider;

  private Provider<DownloadTracker> downloadTrackerProvider;

  private Provider<CastMediaPlayerBus> castMediaPlayerBusProvider;

  /**
   * BaseActivity fields are written first, then the SignInActivity ones, so a subclass value
   * always lands after the base value. SvgCache and Tracker are each injected twice, once per
   * injector, with a separate get() for each call. The two fields hold the same object only if
   * that provider hands back a shared instance.
   */
  private SignInActivity injectSignInActivity(SignInActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(
        instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    // A new LeanplumDelegate is made on every injection, so no two activities ever share one.
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    SignInActivity_MembersInjector.injectAuthorizationFlowDelegate(
        instance, getAuthorizationFlowDelegate());
    // ToolbarHelper here and StoreUpdatedAt below are created per injection rather than taken from
    // a provider.
    SignInActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SignInActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SignInActivity_MembersInjector.injectStoreAccount(instance, getStoreAccount());
    SignInActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    SignInActivity_MembersInjector.injectGetDatabase(instance, getDatabaseProvider.get());
    SignInActivity_MembersInjector.injectGetCurrentTime(instance, getGetCurrentTime());
    SignInActivity_MembersInjector.injectStoreUpdatedAt(instance, new StoreUpdatedAt());
    SignInActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    return instance;
  }

  /**
   * Runs the same BaseActivity block as the other activities, then PodcastActivity's own fields.
   * GetAccount, UserDataStore, SvgCache, CastContextProvider and Tracker are set again by the
   * subclass injector. Each of those calls fetches its value anew, so base and subclass fields may
   * end up holding different objects.
   */
  private PodcastActivity injectPodcastActivity(PodcastActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(
        instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    PodcastActivity_MembersInjector.injectGetDatabase(instance, getDatabaseProvider.get());
    PodcastActivity_MembersInjector.injectUpdateDatabase(instance, getUpdateDatabase());
    PodcastActivity_MembersInjector.injectGetPodcasts(instance, getPodcastsProvider.get());
    // This is a second getGetAccount() call in this method. Its result is independent of the one
    // passed to the base injector above.
    PodcastActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    PodcastActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    PodcastActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    PodcastActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    PodcastActivity_MembersInjector.injectIntentFactory(instance, new IntentFactory());
    PodcastActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    PodcastActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    PodcastActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    return instance;
  }

  /**
   * ActionService gets none of the BaseActivity fields. Only the eight fields set here are filled.
   */
  private ActionService injectActionService(ActionService instance) {
    ActionService_MembersInjector.injectGetMyList(instance, getMyListProvider.get());
    ActionService_MembersInjector.injectStoreMyList(instance, getStoreMyList());
    ActionService_MembersInjector.injectGetTalks(instance, getGetTalks());
    ActionService_MembersInjector.injectRedirectDeepLinkDestinationFactory(
        instance, getRedirectDeepLinkDestinationFactory());
    // The Handler comes from the same provider the activities use.
    ActionService_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    ActionService_MembersInjector.injectLeanplumHelper(instance, getLeanplumHelper());
    ActionService_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    ActionService_MembersInjector.injectDeepLinkValidatorFunc(instance, getDeepLinkValidatorFunc());
    return instance;
  }

  /**
   * Only SvgCache and Picasso are set on this view. Each injection calls get() on both providers
   * once.
   */
  private TipLineView injectTipLineView(TipLineView instance) {
    TipLineView_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    TipLineView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * Picasso is the only field this view receives.
   */
  private DetailAdLineItemView injectDetailAdLineItemView(DetailAdLineItemView instance) {
    DetailAdLineItemView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * Each list item fetches GetMyList and DownloadTracker at injection time, once per item.
   */
  private BaseListItem injectBaseListItem(BaseListItem instance) {
    BaseListItem_MembersInjector.injectGetMyList(instance, getMyListProvider.get());
    BaseListItem_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    return instance;
  }

  /**
   * The receiver needs only the external media state cache.
   */
  private MediaMountedReceiver injectMediaMountedReceiver(MediaMountedReceiver instance) {
    MediaMountedReceiver_MembersInjector.injectExternalMediaStateCache(
        instance, externalMediaStateCacheProvider.get());
    return instance;
  }

  /**
   * The only field is the cast player bus, fetched once per injection.
   */
  private CastNotificationActionsProvider injectCastNotificationActionsProvider(
      CastNotificationActionsProvider instance) {
    CastNotificationActionsProvider_MembersInjector.injectCastMediaPlayerBus(
        instance, castMediaPlayerBusProvider.get());
    return instance;
  }

  /**
   * CastContextProvider and the player bus are each fetched once per injection. This receiver
   * shares the bus provider with CastNotificationActionsProvider.
   */
  private CastMediaIntentReceiver injectCastMediaIntentReceiver(CastMediaIntentReceiver instance) {
    CastMediaIntentReceiver_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    CastMediaIntentReceiver_MembersInjector.injectMediaPlayerBus(
        instance, castMediaPlayerBusProvider.get());
    return instance;
  }

  /**
   * BaseActivity fields come first, then the subtitle screen's own fields. SvgCache and
   * CastContextProvider are set again by the subclass injector with separate get() calls.
   */
  private SubtitleSettingsActivity injectSubtitleSettingsActivity(
      SubtitleSettingsActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(
        instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    SubtitleSettingsActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SubtitleSettingsActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SubtitleSettingsActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    // The presenter comes from getSubtitleSettingsPresenter() on each injection, not from a
    // provider field.
    SubtitleSettingsActivity_MembersInjector.injectPresenter(
        instance, getSubtitleSettingsPresenter());
    return instance;
  }

  /**
   * This fragment takes no BaseActivity fields. The differ provider is created fresh on every
   * injection. The binder provider and presenter come from getter methods instead.
   */
  private DiscoverFragment injectDiscoverFragment(DiscoverFragment instance) {
    DiscoverFragment_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    DiscoverFragment_MembersInjector.injectBinderProvider(
        instance, getDiscoverBinderProvider());
    DiscoverFragment_MembersInjector.injectDifferProvider(
        instance, new DiscoverDifferProvider());
    DiscoverFragment_MembersInjector.injectPresenter(instance, getHomeDiscoverPresenter());
    DiscoverFragment_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    return instance;
  }

  /**
   * BaseActivity fields come first, then the playlist screen's fields. Tracker, SvgCache,
   * GetMyList, CastContextProvider and GetAccount are written a second time by the subclass
   * injector.
   */
  private PlaylistActivity injectPlaylistActivity(PlaylistActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(
        instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // getPlaylistsPresenter() is called once per injection, so each activity gets whatever that
    // call returns at that moment.
    PlaylistActivity_MembersInjector.injectPresenter(instance, getPlaylistsPresenter());
    PlaylistActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    PlaylistActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    PlaylistActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    PlaylistActivity_MembersInjector.injectGetMyList(instance, getMyListProvider.get());
    PlaylistActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    PlaylistActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    PlaylistActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    return instance;
  }

  /**
   * BaseActivity fields come first, then the about screen's fields. SvgCache and Tracker are each
   * fetched again for the subclass injector.
   */
  private AboutTextActivity injectAboutTextActivity(AboutTextActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(
        instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    AboutTextActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    AboutTextActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    AboutTextActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    // AboutTextPresenter is built here with no arguments, so each AboutTextActivity gets its own
    // presenter.
    AboutTextActivity_MembersInjector.injectPresenter(instance, new AboutTextPresenter());
    return instance;
  }

  /**
   * Builder for the component. Its constructor is private, so instances can only be made inside
   * DaggerAppComponent.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Each call returns a new component. Calling build() twice on one builder passes the same
     * AppModule to both components.
     */
    public AppComponent build() {
      // If appModule(...) was never called, a default AppModule is created here. This means the
      // component is never constructed with a null module.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Passing null throws a NullPointerException right away rather than at build time. Calling
      // this again replaces the module set earlier.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
