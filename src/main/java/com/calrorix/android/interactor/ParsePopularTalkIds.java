/*
 * Fetches the list of popular talk ids from the remote API and emits them as Longs in the order
 * the response lists them. The dynamic configuration supplies the API base URL and the static
 * configuration supplies the API key. The formatted URL goes through UrlToJsonNodeFunc to become a
 * JsonNode, whose array elements are converted to longs and filtered. Nothing is fetched until the
 * returned Observable is subscribed and the configuration emits.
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

public class ParsePopularTalkIds {
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    @Inject
    public ParsePopularTalkIds(GetDynamicConfiguration getDynamicConfiguration, StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    public Observable<Long> execute() {
        return getDynamicConfiguration.execute().map(new Func1<DynamicConfiguration, String>() {
            @Override
            public String call(DynamicConfiguration dynamicConfiguration) {
                // Locale.US keeps the formatting independent of the device locale; the query asks
                // for talk ids sorted by popularity with podcasts included.
                return String.format(Locale.US, "%s/talks/ids.json?sort=popular&podcasts=true&api-key=%s", dynamicConfiguration.getTedApiUrl(), ParsePopularTalkIds.this.staticConfiguration.getTedApiKey());
            }
        }).map(urlToJsonNodeFunc).flatMap(new Func1<JsonNode, Observable<Long>>() {
            @Override
            public Observable<Long> call(JsonNode jsonNode) {
                List<Long> talkIdsList = new ArrayList<>();
                // A null node gives an empty stream. Otherwise each element is converted by index
                // and only positive ids are kept: if the elements convert to 42, 0 and 7, the
                // stream emits 42 and then 7.
                if (jsonNode != null) {
                    for (int i = 0; i < jsonNode.size(); i++) {
                        long talkId = NodeUtils.nodeToLong(jsonNode.get(i));
                        if (talkId > 0) {
                            talkIdsList.add(talkId);
                        }
                    }
                }

                return Observable.from(talkIdsList);
            }
        });
    }
}
