/*
 * Builds and wires the app's object graph. The Builder supplies an AppModule, or a default one if
 * none is given. The constructor runs initialize and then initialize2 to fill every provider
 * field, and the inject methods then hand instances to activities, fragments, services, views and
 * receivers. Fields wrapped in DoubleCheck.provider give one shared instance for the life of this
 * component, while bare _Factory fields and the private get... helpers build a new object on each
 * call. Two dependency cycles, around UpdateDatabase and Tracker, are closed with DelegateFactory
 * placeholders that are later pointed at the real provider.
 */
package com.calrorix.android.di;

import android.content.SharedPreferences;
import android.os.Handler;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.AppCustomDimensionsStrategy_Factory;
import com.calrorix.android.analytics.CompositePlaybackTracker_Factory;
import com.calrorix.android.analytics.GoogleAnalyticsStateStore;
import com.calrorix.android.analytics.KibanaHelper_Factory;
import com.calrorix.android.analytics.KibanaQueue;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.analytics.VideoMetricsReporter_Factory;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.cast.CastMediaPlayerBus;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetAccountSyncQueue_Factory;
import com.calrorix.android.interactor.GetAccount_Factory;
import com.calrorix.android.interactor.GetCurrentTime_Factory;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDownloads_Factory;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetEvents_Factory;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetLanguages_Factory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPersistentEntities;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPlaylists_Factory;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetRatings_Factory;
import com.calrorix.android.interactor.GetRecentlyTranslatedTalkIds;
import com.calrorix.android.interactor.GetRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.GetSpeakers_Factory;
import com.calrorix.android.interactor.GetSubtitles_Factory;
import com.calrorix.android.interactor.GetTags;
import com.calrorix.android.interactor.GetTags_Factory;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.GetTalks_Factory;
import com.calrorix.android.interactor.ParseEvents_Factory;
import com.calrorix.android.interactor.ParseIndiaResponses_Factory;
import com.calrorix.android.interactor.ParseLanguages_Factory;
import com.calrorix.android.interactor.ParseMostViewedTalkIds_Factory;
import com.calrorix.android.interactor.ParsePlaylists_Factory;
import com.calrorix.android.interactor.ParsePodcasts_Factory;
import com.calrorix.android.interactor.ParseProfile;
import com.calrorix.android.interactor.ParseProfile_Factory;
import com.calrorix.android.interactor.ParseRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.ParseRatings_Factory;
import com.calrorix.android.interactor.ParseRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.ParseSpeakers_Factory;
import com.calrorix.android.interactor.ParseSubtitles_Factory;
import com.calrorix.android.interactor.ParseSurpriseMe_Factory;
import com.calrorix.android.interactor.ParseTalkLanguages_Factory;
import com.calrorix.android.interactor.ParseTalkResponses_Factory;
import com.calrorix.android.interactor.ParseTranslations_Factory;
import com.calrorix.android.interactor.ParseTrendingTalkIds_Factory;
import com.calrorix.android.interactor.StoreAccountSyncQueue;
import com.calrorix.android.interactor.StoreAccountSyncQueue_Factory;
import com.calrorix.android.interactor.StoreAccount_Factory;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreFavorites_Factory;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreIndiaResponses_Factory;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.interactor.StoreLanguages_Factory;
import com.calrorix.android.interactor.StoreMyList_Factory;
import com.calrorix.android.interactor.StorePersistentEntities;
import com.calrorix.android.interactor.StorePlaylists_Factory;
import com.calrorix.android.interactor.StoreRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.StoreRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.StoreTranslations_Factory;
import com.calrorix.android.interactor.UpdateAccount_Factory;
import com.calrorix.android.interactor.UpdateCounts_Factory;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDatabaseImpl;
import com.calrorix.android.interactor.UpdateDownloads_Factory;
import com.calrorix.android.interactor.UpdateEvents_Factory;
import com.calrorix.android.interactor.UpdateIndiaEpisodes_Factory;
import com.calrorix.android.interactor.UpdateLanguages_Factory;
import com.calrorix.android.interactor.UpdatePlaylists_Factory;
import com.calrorix.android.interactor.UpdatePodcasts_Factory;
import com.calrorix.android.interactor.UpdateRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.UpdateRatings_Factory;
import com.calrorix.android.interactor.UpdateRecentlyTranslatedTalkIds_Factory;
import com.calrorix.android.interactor.UpdateSpeakers_Factory;
import com.calrorix.android.interactor.UpdateSubtitles_Factory;
import com.calrorix.android.interactor.UpdateTalkLanguages_Factory;
import com.calrorix.android.interactor.UpdateTalks_Factory;
import com.calrorix.android.interactor.UpdateTranslations_Factory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadCacheManager;
import com.calrorix.android.offline.DownloadController_Factory;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.rx.PostRequestToBooleanFunc_Factory;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc_Factory;
import com.calrorix.android.rx.RedirectFunc;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.rx.UrlToJsonNodeFunc_Factory;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.CompatibilityUtil;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.LeanplumHelper_Factory;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.utility.deeplink.DeepLinkDestinationFactory;
import com.calrorix.android.utility.deeplink.DeepLinkDestinationToIntentFunc;
import com.calrorix.android.utility.deeplink.DeepLinkValidatorFunc;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.NotificationCustomizer;
import com.calrorix.android.view.detail.DetailListFactory_Factory;
import com.calrorix.android.view.detail.IndiaEpisodeDetailPresenter_Factory;
import com.calrorix.android.view.detail.PlaylistDetailPresenter_Factory;
import com.calrorix.android.view.detail.PodcastDetailPresenter_Factory;
import com.calrorix.android.view.detail.RadioDetailPresenter_Factory;
import com.calrorix.android.view.detail.SurpriseMeDetailPresenter_Factory;
import com.calrorix.android.view.detail.TalkDetailPresenter_Factory;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.myted.DownloadListPresenter_Factory;
import com.calrorix.android.view.home.myted.FavoriteListPresenter_Factory;
import com.calrorix.android.view.home.myted.HistoryListPresenter_Factory;
import com.calrorix.android.view.home.myted.MyTedPresenter_Factory;
import com.calrorix.android.view.home.talks.HomeTalksSubsectionProvider;
import com.calrorix.android.view.splash.SplashPresenter_Factory;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import com.calrorix.android.view.video.ads.AdPersistence;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import com.calrorix.android.analytics.KibanaExoTracker;
import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.interactor.GetAccountSyncQueue;
import com.calrorix.android.interactor.GetCurrentTime;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetEvents;
import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.interactor.GetSearchables;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetSubtitles;
import com.calrorix.android.interactor.GetVideoPrerolls;
import com.calrorix.android.interactor.ParseRatings;
import com.calrorix.android.interactor.ParseVideoPreroll;
import com.calrorix.android.interactor.StoreAccount;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.StoreVideoPrerolls;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.interactor.UpdateBored;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc;
import com.calrorix.android.utility.LicenseHelper;
import com.calrorix.android.utility.MediaSourceProvider;
import com.calrorix.android.utility.OverflowUtil;
import com.calrorix.android.utility.SystemInfoHelper;
import com.calrorix.android.view.account.AuthorizationFlowDelegate;
import com.calrorix.android.view.feedback.FeedbackPresenter;
import com.calrorix.android.view.home.discover.DiscoverBinderProvider;
import com.calrorix.android.view.home.discover.HomeDiscoverPresenter;
import com.calrorix.android.view.home.myted.HomeMyTalksPresenter;
import com.calrorix.android.view.home.podcasts.HomePodcastsPresenter;
import com.calrorix.android.view.home.surpriseme.HomeSurpriseMePresenter;
import com.calrorix.android.view.home.talks.HomeTalksPresenter;
import com.calrorix.android.view.playlists.PlaylistsPresenter;
import com.calrorix.android.view.rating.RateSheetPresenter;
import com.calrorix.android.view.search.GetRecommendedItems;
import com.calrorix.android.view.search.SimpleTalkListPresenter;
import com.calrorix.android.view.search.languages.LanguagesListFactory;
import com.calrorix.android.view.search.languages.LanguagesPresenter;
import com.calrorix.android.view.search.speakers.SpeakerListFactory;
import com.calrorix.android.view.search.speakers.SpeakersPresenter;
import com.calrorix.android.view.search.tags.TagsListFactory;
import com.calrorix.android.view.search.tags.TagsPresenter;
import com.calrorix.android.view.settings.SettingsPresenter;
import com.calrorix.android.view.settings.licenses.LicensesPresenter;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsPresenter;
import com.calrorix.android.view.surpriseme.SurpriseMeTimePresenter;
import com.calrorix.android.view.video.RecentPresenter;
import com.calrorix.android.view.video.UpNextPresenter;
import com.calrorix.android.view.video.VideoPresenter;
import com.calrorix.android.view.widget.betterrecycler.CommonBindersProvider;
import com.calrorix.android.analytics.GoogleAnalyticsStateStore_Factory;
import com.calrorix.android.analytics.KibanaQueue_Factory;
import com.calrorix.android.database.ForegroundUpdateManager_Factory;
import com.calrorix.android.interactor.GetDatabase_Factory;
import com.calrorix.android.interactor.GetDynamicConfiguration_Factory;
import com.calrorix.android.interactor.GetFavorites_Factory;
import com.calrorix.android.interactor.GetHistory_Factory;
import com.calrorix.android.interactor.GetIndiaEpisodes_Factory;
import com.calrorix.android.interactor.GetMyList_Factory;
import com.calrorix.android.interactor.GetPersistentEntities_Factory;
import com.calrorix.android.interactor.GetPodcasts_Factory;
import com.calrorix.android.interactor.GetRadioHourEpisodes_Factory;
import com.calrorix.android.interactor.GetUpdatedAt_Factory;
import com.calrorix.android.interactor.StoreEvents_Factory;
import com.calrorix.android.interactor.StoreHistory_Factory;
import com.calrorix.android.interactor.StoreMostViewedTalkIds_Factory;
import com.calrorix.android.interactor.StorePersistentEntities_Factory;
import com.calrorix.android.interactor.StorePodcasts_Factory;
import com.calrorix.android.interactor.StoreRatings_Factory;
import com.calrorix.android.interactor.StoreSpeakers_Factory;
import com.calrorix.android.interactor.StoreTalkLanguages_Factory;
import com.calrorix.android.interactor.StoreTalkResponses_Factory;
import com.calrorix.android.interactor.StoreTrendingTalkIds_Factory;
import com.calrorix.android.interactor.StoreUpdatedAt_Factory;
import com.calrorix.android.interactor.UpdateDatabaseImpl_Factory;
import com.calrorix.android.model.configuration.StaticConfiguration_Factory;
import com.calrorix.android.offline.DownloadCacheManager_Factory;
import com.calrorix.android.offline.DownloadTracker_Factory;
import com.calrorix.android.peripheral.ExternalMediaStateCache_Factory;
import com.calrorix.android.peripheral.HeadsetManager_Factory;
import com.calrorix.android.utility.BackgroundUtil_Factory;
import com.calrorix.android.utility.CompatibilityUtil_Factory;
import com.calrorix.android.utility.ConnectivityReceiver_Factory;
import com.calrorix.android.utility.NetworkManager_Factory;
import com.calrorix.android.utility.UserAgentProvider_Factory;
import com.calrorix.android.view.NotificationCustomizer_Factory;
import com.calrorix.android.view.home.talks.HomeTalksSubsectionProvider_Factory;
import com.calrorix.android.view.svg.SvgCache_Factory;
import com.calrorix.android.view.video.ChromecastMediaCache_Factory;
import com.calrorix.android.view.video.ComScoreHelper_Factory;
import com.calrorix.android.view.video.ProgressChangeDelegate_Factory;
import dagger.internal.DelegateFactory;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.cast.CastMediaIntentReceiver;
import com.calrorix.android.cast.CastMediaPlayerBus_Factory;
import com.calrorix.android.cast.CastNotificationActionsProvider;
import com.calrorix.android.interactor.GetDaiEnabled_Factory;
import com.calrorix.android.interactor.StoreSubtitles_Factory;
import com.calrorix.android.offline.TedDownloadService;
import com.calrorix.android.peripheral.MediaMountedReceiver;
import com.calrorix.android.view.ActionService;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.BrowserActivity;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.SurpriseMeTimeActivity;
import com.calrorix.android.view.account.AuthorizationActivity;
import com.calrorix.android.view.account.SignInActivity;
import com.calrorix.android.view.detail.DetailActivity;
import com.calrorix.android.view.detail.DetailAdLineItemView;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.TipLineView;
import com.calrorix.android.view.home.discover.DiscoverFragment;
import com.calrorix.android.view.home.myted.HomeMyTedFragment;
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
import com.calrorix.android.view.video.ads.AdPersistence_Factory;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent_Factory;
import com.calrorix.android.view.widget.RemoteImageView;
import com.calrorix.android.view.widget.fastscroll.FastScrollBubble;
import com.calrorix.android.ReferenceApplication_MembersInjector;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.interactor.StoreTalkLanguages;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.home.HomeActivity_MembersInjector;
import com.calrorix.android.view.home.myted.HomeMyTedFragment_MembersInjector;
import com.calrorix.android.view.home.podcasts.HomePodcastsFragment_MembersInjector;
import com.calrorix.android.view.home.playlists.HomePlaylistsFragment;
import com.calrorix.android.view.home.playlists.HomePlaylistsFragment_MembersInjector;
import com.calrorix.android.view.home.playlists.HomePlaylistsPresenter_Factory;
import com.calrorix.android.view.home.radiohour.HomeRadioHourFragment;
import com.calrorix.android.view.home.radiohour.HomeRadioHourFragment_MembersInjector;
import com.calrorix.android.view.home.radiohour.HomeRadioHourPresenter_Factory;
import com.calrorix.android.view.home.surpriseme.HomeSurpriseMeFragment_MembersInjector;
import com.calrorix.android.view.home.talks.HomeTalksFragment_MembersInjector;
import com.calrorix.android.view.splash.SplashActivity_MembersInjector;
import com.calrorix.android.view.video.VideoActivity_MembersInjector;
import com.calrorix.android.view.home.myted.TalkListActivity_MembersInjector;
import com.calrorix.android.view.settings.AboutTedActivity_MembersInjector;
import com.calrorix.android.view.settings.AboutTedPresenter;
import com.calrorix.android.view.settings.SettingsActivity_MembersInjector;
import com.calrorix.android.view.settings.licenses.LicenseDetailActivity_MembersInjector;
import com.calrorix.android.view.settings.licenses.LicenseDetailPresenter;
import com.calrorix.android.view.settings.licenses.LicensesActivity_MembersInjector;
import com.calrorix.android.view.settings.translation.TranslationCreditsActivity_MembersInjector;
import com.calrorix.android.view.settings.translation.TranslationCreditsPresenter;
import com.calrorix.android.offline.TedDownloadService_MembersInjector;
import com.calrorix.android.view.KenBurnsView_MembersInjector;
import com.calrorix.android.view.detail.DetailActivity_MembersInjector;
import com.calrorix.android.view.feedback.FeedbackActivity_MembersInjector;
import com.calrorix.android.view.search.languages.LanguagesActivity_MembersInjector;
import com.calrorix.android.view.search.speakers.SpeakersActivity_MembersInjector;
import com.calrorix.android.view.video.PlayerService_MembersInjector;
import com.calrorix.android.view.widget.RemoteImageView_MembersInjector;
import com.calrorix.android.view.BrowserActivity_MembersInjector;
import com.calrorix.android.view.SurpriseMeTimeActivity_MembersInjector;
import com.calrorix.android.view.account.AuthorizationActivity_MembersInjector;
import com.calrorix.android.view.rating.RateBottomSheetActivity_MembersInjector;
import com.calrorix.android.view.search.SimpleTalkListActivity_MembersInjector;
import com.calrorix.android.view.search.tags.TagsActivity_MembersInjector;
import com.calrorix.android.view.splash.UpdaterService_MembersInjector;
import com.calrorix.android.view.widget.fastscroll.FastScrollBubble_MembersInjector;
import com.calrorix.android.cast.CastMediaIntentReceiver_MembersInjector;
import com.calrorix.android.cast.CastNotificationActionsProvider_MembersInjector;
import com.calrorix.android.interactor.StoreUpdatedAt;
import com.calrorix.android.peripheral.MediaMountedReceiver_MembersInjector;
import com.calrorix.android.view.ActionService_MembersInjector;
import com.calrorix.android.view.account.SignInActivity_MembersInjector;
import com.calrorix.android.view.detail.DetailAdLineItemView_MembersInjector;
import com.calrorix.android.view.home.TipLineView_MembersInjector;
import com.calrorix.android.view.home.discover.DiscoverDifferProvider;
import com.calrorix.android.view.home.discover.DiscoverFragment_MembersInjector;
import com.calrorix.android.view.home.myted.listitems.BaseListItem_MembersInjector;
import com.calrorix.android.view.home.podcasts.PodcastActivity_MembersInjector;
import com.calrorix.android.view.playlists.PlaylistActivity_MembersInjector;
import com.calrorix.android.view.settings.AboutTextActivity_MembersInjector;
import com.calrorix.android.view.settings.AboutTextPresenter;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity_MembersInjector;
import com.calrorix.android.interactor.GetSearchQueries;
import com.calrorix.android.interactor.GetSearchQueries_Factory;
import com.calrorix.android.interactor.StoreSearchQueries;
import com.calrorix.android.utility.ToolbarHelper_Factory;
import com.calrorix.android.view.search.SearchActivity;
import com.calrorix.android.view.search.SearchActivity_MembersInjector;
import com.calrorix.android.view.search.SearchListFactory;
import com.calrorix.android.view.search.SearchPresenter;
import com.calrorix.android.view.search.events.EventsActivity;
import com.calrorix.android.view.search.events.EventsActivity_MembersInjector;
import com.calrorix.android.view.search.events.EventsListFactory;
import com.calrorix.android.view.search.events.EventsPresenter;
import com.calrorix.android.view.search.querys.SearchQueryActivity;
import com.calrorix.android.view.search.querys.SearchQueryActivity_MembersInjector;
import com.calrorix.android.view.search.querys.SearchQueryPresenter_Factory;

/**
 * Implements AppComponent. Each binding is held either as a Provider field, filled once in the
 * initialize methods, or as a private helper that news up the object on demand. The inject
 * overloads are the only public way objects leave this class besides builder() and create().
 * Because the helpers read the provider fields, they are only usable after the constructor has
 * returned.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Scoped with DoubleCheck in initialize2, so VideoActivity and every TalkDetailPresenter built
   * from talkDetailPresenterProvider receive the same AdPersistence instance.
   */
  private Provider<AdPersistence> adPersistenceProvider;

  /**
   * Bare factory: each get() builds a new strategy. It is built with the placeholder tracker
   * provider and is itself passed to the tracker factory, which is how the Tracker and strategy
   * cycle is expressed.
   */
  private AppCustomDimensionsStrategy_Factory appCustomDimensionsStrategyProvider;

  /**
   * Copied from the builder in initialize. The helpers pass it to the static proxy methods of
   * AppModule_ProvideContextFactory and AppModule_ProvideAccountServerConfigurationFactory, so it
   * must be set before any helper runs. That holds because helpers are only reached from inject
   * methods, after construction.
   */
  private AppModule appModule;

  /**
   * Scoped: ReferenceApplication and PlayerService are injected with the very same BackgroundUtil
   * object.
   */
  private Provider<BackgroundUtil> backgroundUtilProvider;

  /**
   * Scoped in initialize2. PlayerService, CastNotificationActionsProvider and
   * CastMediaIntentReceiver all read this one provider, so they share a single bus instance within
   * this component.
   */
  private Provider<CastMediaPlayerBus> castMediaPlayerBusProvider;

  private Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private Provider<ComScoreHelper> comScoreHelperProvider;

  /**
   * Scoped. It is read only by SplashActivity injection; the factory takes no inputs.
   */
  private Provider<CompatibilityUtil> compatibilityUtilProvider;

  /**
   * Bare factory feeding providesPlaybackTrackerProvider. Each get() would build a new composite,
   * but the scoped wrapper at initialize asks for it only once.
   */
  private CompositePlaybackTracker_Factory compositePlaybackTrackerProvider;

  private Provider<ConnectivityReceiver> connectivityReceiverProvider;

  private DetailListFactory_Factory detailListFactoryProvider;

  private Provider<DownloadCacheManager> downloadCacheManagerProvider;

  /**
   * Bare factory: each get() builds a new DownloadController. The list and detail presenter
   * factories and SearchActivity injection read it, so each presenter ends up with its own
   * controller. The getDownloadController helper builds an equivalent controller through helper
   * calls instead.
   */
  private DownloadController_Factory downloadControllerProvider;

  private DownloadListPresenter_Factory downloadListPresenterProvider;

  private Provider<DownloadTracker> downloadTrackerProvider;

  private Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;

  private FavoriteListPresenter_Factory favoriteListPresenterProvider;

  /**
   * Scoped around the shared Handler. The same manager goes to every BaseActivity subclass, to
   * SettingsPresenter and to UpdaterService.
   */
  private Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  /**
   * Bare factory: every get() makes a new GetAccount from the context, so objects built from it do
   * not share an account reader instance.
   */
  private GetAccount_Factory getAccountProvider;

  /**
   * Bare factory. It is wrapped in DoubleCheck.lazy inside getStoreAccountSyncQueue, so each
   * StoreAccountSyncQueue builds at most one GetAccountSyncQueue, and only when it first asks for
   * it.
   */
  private GetAccountSyncQueue_Factory getAccountSyncQueueProvider;

  private GetCurrentTime_Factory getCurrentTimeProvider;

  /**
   * Scoped in initialize2 from static configuration and the URL-to-JSON function. The one instance
   * goes to VideoActivity and to every TalkDetailPresenter.
   */
  private Provider<GetDaiEnabled> getDaiEnabledProvider;

  /**
   * Scoped. The single GetDatabase instance is the most widely shared dependency here: nearly
   * every Get, Store and Update object and several activities receive this same object.
   */
  private Provider<GetDatabase> getDatabaseProvider;

  private GetDownloads_Factory getDownloadsProvider;

  /**
   * Scoped. Almost every Parse factory and several helpers read it, so they all see one dynamic
   * configuration instance, built from static configuration and the URL-to-JSON function.
   */
  private Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private GetEvents_Factory getEventsProvider;

  /**
   * Scoped favorites reader. It is shared between StoreFavorites, UpdateAccount's lazy input,
   * DetailActivity and the detail presenters, so all of them observe one object.
   */
  private Provider<GetFavorites> getFavoritesProvider;

  /**
   * Scoped history reader, shared with StoreHistory, UpdateAccount, BaseActivity subclasses,
   * PlayerService and several presenters.
   */
  private Provider<GetHistory> getHistoryProvider;

  private Provider<GetIndiaEpisodes> getIndiaEpisodesProvider;

  private GetLanguages_Factory getLanguagesProvider;

  /**
   * Scoped My List reader, shared with StoreMyList, the home and list presenters, ActionService,
   * BaseListItem and several activities.
   */
  private Provider<GetMyList> getMyListProvider;

  private Provider<GetPersistentEntities> getPersistentEntitiesProvider;

  private GetPlaylists_Factory getPlaylistsProvider;

  private Provider<GetPodcasts> getPodcastsProvider;

  private Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

  private GetRatings_Factory getRatingsProvider;

  private GetRecentlyTranslatedTalkIds_Factory getRecentlyTranslatedTalkIdsProvider;

  private GetSpeakers_Factory getSpeakersProvider;

  private GetSubtitles_Factory getSubtitlesProvider;

  private GetTags_Factory getTagsProvider;

  private GetTalks_Factory getTalksProvider;

  /**
   * Scoped. The strategy factory and the tracker factory are both built from this provider, so
   * both hold the same state store.
   */
  private Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider;

  private Provider<HeadsetManager> headsetManagerProvider;

  private HistoryListPresenter_Factory historyListPresenterProvider;

  /**
   * Scoped provider of the home talks subsections. It is used only by getHomePresenter, so every
   * HomePresenter shares one instance.
   */
  private Provider<HomeTalksSubsectionProvider> homeTalksSubsectionProvider;

  private IndiaEpisodeDetailPresenter_Factory indiaEpisodeDetailPresenterProvider;

  private KibanaHelper_Factory kibanaHelperProvider;

  /**
   * Scoped. Every KibanaHelper, whether built by getKibanaHelper or by kibanaHelperProvider, is
   * given this one queue, so their entries end up in the same KibanaQueue.
   */
  private Provider<KibanaQueue> kibanaQueueProvider;

  private LeanplumHelper_Factory leanplumHelperProvider;

  private MyTedPresenter_Factory myTedPresenterProvider;

  /**
   * Scoped. ReferenceApplication and DetailActivity receive the same NetworkManager.
   */
  private Provider<NetworkManager> networkManagerProvider;

  private Provider<NotificationCustomizer> notificationCustomizerProvider;

  private ParseEvents_Factory parseEventsProvider;

  private ParseIndiaResponses_Factory parseIndiaResponsesProvider;

  private ParseLanguages_Factory parseLanguagesProvider;

  private ParseMostViewedTalkIds_Factory parseMostViewedTalkIdsProvider;

  private ParsePlaylists_Factory parsePlaylistsProvider;

  private ParsePodcasts_Factory parsePodcastsProvider;

  private ParseProfile_Factory parseProfileProvider;

  private ParseRadioHourEpisodes_Factory parseRadioHourEpisodesProvider;

  private ParseRatings_Factory parseRatingsProvider;

  private ParseRecentlyTranslatedTalkIds_Factory parseRecentlyTranslatedTalkIdsProvider;

  private ParseSpeakers_Factory parseSpeakersProvider;

  private ParseSubtitles_Factory parseSubtitlesProvider;

  private ParseSurpriseMe_Factory parseSurpriseMeProvider;

  private ParseTalkLanguages_Factory parseTalkLanguagesProvider;

  private ParseTalkResponses_Factory parseTalkResponsesProvider;

  private ParseTranslations_Factory parseTranslationsProvider;

  private ParseTrendingTalkIds_Factory parseTrendingTalkIdsProvider;

  private PlaylistDetailPresenter_Factory playlistDetailPresenterProvider;

  private PodcastDetailPresenter_Factory podcastDetailPresenterProvider;

  private PostRequestToBooleanFunc_Factory postRequestToBooleanFuncProvider;

  private PostRequestToJsonNodeFunc_Factory postRequestToJsonNodeFuncProvider;

  /**
   * Scoped. It was created after the tracker cycle closed, so it receives the real tracker
   * provider, not the placeholder. The one instance goes to every BaseActivity subclass,
   * VideoActivity, VideoPresenter and PlayerService.
   */
  private Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  /**
   * Not wrapped in DoubleCheck: each get() calls the module's provideContext again. Helpers skip
   * this field and call the static proxyProvideContext(appModule) directly.
   */
  private AppModule_ProvideContextFactory provideContextProvider;

  /**
   * Scoped Jackson ObjectMapper. Every parser, store and HTTP function that needs JSON mapping is
   * given this one mapper.
   */
  private Provider<ObjectMapper> provideObjectMapperProvider;

  /**
   * Scoped OkHttpClient built from context and user agent. Picasso, the URL and POST JSON
   * functions, the podcast parser, the Kibana queue and the redirect function all share it.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Scoped Picasso built on the shared OkHttpClient. The application, PlayerService, image views
   * and fragments get one instance.
   */
  private Provider<Picasso> providePicassoProvider;

  /**
   * Scoped. The same SharedPreferences object backs the language reader and store, the persistent
   * entity store, the recently translated IDs and several activities.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Scoped. Every activity and PlayerService that takes a CastContextProvider gets this single
   * instance.
   */
  private Provider<CastContextProvider> providesCastContextProvider;

  /**
   * Scoped Handler from the module, shared by BaseActivity subclasses, PlayerService,
   * ActionService, HomePlaylistsFragment and ForegroundUpdateManager.
   */
  private Provider<Handler> providesHandlerProvider;

  /**
   * Scoped wrapper over the module's playback tracker method, fed by the composite playback
   * tracker factory. All players and activities receive one PlaybackTracker.
   */
  private Provider<PlaybackTracker> providesPlaybackTrackerProvider;

  /**
   * Declared as Provider so it can hold either type. During initialize it briefly holds a
   * DelegateFactory placeholder; afterwards it holds the DoubleCheck-scoped tracker provider, so
   * every consumer gets one Tracker.
   */
  private Provider<Tracker> providesTrackerProvider;

  /**
   * During initialize this first holds a DelegateFactory placeholder and is then replaced by the
   * module factory over UpdateDatabaseImpl. It is not scoped, so each get() calls the module
   * method again with the same shared implementation.
   */
  private Provider<UpdateDatabase> providesUpdateDatabaseProvider;

  /**
   * Scoped UserDataStore from the module. It is the most common activity dependency after the
   * tracker and is shared across the whole graph.
   */
  private Provider<UserDataStore> providesUserDataStoreProvider;

  private RadioDetailPresenter_Factory radioDetailPresenterProvider;

  private Provider<SecondaryTextComponent> secondaryTextComponentProvider;

  /**
   * Scoped. It is created before the user agent, since UserAgentProvider_Factory takes it as an
   * input.
   */
  private Provider<StaticConfiguration> staticConfigurationProvider;

  private StoreAccount_Factory storeAccountProvider;

  private StoreAccountSyncQueue_Factory storeAccountSyncQueueProvider;

  private StoreFavorites_Factory storeFavoritesProvider;

  /**
   * Scoped history store built from the shared persistent store, history reader and a sync queue
   * factory.
   */
  private Provider<StoreHistory> storeHistoryProvider;

  private StoreIndiaResponses_Factory storeIndiaResponsesProvider;

  private StoreLanguages_Factory storeLanguagesProvider;

  private StoreMyList_Factory storeMyListProvider;

  /**
   * Scoped persistent store over SharedPreferences and the mapper. It is shared by StoreFavorites,
   * StoreHistory and StoreMyList, so their writes go through one object.
   */
  private Provider<StorePersistentEntities> storePersistentEntitiesProvider;

  private StorePlaylists_Factory storePlaylistsProvider;

  private StoreRadioHourEpisodes_Factory storeRadioHourEpisodesProvider;

  private StoreRecentlyTranslatedTalkIds_Factory storeRecentlyTranslatedTalkIdsProvider;

  private StoreTranslations_Factory storeTranslationsProvider;

  private SurpriseMeDetailPresenter_Factory surpriseMeDetailPresenterProvider;

  private Provider<SvgCache> svgCacheProvider;

  private TalkDetailPresenter_Factory talkDetailPresenterProvider;

  private UpdateAccount_Factory updateAccountProvider;

  private UpdateCounts_Factory updateCountsProvider;

  /**
   * Scoped, so all UpdateDatabase lookups resolve through one UpdateDatabaseImpl holding all the
   * Update... factories built in initialize.
   */
  private Provider<UpdateDatabaseImpl> updateDatabaseImplProvider;

  private UpdateDownloads_Factory updateDownloadsProvider;

  private UpdateEvents_Factory updateEventsProvider;

  private UpdateIndiaEpisodes_Factory updateIndiaEpisodesProvider;

  private UpdateLanguages_Factory updateLanguagesProvider;

  private UpdatePlaylists_Factory updatePlaylistsProvider;

  private UpdatePodcasts_Factory updatePodcastsProvider;

  private UpdateRadioHourEpisodes_Factory updateRadioHourEpisodesProvider;

  private UpdateRatings_Factory updateRatingsProvider;

  private UpdateRecentlyTranslatedTalkIds_Factory updateRecentlyTranslatedTalkIdsProvider;

  private UpdateSpeakers_Factory updateSpeakersProvider;

  private UpdateSubtitles_Factory updateSubtitlesProvider;

  private UpdateTalkLanguages_Factory updateTalkLanguagesProvider;

  private UpdateTalks_Factory updateTalksProvider;

  private UpdateTranslations_Factory updateTranslationsProvider;

  /**
   * Bare factory: each get() builds a new UrlToJsonNodeFunc from the shared mapper, client and
   * user agent. The getUrlToJsonNodeFunc helper builds the same kind of object from the same three
   * singletons.
   */
  private UrlToJsonNodeFunc_Factory urlToJsonNodeFuncProvider;

  /**
   * Scoped user agent source. OkHttpClient, the download managers, MediaSourceProvider and the
   * video metrics reporter all read this one instance.
   */
  private Provider<UserAgentProvider> userAgentProvider;

  private VideoMetricsReporter_Factory videoMetricsReporterProvider;

  /**
   * The order of these two calls matters: initialize2 passes fields that initialize assigns, such
   * as staticConfigurationProvider, urlToJsonNodeFuncProvider and providesTrackerProvider.
   * Reversed, those arguments would still be null when the initialize2 factories are created.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
    initialize2(builder);
  }

  /**
   * Entry point when a caller wants to supply its own AppModule; otherwise build() creates a
   * default one.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut for a component with a default AppModule: the same as builder().build() without
   * setting a module.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * Builds a new GetLanguages on every call, over the shared database and preferences. Most
   * helpers and inject methods call it separately, so one injection can create several
   * GetLanguages objects that all read the same underlying stores.
   */
  private GetLanguages getGetLanguages() {
    return new GetLanguages(getDatabaseProvider.get(), provideSharedPreferencesProvider.get());
  }

  /**
   * Its UpdateDatabase and GetDatabase inputs are passed through DoubleCheck.lazy, so they are
   * resolved only on the store's first get() and then reused by that store. This keeps
   * StoreLanguages usable inside the UpdateDatabase cycle: the update graph contains a
   * StoreLanguages, and that StoreLanguages must not demand an UpdateDatabase while it is being
   * built.
   */
  private StoreLanguages getStoreLanguages() {
    return new StoreLanguages(provideSharedPreferencesProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), DoubleCheck.lazy(providesUpdateDatabaseProvider), DoubleCheck.lazy(getDatabaseProvider));
  }

  /**
   * Calls the module's providesUpdateDatabase with the scoped UpdateDatabaseImpl, so every caller
   * passes the same implementation object to the module.
   */
  private UpdateDatabase getUpdateDatabase() {
    return AppModule_ProvidesUpdateDatabaseFactory.proxyProvidesUpdateDatabase(appModule, updateDatabaseImplProvider.get());
  }

  private GetRecentlyTranslatedTalkIds getGetRecentlyTranslatedTalkIds() {
    return new GetRecentlyTranslatedTalkIds(provideSharedPreferencesProvider.get());
  }

  /**
   * Each call creates a fresh GetTalks plus its own GetLanguages, UpdateDatabase lookup and
   * GetRecentlyTranslatedTalkIds. One getGetTalks call therefore builds three new helper objects,
   * and the shared database is read once.
   */
  private GetTalks getGetTalks() {
    return new GetTalks(getDatabaseProvider.get(), getGetLanguages(), getUpdateDatabase(), getGetRecentlyTranslatedTalkIds());
  }

  /**
   * New GetAccount per call, built only from the context. For example, getUpdateAccount ends up
   * creating three of them, through ParseProfile, its direct argument and the sync queue.
   */
  private GetAccount getGetAccount() {
    return new GetAccount(AppModule_ProvideContextFactory.proxyProvideContext(appModule));
  }

  /**
   * Returns the presenter typed as Object, and injectSplashActivity passes it on unchanged. The
   * presenter is new each time and holds a fresh GetLanguages.
   */
  private Object getSplashPresenter() {
    return SplashPresenter_Factory.newSplashPresenter(getGetLanguages());
  }

  /**
   * A new queue store per call, with its own GetAccount. The GetAccountSyncQueue it needs is
   * wrapped in DoubleCheck.lazy over the bare factory, so at most one is built per store, and only
   * on first access.
   */
  private StoreAccountSyncQueue getStoreAccountSyncQueue() {
    return new StoreAccountSyncQueue(
        getGetAccount(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), provideObjectMapperProvider.get(), DoubleCheck.lazy(getAccountSyncQueueProvider));
  }

  /**
   * The persistent store and favorites reader are the shared singletons, but the sync queue store
   * is new for each StoreFavorites.
   */
  private StoreFavorites getStoreFavorites() {
    return new StoreFavorites(storePersistentEntitiesProvider.get(), getFavoritesProvider.get(), getStoreAccountSyncQueue());
  }

  private RedirectFunc getRedirectFunc() {
    return new RedirectFunc(provideOkHttpClientProvider.get());
  }

  /**
   * Combines a new DeepLinkDestinationFactory with a RedirectFunc that uses the shared
   * OkHttpClient. SplashActivity and ActionService each get their own factory pair.
   */
  private RedirectDeepLinkDestinationFactory getRedirectDeepLinkDestinationFactory() {
    return new RedirectDeepLinkDestinationFactory(new DeepLinkDestinationFactory(), getRedirectFunc());
  }

  /**
   * Pairs a new IntentFactory with the application context. It is used only for SplashActivity.
   */
  private DeepLinkDestinationToIntentFunc getDeepLinkDestinationToIntentFunc() {
    return new DeepLinkDestinationToIntentFunc(new IntentFactory(), AppModule_ProvideContextFactory.proxyProvideContext(appModule));
  }

  /**
   * Fresh GetPlaylists with its own GetLanguages and UpdateDatabase lookup, over the shared
   * database and mapper.
   */
  private GetPlaylists getGetPlaylists() {
    return new GetPlaylists(getDatabaseProvider.get(), provideObjectMapperProvider.get(), getUpdateDatabase(), getGetLanguages());
  }

  /**
   * Builds a full GetTalks and GetPlaylists, and so two GetLanguages objects, plus a third
   * UpdateDatabase lookup of its own. All three lookups hand back the module's result for the same
   * UpdateDatabaseImpl.
   */
  private DeepLinkValidatorFunc getDeepLinkValidatorFunc() {
    return new DeepLinkValidatorFunc(getGetTalks(), getGetPlaylists(), getDatabaseProvider.get(), getUpdateDatabase());
  }

  private GetTags getGetTags() {
    return new GetTags(getDatabaseProvider.get());
  }

  /**
   * New helper per call over a fresh GetLanguages, the shared user data store and a fresh GetTags.
   * Presenters built here usually take one of these, so Leanplum helpers are not shared between
   * presenters.
   */
  private LeanplumHelper getLeanplumHelper() {
    return new LeanplumHelper(getGetLanguages(), providesUserDataStoreProvider.get(), getGetTags());
  }

  /**
   * Combines the scoped subsection provider and tracker with a new LeanplumHelper. It is used only
   * by HomeActivity injection.
   */
  private HomePresenter getHomePresenter() {
    return new HomePresenter(homeTalksSubsectionProvider.get(), getLeanplumHelper(), providesTrackerProvider.get(), providesUserDataStoreProvider.get());
  }

  /**
   * Builds the same kind of object as urlToJsonNodeFuncProvider from the same three singletons.
   * Helper chains such as getParseProfile and getParseRatings use this path.
   */
  private UrlToJsonNodeFunc getUrlToJsonNodeFunc() {
    return new UrlToJsonNodeFunc(provideObjectMapperProvider.get(), provideOkHttpClientProvider.get(), userAgentProvider.get());
  }

  /**
   * ParseProfile gets its own GetAccount and its own URL-to-JSON function on each call.
   */
  private ParseProfile getParseProfile() {
    return new ParseProfile(getGetAccount(), getUrlToJsonNodeFunc());
  }

  /**
   * Mutable, single-use holder for the module. build() reads appModule once, and the resulting
   * component keeps that module.
   */
  public static final class Builder {
    private AppModule appModule;

    /**
     * Private, so builder() is the only way to get a Builder.
     */
    private Builder() {
    }

    /**
     * Fills in a default AppModule when none was set, so create() and a bare builder().build()
     * both work. Otherwise the supplied module is used as is.
     */
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on a null module, so null cannot
     * replace the default. If the method is called twice, the last module wins.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

    /**
     * New StoreAccount per call, holding only the context.
     */
    private StoreAccount getStoreAccount() {
      return new StoreAccount(AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }

    /**
     * Builds the profile parser, account reader, account store and sync queue store at once, but
     * defers the other six inputs through DoubleCheck.lazy. Lazies over scoped providers return
     * the shared singleton, while storeFavoritesProvider and storeMyListProvider are bare, so each
     * UpdateAccount builds its own store the first time it asks. Every call makes three GetAccount
     * objects: ParseProfile's, the direct one and the sync queue's.
     */
    private UpdateAccount getUpdateAccount() {
      return new UpdateAccount(getParseProfile(), getGetAccount(), DoubleCheck.lazy(storeFavoritesProvider), getStoreAccount(), getStoreAccountSyncQueue(), DoubleCheck.lazy(getFavoritesProvider), DoubleCheck.lazy(getHistoryProvider), DoubleCheck.lazy(storeHistoryProvider), DoubleCheck.lazy(getMyListProvider), DoubleCheck.lazy(storeMyListProvider));
    }

    private GetSubtitles getGetSubtitles() {
      return new GetSubtitles(getDatabaseProvider.get());
    }
    
    /**
     * Reads shared dynamic and static configuration and builds a new URL-to-JSON function, so each
     * preroll parser issues its requests through its own function object.
     */
    private ParseVideoPreroll getParseVideoPreroll() {
      return new ParseVideoPreroll(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), getUrlToJsonNodeFunc());
    }

    private StoreVideoPrerolls getStoreVideoPrerolls() {
      return new StoreVideoPrerolls(getDatabaseProvider.get());
    }

    /**
     * Combines the shared database with a new parser and a new store. It is reached from
     * getVideoPresenter and from VideoActivity injection, so one VideoActivity injection builds
     * two GetVideoPrerolls.
     */
    private GetVideoPrerolls getGetVideoPrerolls() {
      return new GetVideoPrerolls(getDatabaseProvider.get(), getParseVideoPreroll(), getStoreVideoPrerolls());
    }

    /**
     * Builds a new VideoPresenter from seventeen inputs. Three fresh GetLanguages are created per
     * call: the direct one, the one inside LeanplumHelper and the one inside GetTalks. Picasso,
     * the tracker, the playback tracker, the progress delegate, the handler, the headset manager
     * and the download tracker are the shared singletons.
     */
    private VideoPresenter getVideoPresenter() {
      return new VideoPresenter(storeHistoryProvider.get(), getLeanplumHelper(), providesTrackerProvider.get(), getGetLanguages(), getStoreLanguages(), getGetSubtitles(), providePicassoProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), progressChangeDelegateProvider.get(), providesPlaybackTrackerProvider.get(), providesHandlerProvider.get(), providesUserDataStoreProvider.get(), getHistoryProvider.get(), getGetTalks(), getGetVideoPrerolls(), headsetManagerProvider.get(), downloadTrackerProvider.get());
    }

    /**
     * Same pattern as getStoreFavorites: shared persistent store and My List reader, with a new
     * sync queue store.
     */
    private StoreMyList getStoreMyList() {
      return new StoreMyList(storePersistentEntitiesProvider.get(), getMyListProvider.get(), getStoreAccountSyncQueue());
    }

    /**
     * GetTalks and GetPlaylists are built fresh and each brings its own GetLanguages, while the
     * radio hour and podcast readers are the scoped ones.
     */
    private GetDownloads getGetDownloads() {
      return new GetDownloads(getDatabaseProvider.get(), getGetTalks(), getGetPlaylists(), getRadioHourEpisodesProvider.get(), getPodcastsProvider.get());
    }

    /**
     * Gathers the history reader, SVG cache, My List, favorites and history stores, a new
     * DownloadController and a new LeanplumHelper. It is used only for VideoActivity.
     */
    private RecentPresenter getRecentPresenter() {
      return new RecentPresenter(getHistoryProvider.get(), svgCacheProvider.get(), getStoreMyList(), providesTrackerProvider.get(), storeHistoryProvider.get(), getStoreFavorites(), getDownloadController(), getLeanplumHelper());
    }

    /**
     * New per call, but the user agent and download tracker are shared. VideoActivity and
     * PlayerService each receive their own MediaSourceProvider.
     */
    private MediaSourceProvider getMediaSourceProvider() {
      return new MediaSourceProvider(userAgentProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), downloadTrackerProvider.get());
    }

    /**
     * New helper over the shared mapper, context and KibanaQueue, so events from every helper end
     * up in the same queue.
     */
    private KibanaHelper getKibanaHelper() {
      return new KibanaHelper(provideObjectMapperProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), kibanaQueueProvider.get());
    }


    /**
     * Pairs a new KibanaHelper with the shared download tracker. It is only used for
     * VideoActivity.
     */
    private KibanaExoTracker getKibanaExoTracker() {
      return new KibanaExoTracker(getKibanaHelper(), downloadTrackerProvider.get());
    }

    /**
     * Built fresh for each HomeTalksFragment injection. Its DownloadController comes from the
     * helper chain, so it carries two GetTalks and three GetPlaylists of its own.
     */
    private HomeTalksPresenter getHomeTalksPresenter() {
      return new HomeTalksPresenter(getStoreMyList(), providesTrackerProvider.get(), storeHistoryProvider.get(), getStoreFavorites(), getDownloadController(), getLeanplumHelper());
    }

    /**
     * Eleven inputs. The scoped My List, favorites, history, radio hour and podcast readers are
     * shared, while GetDownloads, GetTalks and GetPlaylists are new. GetDownloads brings another
     * GetTalks and GetPlaylists, so two of each are created per call.
     */
    private HomeMyTalksPresenter getHomeMyTalksPresenter() {
      return new HomeMyTalksPresenter(getGetAccount(), getMyListProvider.get(), getFavoritesProvider.get(), getGetDownloads(), getHistoryProvider.get(), providesUserDataStoreProvider.get(), getGetTalks(), getGetPlaylists(), getRadioHourEpisodesProvider.get(), getPodcastsProvider.get(), downloadTrackerProvider.get());
    }

    /**
     * Only the context and the scoped podcast reader are needed, so this presenter builds no new
     * use cases.
     */
    private HomePodcastsPresenter getHomePodcastsPresenter() {
      return new HomePodcastsPresenter(AppModule_ProvideContextFactory.proxyProvideContext(appModule), getPodcastsProvider.get());
    }

    /**
     * New per call, with its own UpdateDatabase lookup over the shared implementation.
     * HomeSurpriseMePresenter, SurpriseMeTimePresenter and RateSheetPresenter each get their own.
     */
    private GetRatings getGetRatings() {
      return new GetRatings(getDatabaseProvider.get(), getUpdateDatabase(), AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }

    private HomeSurpriseMePresenter getHomeSurpriseMePresenter() {
      return new HomeSurpriseMePresenter(getGetRatings());
    }

    /**
     * Combines new language reader and store objects with the shared history store, database,
     * foreground update manager and user data store. The UpdateDatabase lookup here is a separate
     * call from the one held lazily inside StoreLanguages.
     */
    private SettingsPresenter getSettingsPresenter() {
      return new SettingsPresenter(getGetLanguages(), storeHistoryProvider.get(), getStoreLanguages(), getDatabaseProvider.get(), getUpdateDatabase(), foregroundUpdateManagerProvider.get(), providesUserDataStoreProvider.get());
    }

    /**
     * New LicenseHelper over the context per call. It is reached only through
     * getLicensesPresenter.
     */
    private LicenseHelper getLicenseHelper() {
      return new LicenseHelper(AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }

    private LicensesPresenter getLicensesPresenter() {
      return new LicensesPresenter(getLicenseHelper());
    }

    /**
     * Collects context, preferences, user data store and a new GetAccount. It is used only for
     * FeedbackPresenter.
     */
    private SystemInfoHelper getSystemInfoHelper() {
      return new SystemInfoHelper(AppModule_ProvideContextFactory.proxyProvideContext(appModule), provideSharedPreferencesProvider.get(), providesUserDataStoreProvider.get(), getGetAccount());
    }

    private FeedbackPresenter getFeedbackPresenter() {
      return new FeedbackPresenter(getSystemInfoHelper());
    }

    private GetSpeakers getGetSpeakers() {
      return new GetSpeakers(getDatabaseProvider.get());
    }

    /**
     * Pairs a new GetSpeakers with a new SpeakerListFactory; neither depends on shared state
     * besides the database.
     */
    private SpeakersPresenter getSpeakersPresenter() {
      return new SpeakersPresenter(getGetSpeakers(), new SpeakerListFactory());
    }

    /**
     * Each call builds a complete UpdateAccount, including ParseProfile, three GetAccount objects
     * and the lazy stores. SpeakersActivity, LanguagesActivity and TagsActivity therefore do not
     * share account-update state through it.
     */
    private OverflowUtil getOverflowUtil() {
      return new OverflowUtil(AppModule_ProvideContextFactory.proxyProvideContext(appModule), providesTrackerProvider.get(), getUpdateAccount());
    }

    private LanguagesPresenter getLanguagesPresenter() {
      return new LanguagesPresenter(getGetLanguages(), new LanguagesListFactory());
    }

    /**
     * Builds a new GetRatings together with the shared tracker.
     */
    private SurpriseMeTimePresenter getSurpriseMeTimePresenter() {
      return new SurpriseMeTimePresenter(getGetRatings(), providesTrackerProvider.get());
    }

    /**
     * Uses the shared mapper and client. Unlike the URL function, it takes no user agent.
     */
    private PostRequestToJsonNodeFunc getPostRequestToJsonNodeFunc() {
      return new PostRequestToJsonNodeFunc(provideObjectMapperProvider.get(), provideOkHttpClientProvider.get());
    }
    
    /**
     * Needs both the GET-style URL function and the POST-style function. Both are built new, while
     * the configurations are shared.
     */
    private ParseRatings getParseRatings() {
      return new ParseRatings(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), getUrlToJsonNodeFunc(), getPostRequestToJsonNodeFunc());
    }

    /**
     * Builds two separate rating objects, a reader and a parser, per presenter.
     */
    private RateSheetPresenter getRateSheetPresenter() {
      return new RateSheetPresenter(getGetRatings(), getParseRatings(), providesTrackerProvider.get());
    }

    /**
     * New GetEvents over the database and a fresh GetTalks.
     */
    private GetEvents getGetEvents() {
      return new GetEvents(getDatabaseProvider.get(), getGetTalks());
    }

    /**
     * Twelve inputs, many built fresh. GetTalks is created four times: directly, inside GetEvents,
     * and twice inside the DownloadController chain, through UpdateDownloads and its GetDownloads.
     * GetPlaylists comes three times from that chain. With the direct reader and LeanplumHelper's,
     * that gives nine GetLanguages for one presenter.
     */
    private SimpleTalkListPresenter getSimpleTalkListPresenter() {
      return new SimpleTalkListPresenter(getGetTalks(), getGetSpeakers(), getGetEvents(), getGetLanguages(), getStoreMyList(), providesTrackerProvider.get(), getGetTags(), storeHistoryProvider.get(), getStoreFavorites(), getDownloadController(), getLeanplumHelper(), providesUserDataStoreProvider.get());
    }

    private TagsPresenter getTagsPresenter() {
      return new TagsPresenter(getGetTags(), new TagsListFactory());
    }

    /**
     * New UpdateBored per call with its own GetTalks. It is used only by UpdaterService.
     */
    private UpdateBored getUpdateBored() {
      return new UpdateBored(getGetTalks(), AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }

    /**
     * Same three inputs as getAccountSyncQueueProvider, but built eagerly. It is reached only
     * through getAuthorizationFlowDelegate.
     */
    private GetAccountSyncQueue getGetAccountSyncQueue() {
      return new GetAccountSyncQueue(AppModule_ProvideContextFactory.proxyProvideContext(appModule), provideObjectMapperProvider.get(), provideOkHttpClientProvider.get());
    }

    /**
     * The account server configuration is read from the module on each call through the static
     * proxy. The delegate also gets its own sync queue reader and ProfileParser.
     */
    private AuthorizationFlowDelegate getAuthorizationFlowDelegate() {
      return new AuthorizationFlowDelegate(AppModule_ProvideAccountServerConfigurationFactory.proxyProvideAccountServerConfiguration(appModule), provideOkHttpClientProvider.get(), provideObjectMapperProvider.get(), getGetAccountSyncQueue(), getParseProfile());
    }

    /**
     * New GetCurrentTime over the context and a new URL-to-JSON function. It is used only for
     * SignInActivity.
     */
    private GetCurrentTime getGetCurrentTime() {
      return new GetCurrentTime(AppModule_ProvideContextFactory.proxyProvideContext(appModule), getUrlToJsonNodeFunc());
    }

    /**
     * Gets a new language reader and store plus the shared user data store and tracker.
     */
    private SubtitleSettingsPresenter getSubtitleSettingsPresenter() {
      return new SubtitleSettingsPresenter(getGetLanguages(), getStoreLanguages(), providesUserDataStoreProvider.get(), providesTrackerProvider.get());
    }

    /**
     * CommonBindersProvider is created inline. The SVG cache and My List reader are the scoped
     * singletons.
     */
    private DiscoverBinderProvider getDiscoverBinderProvider() {
      return new DiscoverBinderProvider(svgCacheProvider.get(), getMyListProvider.get(), new CommonBindersProvider());
    }

    /**
     * Builds a GetSearchQueries inline over the shared database, next to new speaker, language and
     * tag readers.
     */
    private GetRecommendedItems getGetRecommendedItems() {
      return new GetRecommendedItems(AppModule_ProvideContextFactory.proxyProvideContext(appModule), getGetSpeakers(), getGetLanguages(), getGetTags(), new GetSearchQueries(getDatabaseProvider.get()));
    }

    /**
     * Five new readers: GetPlaylists, GetSpeakers, GetTalks, GetTags and GetEvents. GetEvents
     * carries a second GetTalks.
     */
    private GetSearchables getGetSearchables() {
      return new GetSearchables(getGetPlaylists(), getGetSpeakers(), getGetTalks(), getGetTags(), getGetEvents());
    }

    /**
     * Twelve inputs. GetPlaylists is built here and again inside the DownloadController chain, and
     * GetSearchables and GetRecommendedItems add more new readers. The shared pieces are the
     * tracker, history store, user data store and SVG cache.
     */
    private HomeDiscoverPresenter getHomeDiscoverPresenter() {
      return new HomeDiscoverPresenter(getGetPlaylists(), getGetRecommendedItems(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), getStoreMyList(), providesTrackerProvider.get(), getStoreFavorites(), storeHistoryProvider.get(), getDownloadController(), getLeanplumHelper(), getGetSearchables(), providesUserDataStoreProvider.get(), svgCacheProvider.get());
    }

    /**
     * Same store and controller set as the other list presenters, with a new GetPlaylists as the
     * data source.
     */
    private PlaylistsPresenter getPlaylistsPresenter() {
      return new PlaylistsPresenter(getGetPlaylists(), getStoreMyList(), providesTrackerProvider.get(), getStoreFavorites(), storeHistoryProvider.get(), getDownloadController(), getLeanplumHelper());
    }

    /**
     * Same store and controller set as getRecentPresenter, without a data reader of its own. It is
     * used only for VideoActivity.
     */
    private UpNextPresenter getUpNextPresenter() {
      return new UpNextPresenter(svgCacheProvider.get(), getStoreMyList(), providesTrackerProvider.get(), storeHistoryProvider.get(), getStoreFavorites(), getDownloadController(), getLeanplumHelper());
    }

    /**
     * Builds the controller through helpers: getUpdateDownloads brings two GetTalks and two
     * GetPlaylists, and a third GetPlaylists is passed directly. The result is equivalent to
     * downloadControllerProvider.get() but uses helper-built inputs.
     */
    private DownloadController getDownloadController() {
      return new DownloadController(userAgentProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), downloadTrackerProvider.get(), providesTrackerProvider.get(), getUpdateDownloads(), getGetPlaylists());
    }

    /**
     * Eight inputs. GetDownloads is built new and brings its own GetTalks and GetPlaylists, and
     * another GetTalks and GetPlaylists are passed directly.
     */
    private UpdateDownloads getUpdateDownloads(){
      return new UpdateDownloads(getDatabaseProvider.get(), getGetDownloads(), getGetTalks(), getGetPlaylists(), getRadioHourEpisodesProvider.get(), getPodcastsProvider.get(), AppModule_ProvideContextFactory.proxyProvideContext(appModule), provideObjectMapperProvider.get());
    }

  /**
   * The annotation covers the two raw (DelegateFactory) casts further down, used to get the
   * placeholder back once the field has been typed as Provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each line below may only pass fields assigned on earlier lines. The create calls receive the
    // field's current reference, so a provider assigned later would arrive as null.
    this.provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(builder.appModule));
    // Not wrapped in DoubleCheck; context lookups go straight to the module on each get().
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);
    this.networkManagerProvider = DoubleCheck.provider(NetworkManager_Factory.create(provideContextProvider));
    this.svgCacheProvider = DoubleCheck.provider(SvgCache_Factory.create(provideContextProvider));
    this.staticConfigurationProvider = DoubleCheck.provider(StaticConfiguration_Factory.create(provideContextProvider));
    // Must follow staticConfigurationProvider, which it takes as input, and must come before the
    // OkHttp client that uses it.
    this.userAgentProvider = DoubleCheck.provider(UserAgentProvider_Factory.create(provideContextProvider, staticConfigurationProvider));
    // The client depends on the user agent, and Picasso on the next line depends on the client, so
    // these three lines must stay in this order.
    this.provideOkHttpClientProvider = DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(builder.appModule, provideContextProvider, userAgentProvider));
    this.providePicassoProvider = DoubleCheck.provider(AppModule_ProvidePicassoFactory.create(builder.appModule, provideContextProvider, provideOkHttpClientProvider));
    this.notificationCustomizerProvider = DoubleCheck.provider(NotificationCustomizer_Factory.create(provideContextProvider, providePicassoProvider));
    this.externalMediaStateCacheProvider = DoubleCheck.provider(ExternalMediaStateCache_Factory.create(provideContextProvider));
    this.backgroundUtilProvider = DoubleCheck.provider(BackgroundUtil_Factory.create());
    this.connectivityReceiverProvider = DoubleCheck.provider(ConnectivityReceiver_Factory.create(provideContextProvider));
    // Scoped database, created before every Get, Store or Update factory that takes it.
    this.getDatabaseProvider = DoubleCheck.provider(GetDatabase_Factory.create(provideContextProvider));
    // Stored here so the helper methods can call the static module proxies later. The fields above
    // were built from builder.appModule, which is the same object.
    this.appModule = builder.appModule;
    this.provideObjectMapperProvider = DoubleCheck.provider(AppModule_ProvideObjectMapperFactory.create(builder.appModule));
    this.urlToJsonNodeFuncProvider = UrlToJsonNodeFunc_Factory.create(provideObjectMapperProvider, provideOkHttpClientProvider, userAgentProvider);
    // Scoped because every Parse factory reads it. It must come after urlToJsonNodeFuncProvider,
    // which is created on the line above.
    this.getDynamicConfigurationProvider = DoubleCheck.provider(GetDynamicConfiguration_Factory.create(staticConfigurationProvider, urlToJsonNodeFuncProvider));
    this.parseLanguagesProvider = ParseLanguages_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // Placeholder for the update-database cycle; the real provider is set further down.
    this.providesUpdateDatabaseProvider = new DelegateFactory<>();
    // The first consumer of the UpdateDatabase placeholder. This factory holds the placeholder
    // object, not the provider assigned later, so its StoreLanguages reaches UpdateDatabase only
    // through the delegate.
    this.storeLanguagesProvider = StoreLanguages_Factory.create(provideSharedPreferencesProvider, provideContextProvider, this.providesUpdateDatabaseProvider, getDatabaseProvider);
    // Wraps language parsing and storage. Because the store is bare, each get() builds a new
    // StoreLanguages too.
    this.updateLanguagesProvider = UpdateLanguages_Factory.create(parseLanguagesProvider, storeLanguagesProvider);
    this.parseEventsProvider = ParseEvents_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // StoreEvents_Factory.create() takes no inputs. Here and below such factories are created
    // inline, not stored in fields.
    this.updateEventsProvider = UpdateEvents_Factory.create(parseEventsProvider, StoreEvents_Factory.create());
    this.parseTalkResponsesProvider = ParseTalkResponses_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.parseTalkLanguagesProvider = ParseTalkLanguages_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // Unlike the other talk parsers, it gets the mapper and client directly, not the configuration
    // and URL function.
    this.parseTrendingTalkIdsProvider = ParseTrendingTalkIds_Factory.create(provideObjectMapperProvider, provideOkHttpClientProvider);
    this.parseMostViewedTalkIdsProvider = ParseMostViewedTalkIds_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // The talk update combines four parser and store pairs: responses, languages, trending IDs and
    // most-viewed IDs. The four store factories are created inline.
    this.updateTalksProvider = UpdateTalks_Factory.create(parseTalkResponsesProvider, StoreTalkResponses_Factory.create(), parseTalkLanguagesProvider, StoreTalkLanguages_Factory.create(), parseTrendingTalkIdsProvider, StoreTrendingTalkIds_Factory.create(), parseMostViewedTalkIdsProvider, StoreMostViewedTalkIds_Factory.create());
    this.storePlaylistsProvider = StorePlaylists_Factory.create(provideObjectMapperProvider);
    this.parsePlaylistsProvider = ParsePlaylists_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.updatePlaylistsProvider = UpdatePlaylists_Factory.create(storePlaylistsProvider, parsePlaylistsProvider);
    this.postRequestToJsonNodeFuncProvider = PostRequestToJsonNodeFunc_Factory.create(provideObjectMapperProvider, provideOkHttpClientProvider);
    this.parseRatingsProvider = ParseRatings_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider, postRequestToJsonNodeFuncProvider);
    // Note the argument order here: store first, then parser, the reverse of UpdateLanguages.
    this.updateRatingsProvider = UpdateRatings_Factory.create(StoreRatings_Factory.create(), parseRatingsProvider);
    this.parseSpeakersProvider = ParseSpeakers_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.updateSpeakersProvider = UpdateSpeakers_Factory.create(StoreSpeakers_Factory.create(), parseSpeakersProvider);
    // Needs only the context; it has no parser or store pair.
    this.updateCountsProvider = UpdateCounts_Factory.create(provideContextProvider);
    this.getAccountProvider = GetAccount_Factory.create(provideContextProvider);
    // Built from the bare GetAccount factory, so each profile parser gets its own GetAccount.
    this.parseProfileProvider = ParseProfile_Factory.create(getAccountProvider, urlToJsonNodeFuncProvider);
    this.storePersistentEntitiesProvider = DoubleCheck.provider(StorePersistentEntities_Factory.create(provideSharedPreferencesProvider, provideObjectMapperProvider));
    this.getLanguagesProvider = GetLanguages_Factory.create(getDatabaseProvider, provideSharedPreferencesProvider);
    this.getRecentlyTranslatedTalkIdsProvider = GetRecentlyTranslatedTalkIds_Factory.create(provideSharedPreferencesProvider);
    // Captures the placeholder for UpdateDatabase; GetTalks objects from this factory resolve it
    // through the delegate once the cycle is closed.
    this.getTalksProvider = GetTalks_Factory.create(getDatabaseProvider, getLanguagesProvider, this.providesUpdateDatabaseProvider, getRecentlyTranslatedTalkIdsProvider);
    // Also captures the placeholder, like getTalksProvider.
    this.getPlaylistsProvider = GetPlaylists_Factory.create(getDatabaseProvider, provideObjectMapperProvider, this.providesUpdateDatabaseProvider, getLanguagesProvider);
    this.getPersistentEntitiesProvider = DoubleCheck.provider(GetPersistentEntities_Factory.create(provideSharedPreferencesProvider, provideObjectMapperProvider));
    // Scoped favorites reader built on the bare GetTalks and GetPlaylists factories, so the one
    // shared reader holds its own GetTalks and GetPlaylists.
    this.getFavoritesProvider = DoubleCheck.provider(GetFavorites_Factory.create(getDatabaseProvider, getTalksProvider, getPlaylistsProvider, getAccountProvider, getPersistentEntitiesProvider, this.providesUpdateDatabaseProvider));
    this.getAccountSyncQueueProvider = GetAccountSyncQueue_Factory.create(provideContextProvider, provideObjectMapperProvider, provideOkHttpClientProvider);
    this.storeAccountSyncQueueProvider = StoreAccountSyncQueue_Factory.create(getAccountProvider, provideContextProvider, provideObjectMapperProvider, getAccountSyncQueueProvider);
    // Bare factory: each get() builds a new StoreFavorites around the scoped persistent store and
    // favorites reader.
    this.storeFavoritesProvider = StoreFavorites_Factory.create(storePersistentEntitiesProvider, getFavoritesProvider, storeAccountSyncQueueProvider);
    this.storeAccountProvider = StoreAccount_Factory.create(provideContextProvider);
    this.getHistoryProvider = DoubleCheck.provider(GetHistory_Factory.create(getTalksProvider, getPlaylistsProvider, getPersistentEntitiesProvider, getAccountProvider, getDatabaseProvider, this.providesUpdateDatabaseProvider));
    // Scoped, unlike the favorites and My List stores, so history writes go through one
    // StoreHistory instance.
    this.storeHistoryProvider = DoubleCheck.provider(StoreHistory_Factory.create(storePersistentEntitiesProvider, getHistoryProvider, storeAccountSyncQueueProvider));
    this.getMyListProvider = DoubleCheck.provider(GetMyList_Factory.create(getDatabaseProvider, getTalksProvider, getPlaylistsProvider, getAccountProvider, getPersistentEntitiesProvider, this.providesUpdateDatabaseProvider));
    this.storeMyListProvider = StoreMyList_Factory.create(storePersistentEntitiesProvider, getMyListProvider, storeAccountSyncQueueProvider);
    // Ten inputs, mirroring getUpdateAccount but passing plain providers; how they are used is up
    // to UpdateAccount_Factory. UpdateDatabaseImpl takes this factory, which is how account
    // refresh joins the database update.
    this.updateAccountProvider = UpdateAccount_Factory.create(parseProfileProvider, getAccountProvider, storeFavoritesProvider, storeAccountProvider, storeAccountSyncQueueProvider, getFavoritesProvider, getHistoryProvider, storeHistoryProvider, getMyListProvider, storeMyListProvider);
    this.storeRadioHourEpisodesProvider = StoreRadioHourEpisodes_Factory.create(provideObjectMapperProvider);
    this.parseRadioHourEpisodesProvider = ParseRadioHourEpisodes_Factory.create(staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // Radio hour parser and store pair. The parser takes only static configuration and the URL
    // function.
    this.updateRadioHourEpisodesProvider = UpdateRadioHourEpisodes_Factory.create(storeRadioHourEpisodesProvider, parseRadioHourEpisodesProvider);
    this.parsePodcastsProvider = ParsePodcasts_Factory.create(provideOkHttpClientProvider);
    this.updatePodcastsProvider = UpdatePodcasts_Factory.create(StorePodcasts_Factory.create(), parsePodcastsProvider);
    // The India parser reuses the talk responses parser factory, and the next line's store wraps a
    // new StoreTalkResponses.
    this.parseIndiaResponsesProvider = ParseIndiaResponses_Factory.create(urlToJsonNodeFuncProvider, parseTalkResponsesProvider);
    this.storeIndiaResponsesProvider = StoreIndiaResponses_Factory.create(StoreTalkResponses_Factory.create());
    this.updateIndiaEpisodesProvider = UpdateIndiaEpisodes_Factory.create(parseIndiaResponsesProvider, storeIndiaResponsesProvider);
    // Scoped readers for radio hour episodes and podcasts. Both capture the placeholder and are
    // shared by downloads, detail presenters and activities.
    this.getRadioHourEpisodesProvider = DoubleCheck.provider(GetRadioHourEpisodes_Factory.create(getDatabaseProvider, provideObjectMapperProvider, this.providesUpdateDatabaseProvider));
    this.getPodcastsProvider = DoubleCheck.provider(GetPodcasts_Factory.create(getDatabaseProvider, this.providesUpdateDatabaseProvider));
    this.getDownloadsProvider = GetDownloads_Factory.create(getDatabaseProvider, getTalksProvider, getPlaylistsProvider, getRadioHourEpisodesProvider, getPodcastsProvider);
    // Eight inputs: the database, the downloads, talks, playlists, radio hour and podcast readers,
    // the context and the mapper. UpdateDatabaseImpl and the detail presenter factories both use
    // this factory.
    this.updateDownloadsProvider = UpdateDownloads_Factory.create(getDatabaseProvider, getDownloadsProvider, getTalksProvider, getPlaylistsProvider, getRadioHourEpisodesProvider, getPodcastsProvider, provideContextProvider, provideObjectMapperProvider);
    this.storeTranslationsProvider = StoreTranslations_Factory.create(storeLanguagesProvider);
    this.parseTranslationsProvider = ParseTranslations_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    // The translation update reads current languages and stores through StoreTranslations, which
    // wraps the StoreLanguages factory; that is a second path into the UpdateDatabase cycle.
    this.updateTranslationsProvider = UpdateTranslations_Factory.create(getLanguagesProvider, storeTranslationsProvider, parseTranslationsProvider);
    this.parseRecentlyTranslatedTalkIdsProvider = ParseRecentlyTranslatedTalkIds_Factory.create(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.storeRecentlyTranslatedTalkIdsProvider = StoreRecentlyTranslatedTalkIds_Factory.create(provideSharedPreferencesProvider);
    this.updateRecentlyTranslatedTalkIdsProvider = UpdateRecentlyTranslatedTalkIds_Factory.create(parseRecentlyTranslatedTalkIdsProvider, storeRecentlyTranslatedTalkIdsProvider);
    this.getCurrentTimeProvider = GetCurrentTime_Factory.create(provideContextProvider, urlToJsonNodeFuncProvider);
    // Scoped implementation taking eighteen inputs: every Update... factory built above, new
    // StoreUpdatedAt and GetUpdatedAt factories, the language reader and the current-time reader.
    // Several of these inputs already hold the UpdateDatabase placeholder, so this object is the
    // node that closes the cycle.
    this.updateDatabaseImplProvider = DoubleCheck.provider(UpdateDatabaseImpl_Factory.create(updateLanguagesProvider, updateEventsProvider, updateTalksProvider, updatePlaylistsProvider, updateRatingsProvider, updateSpeakersProvider, updateCountsProvider, updateAccountProvider, updateRadioHourEpisodesProvider, updatePodcastsProvider, updateIndiaEpisodesProvider, updateDownloadsProvider, updateTranslationsProvider, StoreUpdatedAt_Factory.create(), GetUpdatedAt_Factory.create(), updateRecentlyTranslatedTalkIdsProvider, getLanguagesProvider, getCurrentTimeProvider));
    // Keeps a local typed reference to the placeholder before the field is overwritten on the next
    // line.
    DelegateFactory<UpdateDatabase> providesUpdateDatabaseProvider = (DelegateFactory) this.providesUpdateDatabaseProvider;
    // The field now points at the real module factory, so consumers created after this line
    // receive it directly instead of the placeholder.
    this.providesUpdateDatabaseProvider = AppModule_ProvidesUpdateDatabaseFactory.create(builder.appModule, updateDatabaseImplProvider);
    // From here on the placeholder forwards get() to the real provider. Dagger's DelegateFactory
    // throws IllegalStateException if get() is called before a delegate is set, so no factory may
    // resolve UpdateDatabase before this line runs.
    providesUpdateDatabaseProvider.setDelegatedProvider(this.providesUpdateDatabaseProvider);
    this.googleAnalyticsStateStoreProvider = DoubleCheck.provider(GoogleAnalyticsStateStore_Factory.create(provideContextProvider));
    // Scoped user data store; it must exist before the strategy factory below, which takes it.
    this.providesUserDataStoreProvider = DoubleCheck.provider(AppModule_ProvidesUserDataStoreFactory.create(builder.appModule, provideContextProvider));
    // Placeholder for the tracker cycle; the real provider is set right after.
    this.providesTrackerProvider = new DelegateFactory<>();
    // The custom dimensions strategy needs the Tracker, and the Tracker needs this strategy. The
    // strategy factory therefore gets the Tracker placeholder assigned just above.
    this.appCustomDimensionsStrategyProvider = AppCustomDimensionsStrategy_Factory.create(provideContextProvider, googleAnalyticsStateStoreProvider, providesUserDataStoreProvider, getLanguagesProvider, this.providesTrackerProvider, getAccountProvider);
    // Same pattern as the UpdateDatabase cycle: the typed placeholder is kept before the field is
    // replaced.
    DelegateFactory<Tracker> providesTrackerProvider = (DelegateFactory) this.providesTrackerProvider;
    // The real tracker is scoped with DoubleCheck, so every holder of either the placeholder or
    // this provider ends up with one Tracker instance.
    this.providesTrackerProvider = DoubleCheck.provider(AppModule_ProvidesTrackerFactory.create(builder.appModule, provideContextProvider, staticConfigurationProvider, appCustomDimensionsStrategyProvider, googleAnalyticsStateStoreProvider));
    // After this line, strategies built by appCustomDimensionsStrategyProvider can resolve the
    // Tracker through the placeholder.
    providesTrackerProvider.setDelegatedProvider(this.providesTrackerProvider);
    this.providesHandlerProvider = DoubleCheck.provider(AppModule_ProvidesHandlerFactory.create(builder.appModule));
    this.headsetManagerProvider = DoubleCheck.provider(HeadsetManager_Factory.create(provideContextProvider));
    this.getTagsProvider = GetTags_Factory.create(getDatabaseProvider);
    this.leanplumHelperProvider = LeanplumHelper_Factory.create(getLanguagesProvider, providesUserDataStoreProvider, getTagsProvider);
    // Scoped download cache manager. It must come before downloadTrackerProvider, which takes it
    // as input.
    this.downloadCacheManagerProvider = DoubleCheck.provider(DownloadCacheManager_Factory.create(provideContextProvider, externalMediaStateCacheProvider, userAgentProvider));
    // Scoped tracker of downloads, built over the bare GetTalks, GetPlaylists factories and the
    // scoped podcast reader. It is one of the most widely injected singletons.
    this.downloadTrackerProvider = DoubleCheck.provider(DownloadTracker_Factory.create(provideContextProvider, downloadCacheManagerProvider, externalMediaStateCacheProvider, getTalksProvider, getPlaylistsProvider, getPodcastsProvider, providesUserDataStoreProvider));
    // Created after the tracker cycle closed, so it gets the real scoped tracker provider
    // directly.
    this.progressChangeDelegateProvider = DoubleCheck.provider(ProgressChangeDelegate_Factory.create(this.providesTrackerProvider, provideContextProvider, headsetManagerProvider, getLanguagesProvider, providesUserDataStoreProvider, leanplumHelperProvider, downloadTrackerProvider));
    this.postRequestToBooleanFuncProvider = PostRequestToBooleanFunc_Factory.create(provideOkHttpClientProvider);
    this.videoMetricsReporterProvider = VideoMetricsReporter_Factory.create(staticConfigurationProvider, getDynamicConfigurationProvider, userAgentProvider, getLanguagesProvider, postRequestToBooleanFuncProvider, provideContextProvider);
    this.comScoreHelperProvider = DoubleCheck.provider(ComScoreHelper_Factory.create(provideContextProvider, staticConfigurationProvider));
    // Ten inputs, combining video metrics, ComScore, analytics state, tracker, Leanplum, user
    // data, context, headset, languages and download tracker into the composite tracker.
    this.compositePlaybackTrackerProvider = CompositePlaybackTracker_Factory.create(videoMetricsReporterProvider, comScoreHelperProvider, googleAnalyticsStateStoreProvider, this.providesTrackerProvider, leanplumHelperProvider, providesUserDataStoreProvider, provideContextProvider, headsetManagerProvider, getLanguagesProvider, downloadTrackerProvider);
    // Scoping here means the composite factory above is asked only once, through the module
    // method, for the whole component.
    this.providesPlaybackTrackerProvider = DoubleCheck.provider(AppModule_ProvidesPlaybackTrackerFactory.create(builder.appModule, compositePlaybackTrackerProvider));
    this.foregroundUpdateManagerProvider = DoubleCheck.provider(ForegroundUpdateManager_Factory.create(providesHandlerProvider));
    this.providesCastContextProvider = DoubleCheck.provider(AppModule_ProvidesCastContextFactory.create(builder.appModule, provideContextProvider));
    // Scoped cache over the bare GetTalks factory. The single cache goes to all BaseActivity
    // subclasses and VideoActivity.
    this.chromecastMediaCacheProvider = DoubleCheck.provider(ChromecastMediaCache_Factory.create(getTalksProvider));
    this.compatibilityUtilProvider = DoubleCheck.provider(CompatibilityUtil_Factory.create());
    // Gets the real UpdateDatabase provider, since this line runs after the cycle closed.
    this.getIndiaEpisodesProvider = DoubleCheck.provider(GetIndiaEpisodes_Factory.create(getDatabaseProvider, this.providesUpdateDatabaseProvider));
    // Scoped subsection provider built from talks, India episodes, languages and user data. It is
    // read only by getHomePresenter.
    this.homeTalksSubsectionProvider = DoubleCheck.provider(HomeTalksSubsectionProvider_Factory.create(provideContextProvider, getTalksProvider, getIndiaEpisodesProvider, getLanguagesProvider, providesUserDataStoreProvider));
    // Scoped queue on the shared OkHttpClient. It must exist before initialize2 creates
    // kibanaHelperProvider.
    this.kibanaQueueProvider = DoubleCheck.provider(KibanaQueue_Factory.create(provideOkHttpClientProvider));
  }

  /**
   * Runs after initialize and relies on its fields: configuration, URL function, tracker, database
   * and the Get/Store/Update factories.
   */
  private void initialize2(final Builder builder) {
    this.secondaryTextComponentProvider = DoubleCheck.provider(SecondaryTextComponent_Factory.create());
    this.adPersistenceProvider = DoubleCheck.provider(AdPersistence_Factory.create());
    this.getDaiEnabledProvider = DoubleCheck.provider(GetDaiEnabled_Factory.create(staticConfigurationProvider, urlToJsonNodeFuncProvider));
    // Six providers, the same inputs as the getDownloadController helper but as providers. It must
    // come before the list and detail presenter factories, which take it.
    this.downloadControllerProvider =
        DownloadController_Factory.create(
            userAgentProvider,
            provideContextProvider,
            downloadTrackerProvider,
            providesTrackerProvider,
            updateDownloadsProvider,
            getPlaylistsProvider);
    // Bare factory: TalkListActivity wraps it in DoubleCheck.lazy, so each activity gets its own
    // presenter, built on first use.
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
    // Despite its name, this factory reads getMyListProvider and is injected as the My List
    // presenter for TalkListActivity.
    this.myTedPresenterProvider =
        MyTedPresenter_Factory.create(
            getMyListProvider,
            storeMyListProvider,
            providesTrackerProvider,
            storeHistoryProvider,
            storeFavoritesProvider,
            downloadControllerProvider,
            leanplumHelperProvider);
    // Bare factory over context and user data, shared as an input by all six detail presenter
    // factories.
    this.detailListFactoryProvider =
        DetailListFactory_Factory.create(provideContextProvider, providesUserDataStoreProvider);
    // The talk language update pairs a new StoreTalkLanguages factory with the talk language
    // parser factory from initialize.
    this.updateTalkLanguagesProvider =
        UpdateTalkLanguages_Factory.create(
            getDatabaseProvider, StoreTalkLanguages_Factory.create(), parseTalkLanguagesProvider);
    this.getSpeakersProvider = GetSpeakers_Factory.create(getDatabaseProvider);
    this.getEventsProvider = GetEvents_Factory.create(getDatabaseProvider, getTalksProvider);
    this.getSubtitlesProvider = GetSubtitles_Factory.create(getDatabaseProvider);
    // Subtitle parser and update pair, used only by talkDetailPresenterProvider.
    this.parseSubtitlesProvider =
        ParseSubtitles_Factory.create(
            getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
    this.updateSubtitlesProvider =
        UpdateSubtitles_Factory.create(
            getDatabaseProvider, StoreSubtitles_Factory.create(), parseSubtitlesProvider);
    // Bare factory: each get() builds a new KibanaHelper, but all of them share the scoped
    // KibanaQueue.
    this.kibanaHelperProvider =
        KibanaHelper_Factory.create(
            provideObjectMapperProvider, provideContextProvider, kibanaQueueProvider);
    // Twenty-four providers, the largest presenter here. It reads the real UpdateDatabase provider
    // and the scoped DAI flag and ad persistence. Being bare, it builds a new TalkDetailPresenter
    // on each get(); DetailActivity wraps it in a Lazy so that happens at most once per activity.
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
    // Sixteen providers; same pattern as the talk presenter but with playlist readers and
    // updateDownloadsProvider in place of subtitle and language updates.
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
    // Twelve providers, with the scoped radio hour reader as its data source.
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
    // Eleven providers, with the scoped podcast reader as its data source.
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
    // The surprise-me parser uses the POST function, not the URL function.
    this.parseSurpriseMeProvider =
        ParseSurpriseMe_Factory.create(
            getDynamicConfigurationProvider,
            staticConfigurationProvider,
            postRequestToJsonNodeFuncProvider);
    // Assigned after the UpdateDatabase cycle closed, so it takes the real provider. It feeds only
    // the surprise-me detail presenter.
    this.getRatingsProvider =
        GetRatings_Factory.create(
            getDatabaseProvider, providesUpdateDatabaseProvider, provideContextProvider);
    // Fourteen providers, including the surprise-me parser and ratings reader built just above; it
    // must come after them.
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
    // Fifteen providers, with the scoped India episodes reader and the real UpdateDatabase
    // provider.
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
    // Scoped with no inputs, so the one bus is shared by the player service and both cast
    // receivers.
    this.castMediaPlayerBusProvider = DoubleCheck.provider(CastMediaPlayerBus_Factory.create());
  }

  /**
   * Each inject overload forwards to a private inject helper, or builds a MembersInjector inline,
   * for its exact type. Passing a subclass through a parent's overload would set only the parent's
   * members.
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

  /**
   * Builds the fragment's MembersInjector inline from providers instead of calling static inject
   * methods. The presenter factory is passed as a provider, and the radio hour, My List and store
   * inputs it wraps are the component's own providers.
   */
  @Override
  public void inject(HomeRadioHourFragment homeRadioHourFragment) {
    HomeRadioHourFragment_MembersInjector.create(
        HomeRadioHourPresenter_Factory.create(getRadioHourEpisodesProvider, storeMyListProvider, providesTrackerProvider, storeHistoryProvider, storeFavoritesProvider, downloadControllerProvider, leanplumHelperProvider),
        svgCacheProvider, getMyListProvider).injectMembers(homeRadioHourFragment);
  }

  /**
   * Same inline pattern as the radio hour fragment, with a playlists presenter factory and the
   * shared Handler provider as an extra input.
   */
  @Override
  public void inject(HomePlaylistsFragment homePlaylistsFragment) {
    HomePlaylistsFragment_MembersInjector.create(
        HomePlaylistsPresenter_Factory.create(getPlaylistsProvider, downloadControllerProvider, storeMyListProvider, providesTrackerProvider, storeHistoryProvider, storeFavoritesProvider, leanplumHelperProvider),
        svgCacheProvider, getMyListProvider, providesHandlerProvider).injectMembers(homePlaylistsFragment);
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

  // the search screens' own presenters, built like the speakers screen's.
  @Override
  public void inject(SearchActivity searchActivity) {
    injectSearchActivity(searchActivity);
  }

  @Override
  public void inject(EventsActivity eventsActivity) {
    injectEventsActivity(eventsActivity);
  }

  @Override
  public void inject(SearchQueryActivity searchQueryActivity) {
    injectSearchQueryActivity(searchQueryActivity);
  }

  /**
   * The first nineteen calls fill the BaseActivity members and repeat in every activity injector
   * here. Most values are shared singletons, but GetTalks, GetAccount, GetLanguages and
   * LeanplumDelegate are new objects, so each activity has its own copies, and GetTalks brings a
   * second GetLanguages.
   */
  private SearchActivity injectSearchActivity(SearchActivity instance) {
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
    // The presenter takes its controller from downloadControllerProvider.get(), which builds a new
    // one, and gets new searchables, recommended items, search list factory and query store.
    // SearchListFactory is the only piece that needs the context.
    SearchActivity_MembersInjector.injectPresenter(instance, new SearchPresenter(getGetSearchables(), getGetRecommendedItems(), new SearchListFactory(AppModule_ProvideContextFactory.proxyProvideContext(appModule)), getStoreMyList(), providesTrackerProvider.get(), storeHistoryProvider.get(), getStoreFavorites(), downloadControllerProvider.get(), getLeanplumHelper(), new StoreSearchQueries(getDatabaseProvider.get())));
    SearchActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SearchActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    SearchActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    return instance;
  }

  private EventsActivity injectEventsActivity(EventsActivity instance) {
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
    // Events need only a new GetEvents, which carries its own GetTalks, and a new list factory; no
    // download or account pieces are built.
    EventsActivity_MembersInjector.injectPresenter(instance, new EventsPresenter(getGetEvents(), new EventsListFactory()));
    EventsActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    EventsActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    EventsActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    return instance;
  }

  /**
   * Sets the same nineteen BaseActivity members as the other activity injectors before the
   * search-query members below.
   */
  private SearchQueryActivity injectSearchQueryActivity(SearchQueryActivity instance) {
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
    SearchQueryActivity_MembersInjector.injectPresenter(instance, SearchQueryPresenter_Factory.create(GetSearchQueries_Factory.create(getDatabaseProvider)));
    SearchQueryActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider);
    SearchQueryActivity_MembersInjector.injectTracker(instance, providesTrackerProvider);
    SearchQueryActivity_MembersInjector.injectToolbarHelper(instance, ToolbarHelper_Factory.create());
    return instance;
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
   * Sets twelve application members. Most are singletons, but GetLanguages and StoreLanguages are
   * new, and StoreLanguages holds only Lazy references to UpdateDatabase and GetDatabase until it
   * first uses them.
   */
  private ReferenceApplication injectReferenceApplication(ReferenceApplication instance) {
    ReferenceApplication_MembersInjector.injectPreferences(instance, provideSharedPreferencesProvider.get());
    ReferenceApplication_MembersInjector.injectNetworkManager(instance, networkManagerProvider.get());
    ReferenceApplication_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    ReferenceApplication_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    ReferenceApplication_MembersInjector.injectNotificationCustomizer(instance, notificationCustomizerProvider.get());
    ReferenceApplication_MembersInjector.injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
    ReferenceApplication_MembersInjector.injectBackgroundUtil(instance, backgroundUtilProvider.get());
    ReferenceApplication_MembersInjector.injectConnectivityReceiver(instance, connectivityReceiverProvider.get());
    ReferenceApplication_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    ReferenceApplication_MembersInjector.injectStoreLanguages(instance, getStoreLanguages());
    ReferenceApplication_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    ReferenceApplication_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    return instance;
  }

  /**
   * After the base members, the splash screen receives the deep link chain: the redirect factory,
   * the destination-to-intent function and the validator. The validator alone builds a GetTalks, a
   * GetPlaylists and their two GetLanguages.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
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
    // The presenter arrives typed as Object, as getSplashPresenter returns it.
    SplashActivity_MembersInjector.injectPresenter(instance, getSplashPresenter());
    SplashActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    SplashActivity_MembersInjector.injectContext(instance, AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    SplashActivity_MembersInjector.injectPreferences(instance, provideSharedPreferencesProvider.get());
    SplashActivity_MembersInjector.injectStoreLanguages(instance, getStoreLanguages());
    SplashActivity_MembersInjector.injectStoreFavorites(instance, getStoreFavorites());
    SplashActivity_MembersInjector.injectRedirectDeepLinkDestinationFactory(instance, getRedirectDeepLinkDestinationFactory());
    SplashActivity_MembersInjector.injectDeepLinkDestinationToIntentFunc(instance, getDeepLinkDestinationToIntentFunc());
    SplashActivity_MembersInjector.injectDeepLinkValidatorFunc(instance, getDeepLinkValidatorFunc());
    SplashActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    SplashActivity_MembersInjector.injectUserAgentProvider(instance, userAgentProvider.get());
    SplashActivity_MembersInjector.injectCompatibilityUtil(instance, compatibilityUtilProvider.get());
    return instance;
  }

  /**
   * The home screen gets its own presenter, account updater and account reader on top of the base
   * members. The shared tracker, handler, SVG cache and cast context are set both here and in the
   * base block.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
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
    HomeActivity_MembersInjector.injectPresenter(instance, getHomePresenter());
    HomeActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    HomeActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    HomeActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    // A full UpdateAccount is built here, with three GetAccount objects and its deferred stores,
    // and the next line adds a fourth GetAccount for the activity itself.
    HomeActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    HomeActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    HomeActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    HomeActivity_MembersInjector.injectSharedPreferences(instance, providesUserDataStoreProvider.get());
    return instance;
  }

  /**
   * The video screen has the most members. GetTalks and GetLanguages are each built twice, once
   * for the base block and once for the VideoActivity fields, and the presenter, up-next and
   * recent presenters add more. Shared singletons such as the tracker and playback tracker are set
   * in both blocks but refer to one object.
   */
  private VideoActivity injectVideoActivity(VideoActivity instance) {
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
    // Building VideoPresenter here creates three GetLanguages and a GetVideoPrerolls, separate
    // from the GetVideoPrerolls set a few lines below.
    VideoActivity_MembersInjector.injectVideoPresenter(instance, getVideoPresenter());
    VideoActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    VideoActivity_MembersInjector.injectGetDynamicConfiguration(instance, getDynamicConfigurationProvider.get());
    VideoActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    VideoActivity_MembersInjector.injectGetPlaylists(instance, getGetPlaylists());
    VideoActivity_MembersInjector.injectGetLanguage(instance, getGetLanguages());
    VideoActivity_MembersInjector.injectUpNextPresenter(instance, getUpNextPresenter());
    VideoActivity_MembersInjector.injectGetRadioHourEpisodes(instance, getRadioHourEpisodesProvider.get());
    VideoActivity_MembersInjector.injectGetPodcasts(instance, getPodcastsProvider.get());
    VideoActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    VideoActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    VideoActivity_MembersInjector.injectGetVideoPrerolls(instance, getGetVideoPrerolls());
    VideoActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    VideoActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    VideoActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    VideoActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferencesProvider.get());
    VideoActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    VideoActivity_MembersInjector.injectRecentPresenter(instance, getRecentPresenter());
    VideoActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    VideoActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
    VideoActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    VideoActivity_MembersInjector.injectGetDownloads(instance, getGetDownloads());
    VideoActivity_MembersInjector.injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
    VideoActivity_MembersInjector.injectGetDatabase(instance, getDatabaseProvider.get());
    // StoreTalkLanguages is created directly here, not through its factory; both paths need no
    // inputs.
    VideoActivity_MembersInjector.injectStoreTalkLanguages(instance, new StoreTalkLanguages());
    VideoActivity_MembersInjector.injectMediaSourceProvider(instance, getMediaSourceProvider());
    VideoActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    // Each VideoActivity gets a new Kibana tracker and helper, while the KibanaQueue behind them
    // is shared.
    VideoActivity_MembersInjector.injectKibanaExoTracker(instance, getKibanaExoTracker());
    VideoActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    VideoActivity_MembersInjector.injectConnectivityReceiver(instance, connectivityReceiverProvider.get());
    VideoActivity_MembersInjector.injectSecondaryTextComponent(instance, secondaryTextComponentProvider.get());
    VideoActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    VideoActivity_MembersInjector.injectAdPersistence(instance, adPersistenceProvider.get());
    VideoActivity_MembersInjector.injectGetDaiEnabled(instance, getDaiEnabledProvider.get());
    return instance;
  }

  /**
   * Fragments are not BaseActivity subclasses, so only their own five members are set. The
   * presenter is built new per fragment, while the My List reader is the shared one.
   */
  private HomeTalksFragment injectHomeTalksFragment(HomeTalksFragment instance) {
    HomeTalksFragment_MembersInjector.injectPresenter(instance, getHomeTalksPresenter());
    HomeTalksFragment_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    HomeTalksFragment_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    HomeTalksFragment_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    HomeTalksFragment_MembersInjector.injectGetMyList(instance, getMyListProvider.get());
    return instance;
  }

  /**
   * Each injection builds the My Talks presenter, a GetAccount and a full UpdateAccount, so this
   * fragment alone creates four GetAccount objects.
   */
  private HomeMyTedFragment injectHomeMyTedFragment(HomeMyTedFragment instance) {
    HomeMyTedFragment_MembersInjector.injectPresenter(instance, getHomeMyTalksPresenter());
    HomeMyTedFragment_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    HomeMyTedFragment_MembersInjector.injectGetAccount(instance, getGetAccount());
    HomeMyTedFragment_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    HomeMyTedFragment_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    return instance;
  }

  /**
   * Only the presenter is new; the SVG cache and Picasso are shared singletons.
   */
  private HomePodcastsFragment injectHomePodcastsFragment(HomePodcastsFragment instance) {
    HomePodcastsFragment_MembersInjector.injectPresenter(instance, getHomePodcastsPresenter());
    HomePodcastsFragment_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    HomePodcastsFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * The fragment gets only its presenter, which holds a new GetRatings.
   */
  private HomeSurpriseMeFragment injectHomeSurpriseMeFragment(HomeSurpriseMeFragment instance) {
    HomeSurpriseMeFragment_MembersInjector.injectPresenter(instance, getHomeSurpriseMePresenter());
    return instance;
  }

  /**
   * Sets the base members and then the TalkListActivity members below.
   */
  private TalkListActivity injectTalkListActivity(TalkListActivity instance) {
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
    // The four list presenters are injected as DoubleCheck.lazy over bare factories. Each one is
    // built the first time the activity calls get() on its Lazy and reused afterwards; those never
    // asked for are never built. New activities get new Lazies, so presenters are not shared
    // across activities.
    TalkListActivity_MembersInjector.injectDownloadListPresenterLazy(instance, DoubleCheck.lazy(downloadListPresenterProvider));
    TalkListActivity_MembersInjector.injectHistoryListPresenterLazy(instance, DoubleCheck.lazy(historyListPresenterProvider));
    TalkListActivity_MembersInjector.injectFavoriteListPresenterLazy(instance, DoubleCheck.lazy(favoriteListPresenterProvider));
    TalkListActivity_MembersInjector.injectMyListListPresenterLazy(instance, DoubleCheck.lazy(myTedPresenterProvider));
    TalkListActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    TalkListActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    TalkListActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    TalkListActivity_MembersInjector.injectIntentFactory(instance, new IntentFactory());
    TalkListActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    TalkListActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    return instance;
  }

  /**
   * Sets the base members, then the settings members, and GetLanguages is built twice: once for
   * the base and once for the settings member.
   */
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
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
    SettingsActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    // SettingsPresenter gets the shared database, history store, foreground update manager and
    // user data store, plus its own language reader, store and UpdateDatabase lookup.
    SettingsActivity_MembersInjector.injectPresenter(instance, getSettingsPresenter());
    SettingsActivity_MembersInjector.injectUserData(instance, providesUserDataStoreProvider.get());
    SettingsActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    SettingsActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SettingsActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    SettingsActivity_MembersInjector.injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
    SettingsActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    return instance;
  }

  /**
   * About screen: the presenter is created with no arguments, so apart from the base block only
   * the SVG cache, tracker and a new ToolbarHelper are involved.
   */
  private AboutTedActivity injectAboutTedActivity(AboutTedActivity instance) {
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
    AboutTedActivity_MembersInjector.injectPresenter(instance, new AboutTedPresenter());
    AboutTedActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    AboutTedActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    AboutTedActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    return instance;
  }

  /**
   * Like the About screen, with a no-argument presenter, plus the shared cast context.
   */
  private TranslationCreditsActivity injectTranslationCreditsActivity(
      TranslationCreditsActivity instance) {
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
    TranslationCreditsActivity_MembersInjector.injectPresenter(instance, new TranslationCreditsPresenter());
    TranslationCreditsActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    TranslationCreditsActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    TranslationCreditsActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    TranslationCreditsActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }

  /**
   * The licenses presenter wraps a new LicenseHelper over the context, and the other members are
   * shared or a new ToolbarHelper.
   */
  private LicensesActivity injectLicensesActivity(LicensesActivity instance) {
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
    LicensesActivity_MembersInjector.injectPresenter(instance, getLicensesPresenter());
    LicensesActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    LicensesActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    LicensesActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    LicensesActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }

  /**
   * Detail of one license: the presenter takes no arguments, and the remaining members match
   * LicensesActivity.
   */
  private LicenseDetailActivity injectLicenseDetailActivity(LicenseDetailActivity instance) {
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
    LicenseDetailActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    LicenseDetailActivity_MembersInjector.injectPresenter(instance, new LicenseDetailPresenter());
    LicenseDetailActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    LicenseDetailActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    LicenseDetailActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }


  /**
   * Sets the base members, then the detail members below.
   */
  private DetailActivity injectDetailActivity(DetailActivity instance) {  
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
    DetailActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    // Six detail presenters arrive as separate Lazies. Each builds its presenter from the bare
    // factory on first get() and keeps it, and a Lazy that is never read builds nothing, so
    // opening one kind of detail costs only that presenter.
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
    DetailActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    // A full UpdateAccount is built for this activity on top of the GetAccount set on the next
    // line.
    DetailActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    DetailActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    DetailActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    DetailActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    return instance;
  }


  /**
   * Sets the base members; the speakers screen also gets its own OverflowUtil, which builds a
   * complete UpdateAccount.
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
    SpeakersActivity_MembersInjector.injectPresenter(instance, getSpeakersPresenter());
    SpeakersActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SpeakersActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    SpeakersActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SpeakersActivity_MembersInjector.injectOverflowUtil(instance, getOverflowUtil());
    SpeakersActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    SpeakersActivity_MembersInjector.injectCastContextProvider(instance, providesCastContextProvider.get());
    return instance;
  }


  /**
   * Same shape as the speakers screen, with a language presenter in place of the speaker presenter
   * and its own OverflowUtil.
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
   * The feedback presenter's SystemInfoHelper brings another GetAccount besides the base one and
   * the one set below.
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
   * A service, not an activity, so it gets its own list of sixteen members. It shares the cast
   * bus, playback tracker, progress delegate and download tracker with the rest of the app, and
   * gets its own MediaSourceProvider and GetLanguages.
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
    PlayerService_MembersInjector.injectMediaSourceProvider(instance, getMediaSourceProvider());
    PlayerService_MembersInjector.injectBackgroundUtil(instance, backgroundUtilProvider.get());
    PlayerService_MembersInjector.injectCastMediaPlayerBus(instance, castMediaPlayerBusProvider.get());
    PlayerService_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    return instance;
  }


  /**
   * The view needs only the shared Picasso.
   */
  private RemoteImageView injectRemoteImageView(RemoteImageView instance) {  
    RemoteImageView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }


  /**
   * The download service gets the shared cache manager and download tracker, a new GetPlaylists
   * and a new DownloadController from the helper chain, so one injection builds three more
   * GetPlaylists inside the controller.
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
   * KenBurnsView is injected through both the RemoteImageView injector and its own; both set the
   * same scoped Picasso instance.
   */
  private KenBurnsView injectKenBurnsView(KenBurnsView instance) {  
    RemoteImageView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    KenBurnsView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * The updater service gets the shared database and foreground update manager, a module-provided
   * UpdateDatabase over the shared implementation, and new UpdateBored and sync queue store
   * objects.
   */
  private UpdaterService injectUpdaterService(UpdaterService instance) {
    UpdaterService_MembersInjector.injectGetDatabase(
        instance, getDatabaseProvider.get());
    UpdaterService_MembersInjector.injectUpdateDatabase(
        instance, getUpdateDatabase());
    UpdaterService_MembersInjector.injectUpdateBored(instance, getUpdateBored());
    UpdaterService_MembersInjector.injectStoreAccountSyncQueue(
        instance, getStoreAccountSyncQueue());
    UpdaterService_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    return instance;
  }

  /**
   * Used when an instance arrives typed only as BaseActivity: only the nineteen base members are
   * set, the same values the subclass injectors set first.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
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
    return instance;
  }

  /**
   * The browser screen adds only a new ToolbarHelper and the shared SVG cache to the base members.
   */
  private BrowserActivity injectBrowserActivity(BrowserActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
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
    BrowserActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    BrowserActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    return instance;
  }

  /**
   * Sets the base members, then the account server configuration, read from the module through the
   * static proxy on each injection, a new ToolbarHelper, the SVG cache and the shared
   * ObjectMapper.
   */
  private AuthorizationActivity injectAuthorizationActivity(
      AuthorizationActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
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
    AuthorizationActivity_MembersInjector.injectAccountServerConfiguration(
        instance, AppModule_ProvideAccountServerConfigurationFactory.proxyProvideAccountServerConfiguration(appModule));
    AuthorizationActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    AuthorizationActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    AuthorizationActivity_MembersInjector.injectObjectMapper(
        instance, provideObjectMapperProvider.get());
    return instance;
  }

  /**
   * The bubble needs only the shared SVG cache.
   */
  private FastScrollBubble injectFastScrollBubble(FastScrollBubble instance) {
    FastScrollBubble_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    return instance;
  }

  /**
   * Same shape as the speakers and languages screens: tag presenter, toolbar, OverflowUtil,
   * GetAccount and cast context after the base members.
   */
  private TagsActivity injectTagsActivity(TagsActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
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
    TagsActivity_MembersInjector.injectPresenter(instance, getTagsPresenter());
    TagsActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    TagsActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    TagsActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    TagsActivity_MembersInjector.injectOverflowUtil(instance, getOverflowUtil());
    TagsActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    TagsActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    return instance;
  }

  /**
   * The rating sheet adds only its presenter, which holds a new GetRatings and a new ParseRatings
   * with both the URL and POST functions.
   */
  private RateBottomSheetActivity injectRateBottomSheetActivity(
      RateBottomSheetActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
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
    RateBottomSheetActivity_MembersInjector.injectPresenter(instance, getRateSheetPresenter());
    return instance;
  }

  /**
   * The presenter injected here is the heaviest helper chain, with four GetTalks and nine
   * GetLanguages. The activity also gets another GetLanguages and the shared My List reader.
   */
  private SimpleTalkListActivity injectSimpleTalkListActivity(
      SimpleTalkListActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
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
    SimpleTalkListActivity_MembersInjector.injectPresenter(
        instance, getSimpleTalkListPresenter());
    SimpleTalkListActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SimpleTalkListActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    SimpleTalkListActivity_MembersInjector.injectGetMyList(
        instance, getMyListProvider.get());
    SimpleTalkListActivity_MembersInjector.injectGetLanguages(instance, getGetLanguages());
    SimpleTalkListActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SimpleTalkListActivity_MembersInjector.injectUserDataStore(
        instance, providesUserDataStoreProvider.get());
    return instance;
  }

  /**
   * Sets the base members, then the surprise-me members, including a presenter with a new
   * GetRatings and a full UpdateAccount.
   */
  private SurpriseMeTimeActivity injectSurpriseMeTimeActivity(
      SurpriseMeTimeActivity instance) {
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getGetTalks());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, providesPlaybackTrackerProvider.get());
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
    SurpriseMeTimeActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    SurpriseMeTimeActivity_MembersInjector.injectPresenter(instance, getSurpriseMeTimePresenter());
    SurpriseMeTimeActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SurpriseMeTimeActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    SurpriseMeTimeActivity_MembersInjector.injectGetAccount(instance, getGetAccount());
    SurpriseMeTimeActivity_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    return instance;
  }

  /**
   * Sets the base members, then the sign-in members. The authorization delegate builds its own
   * sync queue reader and profile parser, and StoreUpdatedAt is created directly.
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
    SignInActivity_MembersInjector.injectToolbarHelper(instance, new ToolbarHelper());
    SignInActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    // The account store, updater, database, current time reader and updated-at store set here give
    // sign-in its own objects to save the account and database timestamp; only the database and
    // tracker are shared.
    SignInActivity_MembersInjector.injectStoreAccount(instance, getStoreAccount());
    SignInActivity_MembersInjector.injectUpdateAccount(instance, getUpdateAccount());
    SignInActivity_MembersInjector.injectGetDatabase(instance, getDatabaseProvider.get());
    SignInActivity_MembersInjector.injectGetCurrentTime(instance, getGetCurrentTime());
    SignInActivity_MembersInjector.injectStoreUpdatedAt(instance, new StoreUpdatedAt());
    SignInActivity_MembersInjector.injectTracker(instance, providesTrackerProvider.get());
    return instance;
  }

  /**
   * The podcast screen receives the shared database and podcast reader plus a module
   * UpdateDatabase lookup, a new GetAccount and a full UpdateAccount.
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
   * Service members only: the shared My List reader, handler and user data store, plus new My List
   * store, GetTalks, redirect factory, Leanplum helper and deep link validator.
   */
  private ActionService injectActionService(ActionService instance) {
    ActionService_MembersInjector.injectGetMyList(instance, getMyListProvider.get());
    ActionService_MembersInjector.injectStoreMyList(instance, getStoreMyList());
    ActionService_MembersInjector.injectGetTalks(instance, getGetTalks());
    ActionService_MembersInjector.injectRedirectDeepLinkDestinationFactory(
        instance, getRedirectDeepLinkDestinationFactory());
    ActionService_MembersInjector.injectHandler(instance, providesHandlerProvider.get());
    ActionService_MembersInjector.injectLeanplumHelper(instance, getLeanplumHelper());
    ActionService_MembersInjector.injectUserDataStore(instance, providesUserDataStoreProvider.get());
    ActionService_MembersInjector.injectDeepLinkValidatorFunc(instance, getDeepLinkValidatorFunc());
    return instance;
  }

  /**
   * The tip line view needs the shared SVG cache and Picasso.
   */
  private TipLineView injectTipLineView(TipLineView instance) {
    TipLineView_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    TipLineView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  private DetailAdLineItemView injectDetailAdLineItemView(DetailAdLineItemView instance) {
    DetailAdLineItemView_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * List items share the My List reader and download tracker, so every item reads the same
   * singletons.
   */
  private BaseListItem injectBaseListItem(BaseListItem instance) {
    BaseListItem_MembersInjector.injectGetMyList(instance, getMyListProvider.get());
    BaseListItem_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    return instance;
  }

  /**
   * The receiver gets the same scoped cache that ReferenceApplication, SettingsActivity and
   * VideoActivity hold.
   */
  private MediaMountedReceiver injectMediaMountedReceiver(MediaMountedReceiver instance) {
    MediaMountedReceiver_MembersInjector.injectExternalMediaStateCache(
        instance, externalMediaStateCacheProvider.get());
    return instance;
  }

  /**
   * Gets the scoped bus, the same object PlayerService and CastMediaIntentReceiver receive.
   */
  private CastNotificationActionsProvider injectCastNotificationActionsProvider(
      CastNotificationActionsProvider instance) {
    CastNotificationActionsProvider_MembersInjector.injectCastMediaPlayerBus(
        instance, castMediaPlayerBusProvider.get());
    return instance;
  }

  /**
   * Gets the scoped cast context and the shared bus.
   */
  private CastMediaIntentReceiver injectCastMediaIntentReceiver(CastMediaIntentReceiver instance) {
    CastMediaIntentReceiver_MembersInjector.injectCastContextProvider(
        instance, providesCastContextProvider.get());
    CastMediaIntentReceiver_MembersInjector.injectMediaPlayerBus(
        instance, castMediaPlayerBusProvider.get());
    return instance;
  }

  /**
   * Sets the base members, then the subtitle settings members, with a presenter holding its own
   * GetLanguages and StoreLanguages.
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
    SubtitleSettingsActivity_MembersInjector.injectPresenter(
        instance, getSubtitleSettingsPresenter());
    return instance;
  }

  /**
   * The discover fragment gets a new binder provider, a new DiffUtil provider object and a
   * presenter whose GetPlaylists, searchables and DownloadController are all built fresh on each
   * injection.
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
   * Sets the base members, then the playlist members: a playlists presenter, the shared My List
   * reader, a GetAccount and a full UpdateAccount.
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
   * The About text screen adds a no-argument presenter, the SVG cache, the tracker and a new
   * ToolbarHelper to the base members.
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
    AboutTextActivity_MembersInjector.injectPresenter(instance, new AboutTextPresenter());
    return instance;
  }
}
