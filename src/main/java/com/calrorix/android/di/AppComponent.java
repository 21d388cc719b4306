/*
 * Declares the application-wide Dagger component. Dagger implements this interface, builds objects
 * from the bindings in AppModule, and fills the @Inject fields of objects that Android or layout
 * inflation creates, such as activities, fragments, services, receivers and custom views. Each
 * inject overload takes one such type. The object passes itself in after it is created, and its
 * injected fields stay unset until that call returns. Bindings marked @Singleton are created at
 * most once per component instance, so every object injected from the same component shares them.
 */
package com.calrorix.android.di;

import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.cast.CastMediaIntentReceiver;
import com.calrorix.android.cast.CastNotificationActionsProvider;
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
import com.calrorix.android.view.home.playlists.HomePlaylistsFragment;
import com.calrorix.android.view.home.podcasts.HomePodcastsFragment;
import com.calrorix.android.view.home.podcasts.PodcastActivity;
import com.calrorix.android.view.home.radiohour.HomeRadioHourFragment;
import com.calrorix.android.view.home.surpriseme.HomeSurpriseMeFragment;
import com.calrorix.android.view.home.talks.HomeTalksFragment;
import com.calrorix.android.view.playlists.PlaylistActivity;
import com.calrorix.android.view.rating.RateBottomSheetActivity;
import com.calrorix.android.view.search.SearchActivity;
import com.calrorix.android.view.search.SimpleTalkListActivity;
import com.calrorix.android.view.search.events.EventsActivity;
import com.calrorix.android.view.search.languages.LanguagesActivity;
import com.calrorix.android.view.search.querys.SearchQueryActivity;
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
import com.calrorix.android.view.widget.RemoteImageView;
import com.calrorix.android.view.widget.fastscroll.FastScrollBubble;

import dagger.Component;

import javax.inject.Singleton;

@Singleton @Component(modules = { AppModule.class }) public interface AppComponent {
  // Injects the application object's own @Inject fields. Like every overload here, it returns
  // nothing and only sets fields on the argument.
  void inject(ReferenceApplication app);

  void inject(CastMediaIntentReceiver castMediaIntentReceiver);

  void inject(CastNotificationActionsProvider castNotificationActionsProvider);

  void inject(TedDownloadService tedDownloadService);

  void inject(MediaMountedReceiver mediaMountedReceiver);

  void inject(ActionService actionService);

  // Members injection follows the parameter type. A subclass passed through this overload gets
  // only the fields declared in BaseActivity and its superclasses, so an activity with its own
  // @Inject fields needs its own overload, as many below have.
  void inject(BaseActivity baseActivity);

  void inject(BrowserActivity browserActivity);

  // Inflation creates views, not Dagger, so a view like this must call inject on itself before it
  // uses its injected fields; until then those fields are null.
  void inject(KenBurnsView kenBurnsView);

  void inject(SurpriseMeTimeActivity surpriseMeTimeActivity);

  void inject(AuthorizationActivity authorizationActivity);

  void inject(SignInActivity signInActivity);

  void inject(DetailActivity detailActivity);

  void inject(DetailAdLineItemView detailAdLineItemView);

  void inject(FeedbackActivity feedbackActivity);

  void inject(HomeActivity homeActivity);

  void inject(TipLineView tipLineView);

  void inject(DiscoverFragment discoverFragment);

  void inject(HomeMyTedFragment homeMyTedFragment);

  void inject(TalkListActivity talkListActivity);

  // This is also a base type: list item subclasses passed here receive only the fields that
  // BaseListItem declares.
  void inject(BaseListItem baseListItem);

  void inject(HomePodcastsFragment homePodcastsFragment);

  void inject(PodcastActivity podcastActivity);

  void inject(HomeRadioHourFragment homeRadioHourFragment);

  void inject(HomePlaylistsFragment homePlaylistsFragment);

  void inject(HomeSurpriseMeFragment homeSurpriseMeFragment);

  void inject(HomeTalksFragment homeTalksFragment);

  void inject(PlaylistActivity playlistActivity);

  void inject(RateBottomSheetActivity rateBottomSheetActivity);

  void inject(SimpleTalkListActivity simpleTalkListActivity);

  void inject(LanguagesActivity languagesActivity);

  // The order and grouping of overloads carry no meaning. Dagger resolves each call purely by
  // parameter type, and two overloads with the same parameter type would not compile.
  void inject(SpeakersActivity speakersActivity);
  void inject(SearchActivity searchActivity);
  void inject(EventsActivity eventsActivity);
  void inject(SearchQueryActivity searchQueryActivity);

  void inject(TagsActivity tagsActivity);

  void inject(AboutTedActivity aboutTedActivity);

  void inject(AboutTextActivity aboutTextActivity);

  void inject(SettingsActivity settingsActivity);

  void inject(LicenseDetailActivity licenseDetailActivity);

  void inject(LicensesActivity licensesActivity);

  void inject(SubtitleSettingsActivity subtitleSettingsActivity);

  void inject(TranslationCreditsActivity translationCreditsActivity);

  void inject(SplashActivity splashActivity);

  void inject(UpdaterService updaterService);

  // The system instantiates services and receivers, so like activities they must pass themselves
  // in before they touch their injected fields.
  void inject(PlayerService playerService);

  void inject(VideoActivity videoActivity);

  void inject(RemoteImageView remoteImageView);

  void inject(FastScrollBubble fastScrollBubble);
}
