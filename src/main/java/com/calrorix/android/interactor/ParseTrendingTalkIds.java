/*
 * Fetches trending talk ids from a fixed endpoint with HTTP Basic authentication and emits each
 * positive id. The map step makes a blocking OkHttp call once the chain is subscribed and parses
 * the body with the injected ObjectMapper. The flatMap step walks the ted_talks array and reads
 * ted_id from each element. Unlike the other interactors here, it does not use the dynamic
 * configuration.
 */
package com.calrorix.android.interactor;

import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.utility.NodeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import rx.Observable;
import rx.functions.Func1;

public class ParseTrendingTalkIds {
    private final OkHttpClient okHttpClient;
    private final ObjectMapper objectMapper;

    @Inject
    public ParseTrendingTalkIds(ObjectMapper objectMapper, OkHttpClient okHttpClient) {
        this.objectMapper = objectMapper;
        this.okHttpClient = okHttpClient;
    }

    public Observable<Long> execute() {
        return Observable.just("https://api.example/ted_talks/trending?limit=100")
                .map(new Func1<String, JsonNode>() {
                    @Override
                    public JsonNode call(String url) {
                        // NO_WRAP keeps a line break out of the Base64 output, which would
                        // otherwise break the Authorization header value.
                        String credentials = Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                        String auth = "Basic " + credentials;

                        Call call = okHttpClient.newCall(new Request.Builder()
                                .url(url)
                                .header("Authorization", auth)
                                .header("Accept", "application/json")
                                .build());

                        try {
                            // The response body stream goes straight to Jackson's readTree.
                            return objectMapper.readTree(call.execute().body().byteStream());
                        } catch (IOException e) {
                            // Wrapping the IOException as unchecked lets it reach the subscriber's
                            // onError through the map operator.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .flatMap(new Func1<JsonNode, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(JsonNode jsonNode) {
                        List<Long> talkIds = new ArrayList<>();

                        if (jsonNode != null) {
                            JsonNode talkIdsNode = jsonNode.get("ted_talks");

                            if (talkIdsNode != null) {
                                for (int i = 0; i < talkIdsNode.size(); i++) {
                                    // Ids of 0 or below are dropped; the order of the array is
                                    // kept.
                                    long talkId = NodeUtils.nodeToLong(talkIdsNode.get(i).get("ted_id"));

                                    if (talkId > 0) {
                                        talkIds.add(talkId);
                                    }
                                }
                            }
                        }

                        return Observable.from(talkIds);
                    }
                });
    }
}
