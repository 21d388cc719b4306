/*
 * Turns a DeepLinkDestination into an Android Intent by switching on its type. Content types are
 * built through IntentFactory or SimpleTalkListActivity, home-screen types open HomeActivity with
 * a section extra, settings types open their own activities, and BROWSER opens BrowserActivity
 * with the raw link. Intents for talks, playlists, topics, languages, podcast series, podcast ids
 * and settings go through wrapWithExtras, which copies the link's query parameters as prefixed
 * extras and flags the intent as coming from a deep link. The home-screen and browser intents skip
 * that step.
 */
package com.calrorix.android.utility.deeplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.view.BrowserActivity;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.search.SimpleTalkListActivity;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import rx.functions.Func1;

/**
 * Translate/describe a parsed DeepLinkDestination to the Intent to start/signal
 * it in the Android framework.
 */
public class DeepLinkDestinationToIntentFunc implements Func1<DeepLinkDestination, Intent> {

  /**
   * Boolean extra set to true by wrapWithExtras, so receivers can tell a deep-link launch apart
   * from a normal one.
   */
  public static final String EXTRA_DEEPLINK = "extra:deep_link_destination_hook";
  /**
   * Prepended to every query-parameter name when it is copied into intent extras.
   */
  public static final String EXTRA_PREFIX = "extra:";

  private final IntentFactory factory;
  private final Context context;

  @Inject
  public DeepLinkDestinationToIntentFunc(final IntentFactory factory, final Context context) {
    this.factory = factory;
    this.context = context;
  }

  @Override
  public Intent call(final DeepLinkDestination destination) {
    switch (destination.type) {
      case TALK:
        return wrapWithExtras(factory.newDetailInstanceForTalkSlug(destination.slug, Section.DEEPLINK), destination);
      case TALK_VIDEO:
        return wrapWithExtras(factory.newVideoPlayerInstanceForTalkSlug(destination.slug, Section.DEEPLINK), destination);
      case PLAYLIST:
        return wrapWithExtras(factory.newDetailInstanceForPlaylistSlug(destination.slug, Section.DEEPLINK), destination);
      case TOPIC:
        return wrapWithExtras(SimpleTalkListActivity.newInstanceForTagWithSlug(context, destination.slug), destination);
      case LANGUAGE:
        return wrapWithExtras(SimpleTalkListActivity.newInstanceForLanguageWithLocale(context, destination.slug), destination);
      case MY_TALKS:
        // The slug is ignored here, and the PLAYLISTS list type opens the DISCOVER home section
        // rather than a playlist screen.
        return new Intent(context, HomeActivity.class).putExtra("extra:section", HomePresenter.Section.MY_TED);
      case PLAYLISTS:
        return new Intent(context, HomeActivity.class).putExtra("extra:section", HomePresenter.Section.DISCOVER);
      case RADIO_HOUR:
        // Podcast-series types pass a fixed series name to IntentFactory rather than the slug.
        return wrapWithExtras(factory.newDetailInstanceForPodcastSeries("radio hour", Section.DEEPLINK), destination);
      case WORK_LIFE:
        return wrapWithExtras(factory.newDetailInstanceForPodcastSeries("work life", Section.DEEPLINK), destination);
      case SINCERELY_X:
        return wrapWithExtras(factory.newDetailInstanceForPodcastSeries("sincerely x", Section.DEEPLINK), destination);
      case TED_EN_ESPANOL:
        return wrapWithExtras(factory.newDetailInstanceForPodcastSeries("ted en espanol", Section.DEEPLINK), destination);
      case TED_INTERVIEW:
        return wrapWithExtras(factory.newDetailInstanceForPodcastSeries("ted interview", Section.DEEPLINK), destination);
      case PODCASTS:
        // The slug is null when the link was plain "podcasts" with no id segment.
        if (destination.slug != null) {
          try {
            // Decodes percent-escapes, e.g. "a%20b" becomes "a b". If UTF-8 is unsupported or an
            // escape is malformed, the code falls through to the home podcasts section.
            String decodedId = URLDecoder.decode(destination.slug, "UTF-8");
            return wrapWithExtras(factory.newDetailInstanceForPodcastId(decodedId, Section.DEEPLINK), destination);
          } catch (UnsupportedEncodingException e) {
            // ignore and show podcast section in home instead.
          } catch (IllegalArgumentException e) {
            // malformed escape; show podcast section in home instead.
          }
        }
        // Reached when there is no slug or decoding failed; this home intent carries no deep-link
        // extras or flag.
        return new Intent(context, HomeActivity.class).putExtra("extra:section", HomePresenter.Section.PODCASTS);
      case INDIA:
        // Writes a shared static flag while building the intent, so calling call() for an INDIA
        // destination changes app-wide state even if the intent is never started.
        LeanplumVariables.tedIndiaContentVisibleInHome = true;
        return new Intent(context, HomeActivity.class)
            .putExtra("extra:section", HomePresenter.Section.TALKS)
            .putExtra("extra:subsection", Section.TED_INDIA.toString());
      case DISCOVER:
      case ALL_TALKS:
        // DISCOVER and ALL_TALKS both open home with no section extra, leaving the choice of
        // section to HomeActivity.
        return new Intent(context, HomeActivity.class);
      case SETTINGS:
        return wrapWithExtras(new Intent(context, SettingsActivity.class), destination);
      case SUBTITLE_SETTINGS:
        return wrapWithExtras(new Intent(context, SubtitleSettingsActivity.class), destination);
      case BROWSER:
        //Use the BrowserActivity for external links found in deep links
        return new Intent(context, BrowserActivity.class).putExtra("extra:url", destination.originUri);
      default:
        // Covers INVALID as well as any type not listed above.
        return new Intent(context, HomeActivity.class); //Fallback to home
    }
  }

  /**
   * Requires non-null originalParams; every type routed here comes from the parser, which always
   * supplies a map. For "?action=play&t=30" it adds "extra:action"="play" and "extra:t"="30" as
   * string extras, with bare keys getting "".
   */
  private Intent wrapWithExtras(final Intent intent, final DeepLinkDestination destination) {
    for (final String key : destination.originalParams.keySet()) {
      if (TextUtils.equals(key, "action")) {
        intent.putExtra("extra:action", (destination.originalParams.get(key)));
      } else {
        intent.putExtra(EXTRA_PREFIX + key, destination.originalParams.get(key));
      }
    }

    //Tag the intent as having come from a deeplink
    return intent.putExtra(EXTRA_DEEPLINK, true);
  }
}
