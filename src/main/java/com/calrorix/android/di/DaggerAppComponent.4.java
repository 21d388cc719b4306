package com.calrorix.android.di;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.KibanaHelper_Factory;
import com.calrorix.android.analytics.KibanaQueue;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastMediaIntentReceiver;
import com.calrorix.android.cast.CastMediaPlayerBus;
import com.calrorix.android.cast.CastMediaPlayerBus_Factory;
import com.calrorix.android.cast.CastNotificationActionsProvider;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDaiEnabled_Factory;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDownloads_Factory;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetEvents_Factory;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetLanguages_Factory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPlaylists_Factory;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetRatings_Factory;
import com.calrorix.android.interactor.GetSpeakers_Factory;
import com.calrorix.android.interactor.GetSubtitles_Factory;
import com.calrorix.android.interactor.GetTalks_Factory;
import com.calrorix.android.interactor.ParseSubtitles_Factory;
import com.calrorix.android.interactor.ParseSurpriseMe_Factory;
import com.calrorix.android.interactor.ParseTalkLanguages_Factory;
import com.calrorix.android.interactor.StoreFavorites_Factory;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList_Factory;
import com.calrorix.android.interactor.StoreSubtitles_Factory;
import com.calrorix.android.interactor.StoreTalkLanguages_Factory;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDownloads_Factory;
import com.calrorix.android.interactor.UpdateSubtitles_Factory;
import com.calrorix.android.interactor.UpdateTalkLanguages_Factory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadController_Factory;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.offline.TedDownloadService;
import com.calrorix.android.peripheral.MediaMountedReceiver;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc_Factory;
import com.calrorix.android.rx.UrlToJsonNodeFunc_Factory;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper_Factory;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.view.ActionService;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.BrowserActivity;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.SurpriseMeTimeActivity;
import com.calrorix.android.view.account.AuthorizationActivity;
import com.calrorix.android.view.account.SignInActivity;
import com.calrorix.android.view.detail.DetailActivity;
import com.calrorix.android.view.detail.DetailAdLineItemView;
import com.calrorix.android.view.detail.DetailListFactory_Factory;
import com.calrorix.android.view.detail.IndiaEpisodeDetailPresenter_Factory;
import com.calrorix.android.view.detail.PlaylistDetailPresenter_Factory;
import com.calrorix.android.view.detail.PodcastDetailPresenter_Factory;
import com.calrorix.android.view.detail.RadioDetailPresenter_Factory;
import com.calrorix.android.view.detail.SurpriseMeDetailPresenter_Factory;
import com.calrorix.android.view.detail.TalkDetailPresenter_Factory;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.TipLineView;
import com.calrorix.android.view.home.discover.DiscoverFragment;
import com.calrorix.android.view.home.myted.DownloadListPresenter_Factory;
import com.calrorix.android.view.home.myted.FavoriteListPresenter_Factory;
import com.calrorix.android.view.home.myted.HistoryListPresenter_Factory;
import com.calrorix.android.view.home.myted.HomeMyTedFragment;
import com.calrorix.android.view.home.myted.MyTedPresenter_Factory;
import com.calrorix.android.view.home.myted.TalkListActivity;
import com.calrorix.android.view.home.myted.listitems.BaseListItem;
import com.calrorix.android.view.home.podcasts.HomePodcastsFragment;
import com.calrorix.android.view.home.podcasts.PodcastActivity;
import com.calrorix.android.view.home.surpriseme.HomeSurpriseMeFragment;
import com.calrorix.android.view.home.talks.HomeTalksFragment;
import com.calrorix.android.view.playlists.PlaylistActivity;
import com.calrorix.android.view.rating.RateBottomSheetActivity;
import com.calrorix.android.view.search.SimpleTalkListActivity;
import com.calrorix.android.view.search.languages.LanguagesActivity;
import com.calrorix.android.view.search.speakers.SpeakersActivity;
import com.calrorix.android.view.search.tags.TagsActivity;
import com.calrorix.android.view.settings.AboutTedActivity;
import com.calrorix.android.view.settings.AboutTextActivity;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.settings.licenses.LicenseDetailActivity;
import com.calrorix.android.view.settings.licenses.LicensesActivity;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity;
import com.calrorix.android.view.settings.translation.TranslationCreditsActivity;
import com.calrorix.android.view.splash.SplashActivity;
import com.calrorix.android.view.splash.UpdaterService;
import com.calrorix.android.view.video.PlayerService;
import com.calrorix.android.view.video.VideoActivity;
import com.calrorix.android.view.video.ads.AdPersistence;
import com.calrorix.android.view.video.ads.AdPersistence_Factory;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent_Factory;
import com.calrorix.android.view.widget.RemoteImageView;
import com.calrorix.android.view.widget.fastscroll.FastScrollBubble;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component holding the app's provider graph. Providers are created once per component
 * instance, and the inject overloads fill in members of activities, fragments, views, services and
 * receivers.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<AdPersistence> adPersistenceProvider;

  private Provider<CastMediaPlayerBus> castMediaPlayerBusProvider;

  /**
   * A field typed as a concrete _Factory class cannot hold a DoubleCheck wrapper. Making one of
   * these bindings single-instance therefore also means changing the field's type to Provider.
   */
  private DetailListFactory_Factory detailListFactoryProvider;

  private DownloadController_Factory downloadControllerProvider;

  private DownloadListPresenter_Factory downloadListPresenterProvider;

  private Provider<DownloadTracker> downloadTrackerProvider;

  private FavoriteListPresenter_Factory favoriteListPresenterProvider;

  private Provider<GetDaiEnabled> getDaiEnabledProvider;

  private Provider<GetDatabase> getDatabaseProvider;

  private GetDownloads_Factory getDownloadsProvider;

  private Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private GetEvents_Factory getEventsProvider;

  private Provider<GetFavorites> getFavoritesProvider;

  private Provider<GetHistory> getHistoryProvider;

  private Provider<GetIndiaEpisodes> getIndiaEpisodesProvider;

  private GetLanguages_Factory getLanguagesProvider;

  private Provider<GetMyList> getMyListProvider;

  private GetPlaylists_Factory getPlaylistsProvider;

  private Provider<GetPodcasts> getPodcastsProvider;

  private Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

  private GetRatings_Factory getRatingsProvider;

  private GetSpeakers_Factory getSpeakersProvider;

  private GetSubtitles_Factory getSubtitlesProvider;

  private GetTalks_Factory getTalksProvider;

  private HistoryListPresenter_Factory historyListPresenterProvider;

  private IndiaEpisodeDetailPresenter_Factory indiaEpisodeDetailPresenterProvider;

  private KibanaHelper_Factory kibanaHelperProvider;

  private Provider<KibanaQueue> kibanaQueueProvider;

  private LeanplumHelper_Factory leanplumHelperProvider;

  private MyTedPresenter_Factory myTedPresenterProvider;

  private ParseSubtitles_Factory parseSubtitlesProvider;

  private ParseSurpriseMe_Factory parseSurpriseMeProvider;

  private ParseTalkLanguages_Factory parseTalkLanguagesProvider;

  private PlaylistDetailPresenter_Factory playlistDetailPresenterProvider;

  private PodcastDetailPresenter_Factory podcastDetailPresenterProvider;

  private PostRequestToJsonNodeFunc_Factory postRequestToJsonNodeFuncProvider;

  private AppModule_ProvideContextFactory provideContextProvider;

  private Provider<ObjectMapper> provideObjectMapperProvider;

  private Provider<Tracker> providesTrackerProvider;

  private Provider<UpdateDatabase> providesUpdateDatabaseProvider;

  private Provider<UserDataStore> providesUserDataStoreProvider;

  private RadioDetailPresenter_Factory radioDetailPresenterProvider;

  private Provider<SecondaryTextComponent> secondaryTextComponentProvider;

  private Provider<StaticConfiguration> staticConfigurationProvider;

  private StoreFavorites_Factory storeFavoritesProvider;

  private Provider<StoreHistory> storeHistoryProvider;

  private StoreMyList_Factory storeMyListProvider;

  private SurpriseMeDetailPresenter_Factory surpriseMeDetailPresenterProvider;

  private TalkDetailPresenter_Factory talkDetailPresenterProvider;

  private UpdateDownloads_Factory updateDownloadsProvider;

  private UpdateSubtitles_Factory updateSubtitlesProvider;

  private UpdateTalkLanguages_Factory updateTalkLanguagesProvider;

  private UrlToJsonNodeFunc_Factory urlToJsonNodeFuncProvider;

  private Provider<UserAgentProvider> userAgentProvider;

  /**
   * Builds the second batch of providers. It reads many fields it never assigns, such as
   * staticConfigurationProvider, urlToJsonNodeFuncProvider, getDatabaseProvider and
   * providesTrackerProvider. Java passes whatever each field holds at the moment of each create
   * call, so those fields must already be set before this method runs, or a null is handed to the
   * factory.
   */
  private void initialize2(final Builder builder) {
    // DoubleCheck.provider keeps the first instance it obtains and returns that same object on
    // every later get. It locks so that concurrent first calls still share one object. The four
    // bindings wrapped this way here (secondary text, ad persistence, the DAI flag and the cast
    // bus) therefore yield one instance per component. The unwrapped factories below build a new
    // object on each request.
    this.secondaryTextComponentProvider = DoubleCheck.provider(SecondaryTextComponent_Factory.create());
    this.adPersistenceProvider = DoubleCheck.provider(AdPersistence_Factory.create());
    // Must stay above talkDetailPresenterProvider, which takes this field as its last argument.
    this.getDaiEnabledProvider = DoubleCheck.provider(GetDaiEnabled_Factory.create(staticConfigurationProvider, urlToJsonNodeFuncProvider));
    // Assigned before the four list presenters and every detail presenter, all of which receive
    // it. Moving this assignment lower would pass null into those factories. Its own inputs, such
    // as userAgentProvider, downloadTrackerProvider, updateDownloadsProvider and
    // getPlaylistsProvider, come from fields set outside this method.
    this.downloadControllerProvider =
        DownloadController_Factory.create(
            userAgentProvider,
            provideContextProvider,
            downloadTrackerProvider,
            providesTrackerProvider,
            updateDownloadsProvider,
            getPlaylistsProvider);
    // This presenter, unlike the history and favorite presenters, also receives
    // downloadTrackerProvider. All four list presenters share the same store, tracker and Leanplum
    // providers.
    this.downloadListPresenterProvider =
        DownloadListPresenter_Factory.create(
            getDownloadsProvider,
            storeMyListProvider,
            providesTrackerProvider,
            storeHistoryProvider,
            storeFavoritesProvider,
            leanplumHelperProvider,
            downloadTrackerProvider,
            downloadControllerProvider);
    this.historyListPresenterProvider =
        HistoryListPresenter_Factory.create(
            getHistoryProvider,
            storeMyListProvider,
            providesTrackerProvider,
            storeHistoryProvider,
            storeFavoritesProvider,
            leanplumHelperProvider,
            downloadControllerProvider);
    this.favoriteListPresenterProvider =
        FavoriteListPresenter_Factory.create(
            getFavoritesProvider,
            storeMyListProvider,
            providesTrackerProvider,
            storeHistoryProvider,
            storeFavoritesProvider,
            leanplumHelperProvider,
            downloadControllerProvider);
    this.myTedPresenterProvider =
        MyTedPresenter_Factory.create(
            getMyListProvider,
            storeMyListProvider,
            providesTrackerProvider,
            storeHistoryProvider,
            storeFavoritesProvider,
            downloadControllerProvider,
            leanplumHelperProvider);
    // All six detail presenters below receive this field, so it must be assigned before the first
    // of them.
    this.detailListFactoryProvider =
        DetailListFactory_Factory.create(provideContextProvider, providesUserDataStoreProvider);
    // StoreTalkLanguages_Factory.create() is built inline and not kept in a field, so no other
    // binding here shares that instance. The same holds for StoreSubtitles_Factory inside
    // updateSubtitlesProvider.
    this.updateTalkLanguagesProvider =
        UpdateTalkLanguages_Factory.create(
            getDatabaseProvider, StoreTalkLanguages_Factory.create(), parseTalkLanguagesProvider);
    // getSpeakersProvider through kibanaHelperProvider all feed talkDetailPresenterProvider and
    // must be assigned before it. getEventsProvider also reads getTalksProvider, which is set
    // outside this method.
    this.getSpeakersProvider = GetSpeakers_Factory.create(getDatabaseProvider);
    this.getEventsProvider = GetEvents_Factory.create(getDatabaseProvider, getTalksProvider);
    this.getSubtitlesProvider = GetSubtitles_Factory.create(getDatabaseProvider);
    this.parseSubtitlesProvider =
        ParseSubtitles_Factory.create(
            getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.updateSubtitlesProvider =
        UpdateSubtitles_Factory.create(
            getDatabaseProvider, StoreSubtitles_Factory.create(), parseSubtitlesProvider);
    this.kibanaHelperProvider =
        KibanaHelper_Factory.create(
            provideObjectMapperProvider, provideContextProvider, kibanaQueueProvider);
    // Takes twenty-four providers, and they must follow the parameter order of
    // TalkDetailPresenter_Factory.create exactly. This provider is not wrapped in DoubleCheck, so
    // every get builds a new presenter.
    this.talkDetailPresenterProvider =
        TalkDetailPresenter_Factory.create(
            provideContextProvider,
            detailListFactoryProvider,
            updateTalkLanguagesProvider,
            storeFavoritesProvider,
            getTalksProvider,
            getLanguagesProvider,
            getSpeakersProvider,
            getEventsProvider,
            storeMyListProvider,
            providesTrackerProvider,
            getFavoritesProvider,
            getMyListProvider,
            storeHistoryProvider,
            getSubtitlesProvider,
            updateSubtitlesProvider,
            providesUpdateDatabaseProvider,
            getDatabaseProvider,
            leanplumHelperProvider,
            kibanaHelperProvider,
            downloadControllerProvider,
            downloadTrackerProvider,
            adPersistenceProvider,
            getDynamicConfigurationProvider,
            getDaiEnabledProvider);
    this.playlistDetailPresenterProvider =
        PlaylistDetailPresenter_Factory.create(
            provideContextProvider,
            detailListFactoryProvider,
            storeFavoritesProvider,
            updateDownloadsProvider,
            getPlaylistsProvider,
            storeMyListProvider,
            providesTrackerProvider,
            getFavoritesProvider,
            getMyListProvider,
            storeHistoryProvider,
            getDatabaseProvider,
            providesUpdateDatabaseProvider,
            leanplumHelperProvider,
            kibanaHelperProvider,
            downloadControllerProvider,
            downloadTrackerProvider);
    this.radioDetailPresenterProvider =
        RadioDetailPresenter_Factory.create(
            provideContextProvider,
            detailListFactoryProvider,
            storeFavoritesProvider,
            updateDownloadsProvider,
            getRadioHourEpisodesProvider,
            getTalksProvider,
            storeMyListProvider,
            providesTrackerProvider,
            storeHistoryProvider,
            leanplumHelperProvider,
            downloadControllerProvider,
            downloadTrackerProvider);
    this.podcastDetailPresenterProvider =
        PodcastDetailPresenter_Factory.create(
            provideContextProvider,
            detailListFactoryProvider,
            storeFavoritesProvider,
            updateDownloadsProvider,
            getPodcastsProvider,
            storeMyListProvider,
            providesTrackerProvider,
            storeHistoryProvider,
            leanplumHelperProvider,
            downloadControllerProvider,
            downloadTrackerProvider);
    // parseSurpriseMeProvider and getRatingsProvider are both consumed by
    // surpriseMeDetailPresenterProvider and must be assigned before it. This parser takes the
    // POST-request JSON function, while parseSubtitlesProvider above takes the URL one.
    this.parseSurpriseMeProvider =
        ParseSurpriseMe_Factory.create(
            getDynamicConfigurationProvider,
            staticConfigurationProvider,
            postRequestToJsonNodeFuncProvider);
    this.getRatingsProvider =
        GetRatings_Factory.create(
            getDatabaseProvider, providesUpdateDatabaseProvider, provideContextProvider);
    this.surpriseMeDetailPresenterProvider =
        SurpriseMeDetailPresenter_Factory.create(
            provideContextProvider,
            detailListFactoryProvider,
            storeFavoritesProvider,
            updateDownloadsProvider,
            parseSurpriseMeProvider,
            getTalksProvider,
            getRatingsProvider,
            storeMyListProvider,
            providesTrackerProvider,
            getMyListProvider,
            storeHistoryProvider,
            leanplumHelperProvider,
            downloadControllerProvider,
            downloadTrackerProvider);
    this.indiaEpisodeDetailPresenterProvider =
        IndiaEpisodeDetailPresenter_Factory.create(
            provideContextProvider,
            detailListFactoryProvider,
            storeFavoritesProvider,
            updateDownloadsProvider,
            storeMyListProvider,
            providesTrackerProvider,
            storeHistoryProvider,
            leanplumHelperProvider,
            getIndiaEpisodesProvider,
            getTalksProvider,
            getDatabaseProvider,
            providesUpdateDatabaseProvider,
            kibanaHelperProvider,
            downloadControllerProvider,
            downloadTrackerProvider);
    // Nothing in this method reads castMediaPlayerBusProvider, so its place at the end carries no
    // ordering constraint here.
    this.castMediaPlayerBusProvider = DoubleCheck.provider(CastMediaPlayerBus_Factory.create());
  }

  /**
   * Each inject overload hands its argument to a matching private helper. Java picks the overload
   * from the argument's compile-time type. An object passed through a variable of a supertype such
   * as BaseActivity gets that supertype's overload, even if its own class has one of its own.
   */
  @Override
  public void inject(ReferenceApplication application) {
    injectReferenceApplication(application);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @Override
  public void inject(VideoActivity videoActivity) {
    injectVideoActivity(videoActivity);
  }

  @Override
  public void inject(HomeTalksFragment homeTalksFragment) {
    injectHomeTalksFragment(homeTalksFragment);
  }

  @Override
  public void inject(HomeMyTedFragment homeMyTedFragment) {
    injectHomeMyTedFragment(homeMyTedFragment);
  }

  @Override
  public void inject(HomePodcastsFragment homePodcastsFragment) {
    injectHomePodcastsFragment(homePodcastsFragment);
  }

  @Override
  public void inject(HomeSurpriseMeFragment homeSurpriseMeFragment) {
    injectHomeSurpriseMeFragment(homeSurpriseMeFragment);
  }

  @Override
  public void inject(TalkListActivity talkListActivity) {
    injectTalkListActivity(talkListActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    injectSettingsActivity(settingsActivity);
  }

  @Override
  public void inject(AboutTedActivity aboutTedActivity) {
    injectAboutTedActivity(aboutTedActivity);
  }

  @Override
  public void inject(TranslationCreditsActivity translationCreditsActivity) {
    injectTranslationCreditsActivity(translationCreditsActivity);
  }

  @Override
  public void inject(LicensesActivity licensesActivity) {
    injectLicensesActivity(licensesActivity);
  }

  @Override
  public void inject(LicenseDetailActivity licenseDetailActivity) {
    injectLicenseDetailActivity(licenseDetailActivity);
  }

  @Override
  public void inject(FeedbackActivity feedbackActivity) {
    injectFeedbackActivity(feedbackActivity);
  }

  @Override
  public void inject(DetailActivity detailActivity) {
    injectDetailActivity(detailActivity);
  }

  @Override
  public void inject(SpeakersActivity speakersActivity) {
    injectSpeakersActivity(speakersActivity);
  }

  @Override
  public void inject(LanguagesActivity languagesActivity) {
    injectLanguagesActivity(languagesActivity);
  }

  @Override
  public void inject(RemoteImageView remoteImageView) {
    injectRemoteImageView(remoteImageView);
  }

  @Override
  public void inject(PlayerService playerService) {
    injectPlayerService(playerService);
  }

  @Override
  public void inject(TedDownloadService tedDownloadService) {
    injectTedDownloadService(tedDownloadService);
  }

  @Override
  public void inject(KenBurnsView kenBurnsView) {
    injectKenBurnsView(kenBurnsView);
  }

  @Override
  public void inject(SurpriseMeTimeActivity surpriseMeTimeActivity) {
    injectSurpriseMeTimeActivity(surpriseMeTimeActivity);
  }

  @Override
  public void inject(RateBottomSheetActivity rateBottomSheetActivity) {
    injectRateBottomSheetActivity(rateBottomSheetActivity);
  }

  @Override
  public void inject(SimpleTalkListActivity simpleTalkListActivity) {
    injectSimpleTalkListActivity(simpleTalkListActivity);
  }

  @Override
  public void inject(FastScrollBubble fastScrollBubble) {
    injectFastScrollBubble(fastScrollBubble);
  }

  @Override
  public void inject(TagsActivity tagsActivity) {
    injectTagsActivity(tagsActivity);
  }

  /**
   * This overload receives any object typed as BaseActivity at the call site.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(UpdaterService updaterService) {
    injectUpdaterService(updaterService);
  }

  @Override
  public void inject(AuthorizationActivity authorizationActivity) {
    injectAuthorizationActivity(authorizationActivity);
  }

  @Override
  public void inject(BrowserActivity browserActivity) {
    injectBrowserActivity(browserActivity);
  }

  @Override
  public void inject(SignInActivity signInActivity) {
    injectSignInActivity(signInActivity);
  }

  @Override
  public void inject(PodcastActivity podcastActivity) {
    injectPodcastActivity(podcastActivity);
  }

  @Override
  public void inject(ActionService actionService) {
    injectActionService(actionService);
  }

  @Override
  public void inject(TipLineView tipLineView) {
    injectTipLineView(tipLineView);
  }

  @Override
  public void inject(DetailAdLineItemView detailAdLineItemView) {
    injectDetailAdLineItemView(detailAdLineItemView);
  }

  @Override
  public void inject(BaseListItem baseListItem) {
    injectBaseListItem(baseListItem);
  }

  @Override
  public void inject(MediaMountedReceiver mediaMountedReceiver) {
    injectMediaMountedReceiver(mediaMountedReceiver);
  }

  @Override
  public void inject(CastNotificationActionsProvider castNotificationActionsProvider) {
    injectCastNotificationActionsProvider(castNotificationActionsProvider);
  }

  @Override
  public void inject(CastMediaIntentReceiver castMediaIntentReceiver) {
    injectCastMediaIntentReceiver(castMediaIntentReceiver);
  }

  @Override
  public void inject(SubtitleSettingsActivity subtitleSettingsActivity) {
    injectSubtitleSettingsActivity(subtitleSettingsActivity);
  }

  @Override
  public void inject(DiscoverFragment discoverFragment) {
    injectDiscoverFragment(discoverFragment);
  }

  @Override
  public void inject(PlaylistActivity playlistActivity) {
    injectPlaylistActivity(playlistActivity);
  }

  @Override
  public void inject(AboutTextActivity aboutTextActivity) {
    injectAboutTextActivity(aboutTextActivity);
  }

  /**
   * Each build call creates a separate component with its own DoubleCheck caches. Bindings that
   * are single-instance are single only within one component. A reused builder keeps its
   * AppModule, so components built from it share that module object.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // With no module supplied, a fresh AppModule with default construction is used.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Preconditions.checkNotNull throws NullPointerException on null. A null module is therefore
      // rejected here rather than replaced by the default in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
