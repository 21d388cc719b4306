/*
 * Fetches the list of most viewed talks, at most 100 entries sorted by views, from the URL in the
 * dynamic configuration, and emits each talk's id as a Long. The configuration value becomes a
 * request URL, UrlToJsonNodeFunc loads it as a JsonNode, and the root is read as an array whose
 * elements each carry an id. Ids that are not positive are dropped. The kept ids are emitted in
 * response order after their count is logged at debug level.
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

import timber.log.Timber;

public class ParseMostViewedTalkIds {
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;
    private final StaticConfiguration staticConfiguration;

    @Inject
    public ParseMostViewedTalkIds(GetDynamicConfiguration getDynamicConfiguration,
                                  StaticConfiguration staticConfiguration,
                                  UrlToJsonNodeFunc urlToJsonNodeFunc) {
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    public Observable<Long> execute() {
        return getDynamicConfiguration.execute()
                .map(new Func1<DynamicConfiguration, String>() {
                    @Override
                    public String call(DynamicConfiguration dynamicConfiguration) {
                        // limit=100 and sort=views are fixed, so the result never asks for more
                        // than 100 talks, whoever the caller is.
                        return String.format(Locale.US, "%s/talk_catalogs/android_v1.json?api-key=%s&limit=100&sort=views",
                                dynamicConfiguration.getTedApiUrl(),
                                staticConfiguration.getTedApiKey());
                    }
                })
                .map(urlToJsonNodeFunc)
                .flatMap(new Func1<JsonNode, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(JsonNode root) {
                        List<Long> ids = new ArrayList<>();
                        if (root != null) {
                            // The root itself is indexed as the array of talks, and each element's
                            // id is read from it directly.
                            for (int i = 0; i < root.size(); i++) {
                                long id = NodeUtils.nodeToLong(root.get(i).get("id"));

                                // Ids of 0 or below are skipped, so only positive ids reach the
                                // caller.
                                if (id > 0) {
                                    ids.add(id);
                                }
                            }
                        }

                        // The count is logged after filtering, so it reports the ids to be emitted
                        // and not the array size.
                        Timber.d("Parsed %d most viewed ids", ids.size());

                        return Observable.from(ids);
                    }
                });
    }
}
