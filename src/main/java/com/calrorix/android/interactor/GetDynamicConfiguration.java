/*
 * Fetches the remote app configuration once, parses the JSON into a DynamicConfiguration and
 * shares that result with every later caller. execute builds a single stream under a lock: a url
 * built from the static API key becomes a JsonNode through the injected function. Each needed key
 * path is then copied through a setter onto a new configuration object. Because the stream is
 * cached, the fetch runs on the first subscription and its result is replayed afterwards. The two
 * private helpers turn a JSON object into key=value query items and keep only the items whose
 * {variables} all appear in the known ad variables.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.Constants;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class GetDynamicConfiguration {

    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;
    /**
     * Built at most once by execute and reused after that. It is read and written only under that
     * method's lock.
     */
    private Observable<DynamicConfiguration> observable;

    @Inject
    public GetDynamicConfiguration(
            StaticConfiguration staticConfiguration,
            UrlToJsonNodeFunc urlToJsonNodeFunc) {
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    /**
     * Synchronized so that two threads calling at once cannot each build their own stream and
     * fetch twice.
     */
    public synchronized Observable<DynamicConfiguration> execute() {

        // cache() at the end replays the single result, or its error, to every subscriber, so
        // later execute calls on this object never repeat a failed fetch.
        if (observable == null) {
            // Only the url string is built here; the download and parsing wait for the first
            // subscription. Locale.US keeps the formatting independent of the device locale.
            observable = Observable.just(String.format(
                    Locale.US, "%s/api/v1/appconfig/android_v2.json?api-key=%s",
                    "https://devices.example",
                    staticConfiguration.getTedApiKey()))
                    .map(urlToJsonNodeFunc)
                    .map(new Func1<JsonNode, DynamicConfiguration>() {
                        @Override
                        public DynamicConfiguration call(JsonNode node) {
                            DynamicConfiguration configuration = new DynamicConfiguration();
                            configuration.setTedApiUrl(NodeUtils.nodeToString(node, "api_host.base_url"));
                            configuration.setAudioPlaylistUrl(NodeUtils.nodeToString(node, "audio_playlists.url"));
                            configuration.setCommentsUrlTemplate(NodeUtils.nodeToString(node, "comments.url_template"));
                            configuration.setCrushinatorUrl(NodeUtils.nodeToString(node, "crushinator.base_url"));
                            configuration.setMetricsUrl(NodeUtils.nodeToString(node, "metrics.base_url"));
                            configuration.setGoogleAnalyticsKey(NodeUtils.nodeToString(node, "ga.tracking_id.production"));
                            configuration.setGoogleAnalyticsKeyDev(NodeUtils.nodeToString(node, "ga.tracking_id.development"));
                            configuration.setAdUnit(NodeUtils.nodeToString(node, "ads.ad_unit"));
                            configuration.setCmsId(NodeUtils.nodeToString(node, "ads.cms_id"));
                            configuration.setHlsFallbackTemplate(NodeUtils.nodeToString(node, "ads.hls_fallback_template"));
                            configuration.setHlsMetadataTemplate(NodeUtils.nodeToString(node, "ads.hls_metadata_template"));

                            // A missing ads.playlist_targeting object leaves the map empty rather
                            // than null, so consumers can iterate it without a check.
                            final JsonNode playlistTargetingNode = NodeUtils.nodeForKeyPath(node, "ads.playlist_targeting");
                            final Map<String, String> playlistTargeting = new HashMap<>();
                            if (playlistTargetingNode != null) {
                                // Copies each field of the targeting object key by key, turning
                                // its value into a string with NodeUtils.
                                for (Iterator<Map.Entry<String, JsonNode>> iterator = playlistTargetingNode.fields(); iterator.hasNext(); ) {
                                    final Map.Entry<String, JsonNode> entry = iterator.next();
                                    playlistTargeting.put(entry.getKey(), NodeUtils.nodeToString(entry.getValue()));
                                }
                            }
                            configuration.setPlaylistTargeting(playlistTargeting);
                            configuration.setCompanionSizes(NodeUtils.nodeToString(node, "ads.ciu_szs"));

                            return configuration;
                        }
                    }).cache();
        }
        return observable;
    }

    /**
     * Creates a string that contains only known query variables for all values given in `queryItems`.
     *
     * @param queryItems List of string. Each string represent part of or a url, optionally containing variables (eg.
     *                   testing={test}). NOTE: all values in this list will be combined after filtering using "&".
     * @return String containing all supported variables in the given `queryItems` param.
     */
    private String filterQueryForKnownVariables(List<String> queryItems) {

        String userQuery = "";
        final List<String> knownVariableList = Arrays.asList(Constants.Ads.KNOWN_VARIABLES);

        for (String query : queryItems) {
            Boolean hasUnknownVariables = false;

            // Extract variables from value
            final Pattern pattern = Pattern.compile("\\{(.*?)\\}");
            final Matcher matcher = pattern.matcher(query);
            // The non-greedy group matches each brace pair separately; for a={x}&b={y} it finds x
            // and then y. A single unknown name is enough to drop the whole item.
            while (matcher.find()) {

                // Check if these (extracted) variables are supported otherwise flag that this (the current)
                // query contains unknown variables
                if (!knownVariableList.contains("{" + matcher.group(1) + "}")) {
                    hasUnknownVariables = true;
                }
            }

            // Only add items whose variables are all recognized
            if (!hasUnknownVariables) {
                // The separator goes only between kept items. With {x} known and {y} unknown, the
                // items a={x}, b=1 and c={y} give a={x}&b=1. Items without braces are always kept.
                if (userQuery.length() != 0) {
                    userQuery = userQuery + "&";
                }
                userQuery = userQuery + query;
            }
        }

        return userQuery;
    }

    /**
     * Turns each field of a JSON object into key=value text in the node's field order, using
     * asText for the value. A null node gives an empty list.
     */
    private List<String> getQueryList(JsonNode node) {

        final List<String> queryList = new ArrayList<>();
        if (node != null) {
            for (Iterator<Map.Entry<String, JsonNode>> iterator = node.fields(); iterator.hasNext(); ) {
                final Map.Entry<String, JsonNode> entry = iterator.next();
                queryList.add(entry.getKey() + "=" + entry.getValue().asText());
            }
        }
        return queryList;
    }
}
