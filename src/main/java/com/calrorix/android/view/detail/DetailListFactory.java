/*
 * Builds the ordered row list for a detail screen: a talk, a playlist, an India episode, a radio
 * hour segment, a podcast or a surprise-me pick. Each method takes Resources from the injected
 * Context and appends row model objects such as titles, time lines, action rows, descriptions and
 * talk items. ListDivider spacers sit between the rows, and a fresh ArrayList of Object is
 * returned. List order is append order, so moving a line moves its row on screen. Apart from the
 * two injected fields, no state is kept between calls.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.R;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.SpeakerTitle;
import com.calrorix.android.model.Talk;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.TalkUtil;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.view.ListDivider;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.podcasts.PodcastDateUtil;
import com.calrorix.android.view.video.ads.AdWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class DetailListFactory {

  /**
   * The source of dimensions, strings and colors for every row; getResources is called again at
   * the start of each method.
   */
  private Context context;
  /**
   * Only getItemsForPodcast reads this, to build the duration text.
   */
  private UserDataStore userDataStore;

  @Inject public DetailListFactory(Context context, UserDataStore userDataStore) {
    this.context = context;
    this.userDataStore = userDataStore;
  }

  /**
   * Builds three sections: the talk header, the speaker section and watch next. speakers and
   * watchNextTalks are iterated, so they must be non-null. An empty speakers list yields the
   * singular subheader and no speaker rows. A null adWrapper only skips the ad row.
   */
  public List<Object> getItemsForTalk(Talk talk, List<Speaker> speakers,
      List<Talk> watchNextTalks, Event event, ItemState itemState,
      TalkClickListener<Object> talkClickListener, DetailActionRow.OnClickListener onClickListener,
      AdWrapper adWrapper) {
    Resources resources = context.getResources();
    List<Object> list = new ArrayList<>();
    // Talk section
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_23), 0, -1));
    // One SpeakerTitle supplies both the speaker row and the title row.
    final SpeakerTitle speakerTitle = SpeakerTitle.createForTalk(talk, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames);
    list.add(new DetailSpeaker(speakerTitle.speaker));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_2), 0, -1));
    list.add(new DetailTitle(speakerTitle.title));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_2), 0, -1));
    // Only the duration and the listen label are filled. The first argument is null and the last
    // is 0; playlist and surprise-me pass 1, radio and podcast pass 2.
    list.add(new DetailTime(null, TalkUtil.getDurationStringFromSeconds(talk.durationInSeconds), resources.getString(R.string.listen),
        0));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_2), 0, -1));
    // The subtitle row here, and the translation row further down, are added with all-null
    // arguments.
    list.add(new DetailSubtitleInfo(null, null, null));
    // Every layout that has an action row pairs the caller's itemState with its OnClickListener.
    list.add(new DetailActionRow(itemState, onClickListener));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_5), 0, -1));
    list.add(new DetailDescription(TalkUtil.getTalkDescription(context, talk, event)));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_5), 0, -1));
    list.add(new DetailTranslationInfo(null, null));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_22), 0, -1));
    if (adWrapper != null) {
      list.add(new DetailAdLine(talk, adWrapper));
    }
    // The thin separator built from divider_1, divider_16 and black_12 closes this section and the
    // speaker section. Plain spacers pass 0 and -1 instead.
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_1),
        resources.getDimensionPixelSize(R.dimen.divider_16),
        ContextCompat.getColor(context, R.color.black_12)));

    // About the speaker(s) section
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_21), 0, -1));
    // Only more than one speaker selects the plural subheader; zero or one speaker uses the
    // singular.
    if (speakers.size() > 1) {
      list.add(new DetailSubheader(resources.getString(R.string.detail_subheader_about_the_speakers)));
    } else {
      list.add(new DetailSubheader(resources.getString(R.string.detail_subheader_about_the_speaker)));
    }
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_12), 0, -1));
    for (Speaker speaker : speakers) {
      // A new CircleTransformation with its own stroke is created for each speaker, so no two rows
      // share one instance.
      CircleTransformation circleTransformation = new CircleTransformation();
      circleTransformation.setStroke(
          new CircleTransformation.Stroke(
              resources.getDimensionPixelSize(R.dimen.about_speaker_image_stroke),
              ContextCompat.getColor(context, R.color.black_12)));
      list.add(
          new DetailAboutSpeaker(speaker, circleTransformation)
      );
      // A spacer follows every speaker row, including the last one before the separator.
      list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_24), 0, -1));
    }
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_1),
        resources.getDimensionPixelSize(R.dimen.divider_16),
        ContextCompat.getColor(context, R.color.black_12)));

    // Watch next section
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_21), 0, -1));
    list.add(new DetailSubheader(resources.getString(R.string.watch_next)));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_11), 0, -1));
    // All watch-next rows share talkClickListener, and no divider follows the last one.
    for (Talk watchNextTalk : watchNextTalks) {
      list.add(new DetailTalkItem(watchNextTalk, talkClickListener));
    }
    return list;
  }

  /**
   * Lays out a header (title, count and duration, action row, description) and then one row per
   * talk. No divider separates the action row from the title block above it.
   */
  public List<Object> getItemsForPlaylist(Playlist playlist, List<Talk> talks,
      ItemState itemState, TalkClickListener<Object> talkClickListener, DetailActionRow.OnClickListener onClickListener) {
    Resources resources = context.getResources();
    List<Object> list = new ArrayList<>();
    // Header section
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_42), 0, -1));
    list.add(new DetailTitle(playlist.name));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_2), 0, -1));
    // playlist.count picks the plural form and also fills the number, and the result is lowercased
    // in the default locale. For example, with English rules a count of 1 selects the "one" form
    // and 5 selects "other".
    String talkCountString = resources.getQuantityString(R.plurals.talk_list_section_constant_talks,
        playlist.count, playlist.count).toLowerCase(Locale.getDefault());
    list.add(new DetailTime(talkCountString, TalkUtil.getDurationStringFromSeconds(playlist.duration), resources.getString(R.string.listen), 1));
    list.add(new DetailActionRow(itemState, onClickListener));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_5), 0, -1));
    // Html.fromHtml turns the description markup into styled text, which is wrapped as a
    // SpannableString for the description row.
    list.add(new DetailDescription(new SpannableString(Html.fromHtml(playlist.description))));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_24), 0, -1));
    // Talk section
    boolean talksHalfAdded = false;
    int talkIndex = 0;
    // Each talk becomes one DetailTalkItem that uses the shared listener.
    for (Talk talk : talks) {
      list.add(new DetailTalkItem(talk, talkClickListener));
      talkIndex++;
      if (!talksHalfAdded && (talkIndex == 2 || talkIndex == talks.size())) {
        talksHalfAdded = true;
      }
    }
    return list;
  }

  /**
   * Lays out a header image, title and description, then the episode's talks, then related talks
   * if there are any. Episode talks use talkClickListener and related talks use
   * relatedTalkClickListener.
   */
  public List<Object> getItemsForIndiaEpisode(IndiaEpisode indiaEpisode, List<Talk> talks,
      List<Talk> relatedTalks, TalkClickListener<Object> talkClickListener,
      TalkClickListener<Object> relatedTalkClickListener) {
    Resources resources = context.getResources();
    List<Object> list = new ArrayList<>();
    // Header section
    list.add(new DetailIndiaEpisodeImageHeader(indiaEpisode.image));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_24), 0, -1));
    list.add(new DetailTitle(indiaEpisode.name));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_5), 0, -1));
    list.add(new DetailDescription(new SpannableString(Html.fromHtml(indiaEpisode.description))));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_24), 0, -1));
    // Talk section
    for (Talk talk : talks) {
      list.add(new DetailTalkItem(talk, talkClickListener));
    }
    // Related talks
    if (!relatedTalks.isEmpty()) {
      list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_24), 0, -1));
      list.add(new DetailSubheader(context.getString(R.string.related_talks)));
      list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_5), 0, -1));
      for (Talk talk : relatedTalks) {
        list.add(new DetailTalkItem(talk, relatedTalkClickListener));
      }
    }
    return list;
  }

  /**
   * Lays out the episode header, an optional segment section and an optional related-talks
   * section. radioHourEpisode.segments must be non-null because its size and emptiness are read.
   */
  public List<Object> getItemsForRadioSegment(RadioHourEpisode radioHourEpisode,
      List<Talk> relatedTalks, ItemState itemState,
      TalkClickListener<Object> talkClickListener, SegmentClickListener segmentClickListener,
      DetailActionRow.OnClickListener onClickListener) {
    Resources resources = context.getResources();
    List<Object> list = new ArrayList<>();
    // Header section
    list.add(new DetailRadioImageHeader(resources.getString(R.string.hosted_by), null));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_12), 0, -1));
    list.add(new DetailTitle(radioHourEpisode.title));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_8), 0, -1));
    // The segment count both selects the plural form and fills the number; with English rules, 3
    // segments selects "other".
    String segmentsString = resources.getQuantityString(R.plurals.talk_list_section_constant_segments,
            radioHourEpisode.segments.size(), radioHourEpisode.segments.size());
    list.add(new DetailTime(null, segmentsString, null, 2));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_8), 0, -1));
    list.add(new DetailActionRow(itemState, onClickListener));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_16), 0, -1));
    list.add(new DetailDescription(new SpannableString(Html.fromHtml(radioHourEpisode.description))));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_24), 0, -1));

    // Segments
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_1),
        resources.getDimensionPixelSize(R.dimen.divider_16),
        ContextCompat.getColor(context, R.color.black_12)));
    // With no segments, the subheader, the segment rows and the closing separator are all skipped,
    // leaving the earlier separator next to the related-talks spacer.
    if (!radioHourEpisode.segments.isEmpty()) {
      list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_21), 0, -1));
      list.add(new DetailSubheader(resources.getString(R.string.detail_subheader_in_this_hour)));
      list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_3), 0, -1));
      for (RadioHourEpisode.Segment segment : radioHourEpisode.segments) {
        // Each segment row carries the whole episode as well as its own segment and the shared
        // segmentClickListener.
        list.add(new DetailRadioHourSegmentPrimary(radioHourEpisode, segment, segmentClickListener));
      }
      list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_7), 0, -1));
      list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_1),
          resources.getDimensionPixelSize(R.dimen.divider_16),
          ContextCompat.getColor(context, R.color.black_12)));
    }

    // Related talks
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_20), 0, -1));
    // The divider_20 spacer above is added even when this is skipped. The subheader is a plural
    // resource, so one related talk and several related talks get different wording.
    if (!relatedTalks.isEmpty()) {
      list.add(new DetailSubheader(resources.getQuantityString(R.plurals.detail_subheader_related_talks,
          relatedTalks.size(), relatedTalks.size())));
      list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_11), 0, -1));
      for (Talk relatedTalk : relatedTalks) {
        list.add(new DetailTalkItem(relatedTalk, talkClickListener));
      }
    }
    return list;
  }

  /**
   * Lays out the series image header, the title, two time lines (series subtitle, then date and
   * duration), the action row and the description.
   */
  public List<Object> getItemsForPodcast(Podcast podcast, ItemState itemState, DetailActionRow.OnClickListener onClickListener) {
    Resources resources = context.getResources();
    List<Object> list = new ArrayList<>();

    list.add(new DetailPlaylistImageHeader(podcast.seriesImageUrl));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_24), 0, -1));
    list.add(new DetailTitle(podcast.title));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_2), 0, -1));
    String subtitle = podcast.seriesTitle;
    // podcast.series must be non-null. Only the exact lowercase value "radio hour" appends a
    // comma, a space and the hosted_by text to seriesTitle.
    if (podcast.series.equals("radio hour")) {
      subtitle += ", " + context.getString(R.string.hosted_by);
    }
    list.add(new DetailTime(null, subtitle, null, 2));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_2), 0, -1));
    String dateString = PodcastDateUtil.getPodcastFormattedDate(context, podcast.pubDate);
    // The duration is formatted from the podcast together with userDataStore, unlike the date,
    // which needs only pubDate.
    String durationString = PodcastDateUtil.getPodcastDurationString(context, podcast, userDataStore);
    list.add(new DetailTime(dateString, durationString, null, 2));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_18), 0, -1));
    list.add(new DetailActionRow(itemState, onClickListener));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_18), 0, -1));
    // Strips img tags before HTML parsing. "[^>]*" stops at the first ">", so only each img tag
    // itself is removed.
    list.add(new DetailDescription(new SpannableString(Html.fromHtml(podcast.description.replaceAll("\\<img[^>]*\\>", "")))));
    return list;
  }

  /**
   * The description text becomes the title row, and the speaker row is given null.
   */
  public List<Object> getItemsForSurpriseMe(String description, Playlist playlist,
      List<Talk> talks, ItemState itemState,
      TalkClickListener<Object> talkClickListener, DetailActionRow.OnClickListener onClickListener) {
    Resources resources = context.getResources();
    List<Object> list = new ArrayList<>();

    // Header section
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_23), 0, -1));
    list.add(new DetailSpeaker(null));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_2), 0, -1));

    list.add(new DetailTitle(description));
    list.add(new ListDivider(resources.getDimensionPixelSize(R.dimen.divider_2), 0, -1));
    // An empty talks list gives a null subtitle and, below, no talk rows. Otherwise the plural
    // form and the number both come from talks.size().
    String subtitle = talks.isEmpty() ?
        null
        : resources.getQuantityString(R.plurals.talk_list_section_constant_talks, talks.size(), talks.size());
    list.add(new DetailTime(null, subtitle, resources.getString(R.string.listen), 1));
    // The talk rows follow the action row directly, with no spacer in between.
    list.add(new DetailActionRow(itemState, onClickListener));
    // Talk list
    for (Talk talk : talks) {
      list.add(new DetailTalkItem(talk, talkClickListener));
    }
    return list;
  }

}
