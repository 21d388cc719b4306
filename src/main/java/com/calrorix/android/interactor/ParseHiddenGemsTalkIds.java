/*
 * Requests a list of featured talks from the remote API and emits the id of each one, in response
 * order. The base URL comes from the dynamic configuration and the key from the static one, while
 * download and parsing are left to urlToJsonNodeFunc. Each configuration emitted by
 * getDynamicConfiguration triggers one request and its own batch of ids.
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

public class ParseHiddenGemsTalkIds {

  private final GetDynamicConfiguration getDynamicConfiguration;
  private final StaticConfiguration staticConfiguration;
  private final UrlToJsonNodeFunc urlToJsonNodeFunc;

  @Inject public ParseHiddenGemsTalkIds(GetDynamicConfiguration getDynamicConfiguration,
      StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    this.getDynamicConfiguration = getDynamicConfiguration;
    this.staticConfiguration = staticConfiguration;
    this.urlToJsonNodeFunc = urlToJsonNodeFunc;
  }

  public Observable<Long> execute() {
    return getDynamicConfiguration.execute()
        .map(
            new Func1<DynamicConfiguration, String>() {
              @Override public String call(DynamicConfiguration dynamicConfiguration) {
                // Locale.US keeps the formatted URL the same under any device locale; the query
                // asks for at most 100 talks, newest first, so at most 100 ids come out per
                // request.
                return String.format(Locale.US,
                    "%s/talks.json?api-key=%s&developer_class=Internal&externals=false&fields=photo_urls,duration_in_seconds,headline,video_preroll_id&filter=featured:y&limit=100&order=published_at:desc&photo_url_sizes=original",
                    dynamicConfiguration.getTedApiUrl(), staticConfiguration.getTedApiKey());
              }
            })
        .map(urlToJsonNodeFunc)
        .flatMap(new Func1<JsonNode, Observable<Long>>() {
          @Override public Observable<Long> call(JsonNode jsonNode) {
            List<Long> talkIdList = new ArrayList<Long>();
            // A null document or a missing "talks" key leaves the list empty, so the stream
            // completes with no ids instead of failing.
            if (jsonNode != null) {
              JsonNode talksNode = jsonNode.get("talks");
              if (talksNode != null) {
                for (int i = 0; i < talksNode.size(); i++) {
                  JsonNode talkNode = talksNode.get(i);
                  long talkId = NodeUtils.nodeToLong(NodeUtils.nodeForKeyPath(talkNode, "talk.id"));
                  // Only positive ids are kept; a talk yielding 0 or a negative value is dropped
                  // while the others keep their relative order.
                  if (talkId > 0) {
                    talkIdList.add(talkId);
                  }
                }
              }
            }
            return Observable.from(talkIdList);
          }
        });
  }
}
