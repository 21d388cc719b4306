/*
 * Looks up one video preroll by id and emits it as a VideoPreroll, or emits nothing. getForId
 * chains three steps after the dynamic configuration arrives: it builds the URL from the base URL,
 * id and API key; it fetches and parses the JSON by using urlToJsonNodeFunc directly as the map
 * function; and it reads the video_preroll object, rejecting it when an error-message field is
 * present.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.VideoPreroll;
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

public class ParseVideoPreroll {
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    @Inject
    public ParseVideoPreroll(GetDynamicConfiguration getDynamicConfiguration,
                             StaticConfiguration staticConfiguration,
                             UrlToJsonNodeFunc urlToJsonNodeFunc) {

        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    /**
     * Emits at most one item and then completes. A missing or error preroll shows up as completion
     * with no item, not as an error.
     */
    public Observable<VideoPreroll> getForId(final long id) {
        return getDynamicConfiguration.execute()
                .map(new Func1<DynamicConfiguration, String>() {
                    @Override
                    public String call(DynamicConfiguration dynamicConfiguration) {
                        // For id 42 this gives base/video_prerolls/42.json?api-key=key.
                        // String.valueOf renders the long id in plain decimal for the %s slot.
                        return String.format(Locale.US, "%s/video_prerolls/%s.json?api-key=%s",
                                dynamicConfiguration.getTedApiUrl(), String.valueOf(id),staticConfiguration.getTedApiKey());
                    }
                })
                .map(urlToJsonNodeFunc)
                .flatMap(new Func1<JsonNode, Observable<VideoPreroll>>() {
                    @Override
                    public Observable<VideoPreroll> call(JsonNode jsonNode) {
                        List<VideoPreroll> videoPrerolls = new ArrayList<>();

                        if (jsonNode != null) {
                            JsonNode videoPrerollNode = jsonNode.get("video_preroll");

                            if (videoPrerollNode != null) {
                                // An error-message field inside video_preroll discards the whole
                                // object, even if it has other fields.
                                if (videoPrerollNode.get("error-message") == null) {
                                    // The id and name are read as given; the three durations are
                                    // read as floats through NodeUtils.
                                    videoPrerolls.add(
                                            new VideoPreroll(
                                                    NodeUtils.nodeToInt(videoPrerollNode.get("id")),
                                                    NodeUtils.nodeToString(videoPrerollNode.get("name")),
                                                    NodeUtils.nodeToFloat(videoPrerollNode.get("intro_duration")),
                                                    NodeUtils.nodeToFloat(videoPrerollNode.get("ad_duration")),
                                                    NodeUtils.nodeToFloat(videoPrerollNode.get("post_ad_duration"))));
                                }
                            }
                        }

                        return Observable.from(videoPrerolls);
                    }
                });
    }
}
