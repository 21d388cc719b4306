/*
 * Turns a podcast feed into RadioHourEpisode objects in two network passes. execute builds a feed
 * URL from an API key and a start day, fetches it as JSON, and collects each distinct per-episode
 * API link from the stories' parents. Each link is then fetched in turn, and its story list is
 * mapped into one episode with its segments and related talk slugs. The three SimpleDateFormat
 * fields are shared by every call on the same instance, and convertDate rewrites feed timestamps
 * into the storage pattern.
 */
package com.calrorix.android.interactor;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class ParseRadioHourEpisodes {
  /**
   * Parses feed timestamps written with a day name, a month name and a numeric zone offset;
   * Locale.US keeps the English names parseable on devices set to other languages.
   */
  private final SimpleDateFormat nprDateFormat =
    new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
  /**
   * Output pattern for stored timestamps; it has no zone field, so values are written in the
   * formatter's default zone, which is the device zone at construction.
   */
  private final SimpleDateFormat storageDateFormat =
    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
  /**
   * Reduces updatedSinceMillis to a local calendar day for the startDate parameter, so every
   * millisecond value within the same device-local day produces the same request.
   */
  private final SimpleDateFormat updateNprDateFormat =
    new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  private final StaticConfiguration staticConfiguration;
  private final UrlToJsonNodeFunc urlToJsonNodeFunc;

  @Inject public ParseRadioHourEpisodes(
    StaticConfiguration staticConfiguration,
    UrlToJsonNodeFunc urlToJsonNodeFunc) {
    this.staticConfiguration = staticConfiguration;
    this.urlToJsonNodeFunc = urlToJsonNodeFunc;
  }

  /**
   * Nothing is fetched until the returned Observable is subscribed, but the start day is formatted
   * when execute is called. One episode is emitted per distinct episode link, in the order the
   * links were first met in the feed; a feed with no matching links completes without emitting.
   */
  public Observable<RadioHourEpisode> execute(long updatedSinceMillis) {
    return Observable.just(
      String.format(
        Locale.US,
        "https://www.npr.org/rss/podcast.php?id=510298&apiKey=%s&startDate=%s",
        staticConfiguration.getNprApiKey(),
        updateNprDateFormat.format(new Date(updatedSinceMillis))))
      .map(urlToJsonNodeFunc)
      .flatMap(new Func1<JsonNode, Observable<String>>() {
        @Override public Observable<String> call(JsonNode jsonNode) {
          // A LinkedHashSet drops an episode link that several stories repeat, so each episode is
          // fetched once, and it keeps first-seen order.
          Set<String> episodeUrls = new LinkedHashSet<>();

          JsonNode stories = NodeUtils.nodeForKeyPath(jsonNode, "list.story");
          if (stories != null) {
            for (int i = 0; i < stories.size(); i++) {
              JsonNode parents = NodeUtils.nodeForKeyPath(
                stories.get(i),
                "parent");
              if (parents != null) {
                for (int k = 0; k < parents.size(); k++) {
                  JsonNode linkParent = parents.get(k);
                  String type = NodeUtils.nodeToString(
                    linkParent,
                    "type");
                  // Only parents typed programEpisode point at an episode; other parent types are
                  // skipped along with their links.
                  if (TextUtils.equals(
                    "programEpisode",
                    type)) {
                    JsonNode links = NodeUtils.nodeForKeyPath(
                      linkParent,
                      "link");
                    if (links != null) {
                      for (int j = 0; j < links.size(); j++) {
                        JsonNode link = links.get(j);
                        if (TextUtils.equals(
                          "api",
                          NodeUtils.nodeToString(link, "type"))) {
                          String episodeUrl = NodeUtils.nodeToString(
                            link,
                            "$text");
                          // The appended parameter begins with '&', so it relies on the link text
                          // already carrying a query string; empty or missing text is skipped
                          // rather than producing a bare suffix.
                          if (!TextUtils.isEmpty(episodeUrl)) {
                            episodeUrls.add(
                              episodeUrl +
                                "&format=json");
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
          return Observable.from(episodeUrls);
        }
      })
      .map(urlToJsonNodeFunc)
      .map(new Func1<JsonNode, RadioHourEpisode>() {
        @Override public RadioHourEpisode call(JsonNode jsonNode) {
          // The episode id comes from the partnerId field, not from any story id.
          long partnerId = NodeUtils.nodeToLong(
            NodeUtils.nodeForKeyPath(jsonNode, "list.partnerId.$text"));

          String title = NodeUtils.nodeToString(jsonNode, "list.title.$text");
          // Removes the fixed label wherever it appears in the title, not only at the start, then
          // trims; a title made of the label followed by ' Big Ideas' becomes 'Big Ideas'.
          if (!TextUtils.isEmpty(title)) {
            title = title.replace(
              "NPR:",
              "").trim();
          }

          String description = NodeUtils.nodeToString(
            jsonNode,
            "list.teaser.$text");

          String imageUrl = NodeUtils.nodeToString(
            jsonNode,
            "list.image.0.enlargement.src");

          // Null when the field is missing or cannot be parsed, as convertDate returns.
          String updatedAt = convertDate(
            NodeUtils.nodeToString(
              jsonNode,
              "list.lastModifiedDate.$text"),
            nprDateFormat,
            storageDateFormat);

          // Slugs are collected across all stories of this episode, so a talk linked by two
          // segments appears once, in first-seen order.
          Set<String> talkSlugs = new LinkedHashSet<>();

          List<RadioHourEpisode.Segment> segments = new ArrayList<>();
          JsonNode stories = NodeUtils.nodeForKeyPath(jsonNode, "list.story");
          if (stories != null) {
            for (int i = 0; i < stories.size(); i++) {
              // Every story becomes one segment, in feed order, even when some of its fields are
              // absent.
              JsonNode story = stories.get(i);

              long id = NodeUtils.nodeToLong(
                NodeUtils.nodeForKeyPath(story, "id"));
              String segmentTitle = NodeUtils.nodeToString(
                story,
                "title.$text");
              String segmentImageUrl = NodeUtils.nodeToString(
                story,
                "image.0.src");
              String segmentUpdatedAt = convertDate(
                NodeUtils.nodeToString(
                  story,
                  "lastModifiedDate.$text"),
                nprDateFormat,
                storageDateFormat);
              String downloadUrl = NodeUtils.nodeToString(
                story,
                "audio.0.format.mp4.$text");
              String streamUrl = NodeUtils.nodeToString(
                story,
                "audio.0.format.hlsOnDemand.$text");
              Integer duration = NodeUtils.nodeToInt(
                NodeUtils.nodeForKeyPath(story, "audio.0.duration.$text"));

              RadioHourEpisode.Segment.Builder segmentBuilder = new RadioHourEpisode.Segment.Builder();
              segmentBuilder.setId(id);
              segmentBuilder.setTitle(segmentTitle);
              segmentBuilder.setImageUrl(segmentImageUrl);
              segmentBuilder.setDownloadUrl(downloadUrl);
              segmentBuilder.setStreamUrl(streamUrl);
              segmentBuilder.setDuration(duration);
              segmentBuilder.setUpdatedAt(segmentUpdatedAt);
              segments.add(segmentBuilder.create());

              JsonNode relatedLinks = story.get("relatedLink");
              if (relatedLinks != null) {
                for (int l = 0; l < relatedLinks.size(); l++) {
                  JsonNode linkParent = relatedLinks.get(l);
                  String type = NodeUtils.nodeToString(
                    linkParent,
                    "type");
                  if (TextUtils.equals(
                    "external",
                    type)) {
                    String slug = NodeUtils.nodeToString(
                      linkParent,
                      "link.0.$text");
                    if (slug != null) {
                      // Only links that contain the fixed talk-page address prefix are kept; the
                      // prefix is removed, so the prefix followed by 'some-talk' yields the slug
                      // 'some-talk'.
                      if (slug.contains("http://www.calrorix.com/talks/")) {
                        slug = slug.replace(
                          "http://www.calrorix.com/talks/",
                          "");
                        talkSlugs.add(slug);
                      }
                    }
                  }
                }
              }
            }
          }

          RadioHourEpisode.Builder builder = new RadioHourEpisode.Builder();
          builder.setId(partnerId);
          builder.setTitle(title);
          builder.setDescription(description);
          builder.setImageUrl(imageUrl);
          builder.setUpdatedAt(updatedAt);
          builder.setSegments(segments);
          builder.setRelatedTalkSlugs(new ArrayList<>(talkSlugs));
          return builder.create();
        }
      });
  }

  /**
   * Returns null for a null input or for one the input format cannot parse, logging it, so the
   * episode gets a null timestamp rather than failing the stream. A parsed instant is re-rendered
   * in the output formatter's zone: with the device in UTC, a time of 12:00:00 with offset -0500
   * becomes 17:00:00.
   */
  private static String convertDate(
    String inDate,
    SimpleDateFormat inDateSimpleDateFormat,
    SimpleDateFormat outDateSimpleDateFormat) {
    if (inDate != null) {
      try {
        return outDateSimpleDateFormat.format(inDateSimpleDateFormat.parse(inDate));
      } catch (ParseException e) {
        Timber.d(e, "Date parsing failed for date '%s'.", inDate);
      }
    } else {
      Timber.v("inDate is null");
    }
    return null;
  }
}
