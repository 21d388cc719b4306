/*
 * Fetches the ids of talks that most recently received subtitles in one language. execute waits
 * for the dynamic configuration to get the API base URL, asks for up to 100 subtitled talks sorted
 * by recent translation, and emits each positive id in response order.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class ParseRecentlyTranslatedTalkIds {
  private final GetDynamicConfiguration getDynamicConfiguration;
  private final StaticConfiguration staticConfiguration;
  private final UrlToJsonNodeFunc urlToJsonNodeFunc;

  @Inject public ParseRecentlyTranslatedTalkIds(
    GetDynamicConfiguration getDynamicConfiguration,
    StaticConfiguration staticConfiguration,
    UrlToJsonNodeFunc urlToJsonNodeFunc) {
    this.getDynamicConfiguration = getDynamicConfiguration;
    this.staticConfiguration = staticConfiguration;
    this.urlToJsonNodeFunc = urlToJsonNodeFunc;
  }

  public Observable<Long> execute(final String languageCode) {
    return getDynamicConfiguration.execute().map(new Func1<DynamicConfiguration, String>() {
      @Override public String call(DynamicConfiguration dynamicConfiguration) {
        // languageCode is inserted as given, without URL encoding, so it must already be safe in a
        // query string, as a plain code like 'fr' is.
        return String.format(
          Locale.US,
          "%s/talk_translations.json?api-key=%s&limit=100&language=%s&externals=false&only_subtitled=true&sort=recent_translations",
          dynamicConfiguration.getTedApiUrl(), staticConfiguration.getTedApiKey(), languageCode);
      }
    }).map(urlToJsonNodeFunc).flatMap(new Func1<JsonNode, Observable<Long>>() {
      @Override public Observable<Long> call(JsonNode jsonNode) {
        List<Long> talkIds = new ArrayList<>();
        // The response is expected to be a top-level array; a null or non-array body yields an
        // empty stream rather than an error.
        if (jsonNode != null && jsonNode.isArray()) {
          for (int i = 0; i < jsonNode.size(); i++) {
            JsonNode talkId = jsonNode.get(i);
            if (talkId != null) {
              long id = NodeUtils.nodeToLong(talkId.get("id"));
              // Elements with a non-positive id are skipped, so a returned id of 0 never reaches
              // subscribers.
              if (id > 0) {
                talkIds.add(id);
              }
            }
          }
        }
        return Observable.from(talkIds);
      }
    });
  }
}
