package com.calrorix.android.di;

import android.os.Handler;
import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.cast.CastMediaPlayerBus;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadCacheManager;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.offline.TedDownloadService;
import com.calrorix.android.offline.TedDownloadService_MembersInjector;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.KenBurnsView_MembersInjector;
import com.calrorix.android.view.detail.DetailActivity;
import com.calrorix.android.view.detail.DetailActivity_MembersInjector;
import com.calrorix.android.view.detail.IndiaEpisodeDetailPresenter_Factory;
import com.calrorix.android.view.detail.PlaylistDetailPresenter_Factory;
import com.calrorix.android.view.detail.PodcastDetailPresenter_Factory;
import com.calrorix.android.view.detail.RadioDetailPresenter_Factory;
import com.calrorix.android.view.detail.SurpriseMeDetailPresenter_Factory;
import com.calrorix.android.view.detail.TalkDetailPresenter_Factory;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.feedback.FeedbackActivity_MembersInjector;
import com.calrorix.android.view.search.languages.LanguagesActivity;
import com.calrorix.android.view.search.languages.LanguagesActivity_MembersInjector;
import com.calrorix.android.view.search.speakers.SpeakersActivity;
import com.calrorix.android.view.search.speakers.SpeakersActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.PlayerService;
import com.calrorix.android.view.video.PlayerService_MembersInjector;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import com.calrorix.android.view.widget.RemoteImageView;
import com.calrorix.android.view.widget.RemoteImageView_MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Component that fills the fields of activities, services and views. Each inject method runs the
 * base-class injector before the subclass injector, and the provider fields must all be assigned
 * before any inject method runs. A null field fails with NullPointerException at its first get().
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<NetworkManager> networkManagerProvider;

  private Provider<SvgCache> svgCacheProvider;

  private Provider<Handler> providesHandlerProvider;

  private Provider<Tracker> providesTrackerProvider;

  private Provider<StoreHistory> storeHistoryProvider;

  private Provider<GetHistory> getHistoryProvider;

  private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  private Provider<UserDataStore> providesUserDataStoreProvider;

  private Provider<PlaybackTracker> providesPlaybackTrackerProvider;

  private Provider<ComScoreHelper> comScoreHelperProvider;

  private Provider<CastContextProvider> providesCastContextProvider;

  private Provider<HeadsetManager> headsetManagerProvider;

  private Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private Provider<StaticConfiguration> staticConfigurationProvider;

  private Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Held as the concrete factory type but handed to DoubleCheck.lazy, which takes a Provider, so
   * each factory must keep implementing Provider for its presenter.
   */
  private TalkDetailPresenter_Factory talkDetailPresenterProvider;

  private PlaylistDetailPresenter_Factory playlistDetailPresenterProvider;

  private RadioDetailPresenter_Factory radioDetailPresenterProvider;

  private PodcastDetailPresenter_Factory podcastDetailPresenterProvider;

  private SurpriseMeDetailPresenter_Factory surpriseMeDetailPresenterProvider;

  private IndiaEpisodeDetailPresenter_Factory indiaEpisodeDetailPresenterProvider;

  private Provider<GetFavorites> getFavoritesProvider;

  private Provider<UserAgentProvider> userAgentProvider;

  private Provider<DownloadCacheManager> downloadCacheManagerProvider;

  private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<BackgroundUtil> backgroundUtilProvider;

  private Provider<CastMediaPlayerBus> castMediaPlayerBusProvider;


  /**
   * Fills a DetailActivity in place and returns the same instance, so a caller can inject and use
   * it in one expression. BaseActivity fields come first, and the detail fields after them may
   * read those already set.
   */
  private DetailActivity injectDetailActivity(DetailActivity instance) {  
    // Each get() below is a separate request. Whether two requests, such as the svgCache here and
    // again further down, yield one shared object depends on how that provider is built.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    // A new LeanplumDelegate is built for every injected instance, so activities never share one.
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    // getGetAccount() is called again for the detail fields below. Whether both fields end up
    // holding the same object depends on that method.
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // The subclass also takes an SvgCache, the tracker, the user data store, the account, the cast
    // provider and the download tracker, even though BaseActivity was just given them. The second
    // set of calls supplies the fields declared in DetailActivity itself.
    DetailActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    // Each presenter is wrapped in its own Lazy, so a presenter is built only on the first
    // Lazy.get(). Later calls on that Lazy return the same presenter, and presenters this activity
    // never asks for are never built.
    DetailActivity_MembersInjector.injectTalkDetailPresenterLazy(instance, DoubleCheck.lazy(talkDetailPresenterProvider));
    DetailActivity_MembersInjector.injectPlaylistDetailPresenterLazy(instance, DoubleCheck.lazy(playlistDetailPresenterProvider));
    DetailActivity_MembersInjector.injectRadioDetailPresenterLazy(instance, DoubleCheck.lazy(radioDetailPresenterProvider));
    DetailActivity_MembersInjector.injectPodcastDetailPresenterLazy(instance, DoubleCheck.lazy(podcastDetailPresenterProvider));
    DetailActivity_MembersInjector.injectSurpriseMeDetailPresenterLazy(instance, DoubleCheck.lazy(surpriseMeDetailPresenterProvider));
    DetailActivity_MembersInjector.injectIndiaEpisodeDetailPresenterLazy(instance, DoubleCheck.lazy(indiaEpisodeDetailPresenterProvider));
    DetailActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    DetailActivity_MembersInjector.injectNetworkManager(instance, networkManagerProvider.get());
    DetailActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    DetailActivity_MembersInjector.injectGetFavorites(instance, getFavoritesProvider.get());
    // ToolbarHelper is built new for each activity, like LeanplumDelegate.
    DetailActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    // Only the detail screen receives an account updater on top of the account getter.
    DetailActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    DetailActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    DetailActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    DetailActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    return instance;
  }


  /**
   * Same BaseActivity block as DetailActivity, then the speakers screen's own presenter and
   * helpers.
   */
  private SpeakersActivity injectSpeakersActivity(SpeakersActivity instance) {  
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // The presenter comes from getSpeakersPresenter() at injection time, not through a Provider,
    // so it exists as soon as this method returns.
    SpeakersActivity_MembersInjector.injectPresenter(instance, getSpeakersPresenter());
    SpeakersActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SpeakersActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    SpeakersActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    // getOverflowUtil() is called once per activity. The speakers and languages screens each get
    // whatever object that call yields.
    SpeakersActivity_MembersInjector.injectOverflowUtil(instance, getOverflowUtil());
    SpeakersActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    SpeakersActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }


  /**
   * Same BaseActivity block again, then the languages screen's own fields. Its order mirrors
   * SpeakersActivity except that the account comes before the overflow helper.
   */
  private LanguagesActivity injectLanguagesActivity(LanguagesActivity instance) {  
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // Built eagerly through getLanguagesPresenter(), like the speakers presenter.
    LanguagesActivity_MembersInjector.injectPresenter(instance, getLanguagesPresenter());
    LanguagesActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    LanguagesActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    LanguagesActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    LanguagesActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    LanguagesActivity_MembersInjector.injectOverflowUtil(instance, getOverflowUtil());
    LanguagesActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }


  /**
   * Same BaseActivity block, then the feedback screen's fields. Unlike the other screens it takes
   * no overflow helper and no cast provider of its own.
   */
  private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {  
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, new LeanplumDelegate());
    BaseActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    FeedbackActivity_MembersInjector.injectPresenter(instance, getFeedbackPresenter());
    FeedbackActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    FeedbackActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    FeedbackActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    FeedbackActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    return instance;
  }


  /**
   * The player service does not go through BaseActivity_MembersInjector, so only the fields listed
   * here are filled. It needs Picasso as well as the history, playback and cast pieces the
   * activities use.
   */
  private PlayerService injectPlayerService(PlayerService instance) {  
    PlayerService_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    PlayerService_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    PlayerService_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    PlayerService_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    PlayerService_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    PlayerService_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    PlayerService_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    PlayerService_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    PlayerService_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    PlayerService_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    PlayerService_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    PlayerService_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    // getMediaSourceProvider() is called once per injected service rather than read from a
    // provider field.
    PlayerService_MembersInjector.injectMediaSourceProvider(instance, getMediaSourceProvider());
    PlayerService_MembersInjector.injectBackgroundUtil(instance, backgroundUtilProvider.get());
    PlayerService_MembersInjector.injectCastMediaPlayerBus(instance, castMediaPlayerBusProvider.get());
    PlayerService_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    return instance;
  }


  /**
   * Only Picasso is set. Any other field on the view stays at whatever its constructor left.
   */
  private RemoteImageView injectRemoteImageView(RemoteImageView instance) {  
    RemoteImageView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }


  /**
   * The download service receives no Handler or SvgCache. Its download controller and playlist
   * getter come from helper methods called once per injection.
   */
  private TedDownloadService injectTedDownloadService(TedDownloadService instance) {  
    TedDownloadService_MembersInjector.injectUserAgentProvider(instance, userAgentProvider.get());
    TedDownloadService_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    TedDownloadService_MembersInjector.injectDownloadCacheManager(instance, downloadCacheManagerProvider.get());
    TedDownloadService_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    TedDownloadService_MembersInjector.injectGetPlaylists(instance, getGetPlaylists());
    TedDownloadService_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    TedDownloadService_MembersInjector.injectDownloadController(instance, getDownloadController());
    return instance;
  }


  /**
   * The RemoteImageView injector runs first, so the Picasso field declared there is filled. The
   * KenBurnsView injector then fills the view's own Picasso field from the same provider, so both
   * are set from one source.
   */
  private KenBurnsView injectKenBurnsView(KenBurnsView instance) {  
    RemoteImageView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    KenBurnsView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }
}
