/*
 * Fetches speakers changed after a given timestamp and emits them one at a time. execute resolves
 * the API base URL from the dynamic configuration and builds a filtered request that asks for
 * original-size photos and up to 3000 speakers. It then fetches the JSON and maps each wrapped
 * speaker object through Speaker.Builder, in response order.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class ParseSpeakers {
  private final GetDynamicConfiguration getDynamicConfiguration;
  private final StaticConfiguration staticConfiguration;
  private final UrlToJsonNodeFunc urlToJsonNodeFunc;

  @Inject public ParseSpeakers(
    GetDynamicConfiguration getDynamicConfiguration,
    StaticConfiguration staticConfiguration,
    UrlToJsonNodeFunc urlToJsonNodeFunc) {
    this.getDynamicConfiguration = getDynamicConfiguration;
    this.staticConfiguration = staticConfiguration;
    this.urlToJsonNodeFunc = urlToJsonNodeFunc;
  }

  /**
   * updatedAt is passed through as text and is not parsed here, so its format must match what the
   * filter accepts.
   */
  public Observable<Speaker> execute(final String updatedAt) {
    return getDynamicConfiguration.execute()
      .map(new Func1<DynamicConfiguration, String>() {
        @Override public String call(DynamicConfiguration dynamicConfiguration) {
          try {
            // The '>' comparison and the timestamp are encoded together, so '>' becomes %3E and a
            // space becomes '+': the value 'a b' is sent as updated_at:%3Ea+b.
            return String.format(
              Locale.US,
              "%s/speakers.json?fields=photo_url&photo_url_sizes=original&limit=3000&api-key=%s&filter=updated_at:%s",
              dynamicConfiguration.getTedApiUrl(),
              staticConfiguration.getTedApiKey(),
              URLEncoder.encode(">" + updatedAt, "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this exception cannot occur; it is
            // rethrown as an AssertionError instead of a checked exception.
            throw new AssertionError(e);
          }
        }
      })
      .map(urlToJsonNodeFunc)
      .flatMap(new Func1<JsonNode, Observable<Speaker>>() {
        @Override public Observable<Speaker> call(JsonNode jsonNode) {
          List<Speaker> speakers = new ArrayList<>();
          if (jsonNode != null) {
            JsonNode resultsNode = jsonNode.get("speakers");
            if (resultsNode != null) {
              for (int i = 0; i < resultsNode.size(); i++) {
                // Each array element wraps its fields in a speaker object, and elements without
                // one are skipped; kept entries are not filtered by id or name.
                JsonNode speaker = resultsNode.get(i).get("speaker");
                if (speaker != null) {
                  Speaker.Builder speakerBuilder = new Speaker.Builder();
                  speakerBuilder.setId(NodeUtils.nodeToLong(speaker.get("id")));
                  // The display name comes from the title field, and the image comes from
                  // photo_url, the field the request asked for by name.
                  speakerBuilder.setName(NodeUtils.nodeToString(speaker.get("title")));
                  speakerBuilder.setFirstName(NodeUtils.nodeToString(speaker.get("firstname")));
                  speakerBuilder.setMiddleInitial(NodeUtils.nodeToString(speaker.get("middleinitial")));
                  speakerBuilder.setLastName(NodeUtils.nodeToString(speaker.get("lastname")));
                  speakerBuilder.setDescription(NodeUtils.nodeToString(speaker.get("description")));
                  speakerBuilder.setWhoTheyAre(NodeUtils.nodeToString(speaker.get("whotheyare")));
                  speakerBuilder.setWhyListen(NodeUtils.nodeToString(speaker.get("whylisten")));
                  speakerBuilder.setSlug(NodeUtils.nodeToString(speaker.get("slug")));
                  speakerBuilder.setImage(NodeUtils.nodeToString(speaker.get("photo_url")));
                  speakers.add(speakerBuilder.create());
                }
              }
            }
          }
          return Observable.from(speakers);
        }
      });
  }
}
