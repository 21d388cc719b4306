/*
 * Fetches the list of rating words and posts a user's chosen ratings for a talk. Both paths first
 * subscribe to GetDynamicConfiguration, so the configuration is resolved on each call before any
 * request is built. execute then fetches JSON through UrlToJsonNodeFunc and emits one Rating per
 * valid entry, while postRatings sends a form body through PostRequestToJsonNodeFunc and emits the
 * response as text.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.Rating;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func1;

public class ParseRatings {
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;
    private final PostRequestToJsonNodeFunc postRequestToJsonNodeFunc;

    @Inject
    public ParseRatings(
            GetDynamicConfiguration getDynamicConfiguration,
            StaticConfiguration staticConfiguration,
            UrlToJsonNodeFunc urlToJsonNodeFunc,
            PostRequestToJsonNodeFunc postRequestToJsonNodeFunc) {
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
        this.postRequestToJsonNodeFunc = postRequestToJsonNodeFunc;
    }

    /**
     * Emits ratings in response order. The request asks for up to 1000 words in one page, and a
     * null response or a missing rating_words array completes without emitting.
     */
    public Observable<Rating> execute() {
        return getDynamicConfiguration.execute().map(new Func1<DynamicConfiguration, String>() {
            @Override
            public String call(DynamicConfiguration dynamicConfiguration) {
                return String.format(
                        Locale.US,
                        "%s/rating_words.json?limit=1000&api-key=%s",
                        dynamicConfiguration.getTedApiUrl(),
                        staticConfiguration.getTedApiKey());
            }
        }).map(urlToJsonNodeFunc).flatMap(new Func1<JsonNode, Observable<Rating>>() {
            @Override
            public Observable<Rating> call(JsonNode jsonNode) {
                List<Rating> ratings = new ArrayList<>();
                if (jsonNode != null) {
                    JsonNode items = jsonNode.get("rating_words");
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            // Each array element wraps its fields in a rating_word object;
                            // elements without one are skipped.
                            JsonNode rating = items.get(i).get("rating_word");
                            if (rating != null) {
                                long id = NodeUtils.nodeToLong(rating.get("id"));
                                String name = NodeUtils.nodeToString(
                                        rating.get("name"));
                                // Entries with a non-positive id or a null name are dropped, so an
                                // entry with id 0 is skipped even if it has a name. Each kept
                                // Rating gets zero as its third argument.
                                if (id > 0 && name != null) {
                                    ratings.add(new Rating(id, name, 0));
                                }
                            }
                        }
                    }
                }
                return Observable.from(ratings);
            }
        });
    }

    /**
     * talkId and ratingIds are final so the anonymous function can capture them. The list is read
     * only when the configuration arrives, after subscription, not when postRatings is called.
     */
    public Observable<String> postRatings(final long talkId, final List<Long> ratingIds) {
        return getDynamicConfiguration.execute()
                .map(new Func1<DynamicConfiguration, PostRequest>() {
                    @Override
                    public PostRequest call(DynamicConfiguration dynamicConfiguration) {
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        formBuilder.add("talk_id", String.valueOf(talkId));
                        for (Long id : ratingIds) {
                            // The same key is repeated once per id, so ids 1 and 2 give two
                            // talk_rating_ids[] entries after talk_id; an empty list sends only
                            // talk_id.
                            formBuilder.add("talk_rating_ids[]", String.valueOf(id));
                        }
                        FormBody formBody = formBuilder.build();
                        // The post goes to a fixed address rather than to the configured API base
                        // URL that execute uses.
                        return new PostRequest("https://www.calrorix.com/ratings", formBody);
                    }
                })
                .map(postRequestToJsonNodeFunc)
                .flatMap(new Func1<JsonNode, Observable<String>>() {
                    @Override
                    public Observable<String> call(JsonNode jsonNode) {
                        // The whole response is re-serialized to a JSON string and emitted as a
                        // single item.
                        return Observable.just(jsonNode.toString());
                    }
                });
    }
}
