/*
 * Turns a rating word id and a number of minutes into an ordered list of talks. getInspired calls
 * requestTalkIds, which POSTs a form to the playlists endpoint and passes the JSON answer to
 * parseTalkIds. The returned ids are joined into a comma list for the talk helper's database
 * lookup, and the rows found are put back into the server's order. Network and HTTP failures reach
 * the caller as IOException.
 */
package com.calrorix.android.data.helper;

import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inspire Me: asks the content API for a playlist of talks that carry the chosen rating word and
 * fill the chosen number of minutes, then reads those talks from the local database in the order
 * the server gave them.
 */
public class InspireMeHelper {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = InspireMeHelper.class.getSimpleName();

    /**
     * Read from the container once, when the helper is built; it supplies the API host and key for
     * every request.
     */
    private final Configuration config = TedContainer.getInstance().getConfiguration();

    public List<Talk> getInspired(long ratingId, int minutes) throws IOException {
        long[] ids = requestTalkIds(ratingId, minutes);
        // No ids means no database query at all; the caller gets a new empty list.
        if (ids.length == 0) {
            return new ArrayList<>();
        }
        // Ids are joined with commas and no spaces, e.g. {12, 7, 30} becomes "12,7,30".
        StringBuilder idList = new StringBuilder();
        for (long id : ids) {
            if (idList.length() > 0) {
                idList.append(',');
            }
            idList.append(id);
        }
        List<Talk> found = TedContainer.getInstance().getTalkHelper().getTalksByIdList(idList.toString());
        // The lookup result is indexed by id so its order doesn't matter; the loop below walks the
        // server's id array instead.
        Map<Long, Talk> byId = new HashMap<>();
        for (Talk talk : found) {
            byId.put(talk.getId(), talk);
        }
        List<Talk> ordered = new ArrayList<>();
        // Ids with no row are dropped. An id the server sent twice appears twice, both times as
        // the same Talk object.
        for (long id : ids) {
            Talk talk = byId.get(id);
            if (talk != null) {
                ordered.add(talk);
            }
        }
        return ordered;
    }

    /** POSTs the rating word and the minutes; the answer's playlist.talks[i].talk.id are the talks. */
    long[] requestTalkIds(long ratingId, int minutes) throws IOException {
        String url = config.getTedApiSchemeAndHost() + "/playlists.json?api-key="
                + URLEncoder.encode(config.getTedApiKey(), "UTF-8");
        // Form keys are playlist[rating_word_id] and playlist[minutes], with the brackets
        // percent-encoded; both values are numbers and need no encoding.
        String form = "playlist%5Brating_word_id%5D=" + ratingId + "&playlist%5Bminutes%5D=" + minutes;
        LOG.d(TAG, "Inspire me request: " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take 5 seconds and each read 15; passing either limit throws an
        // IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("User-Agent", FeedHelper.getUserAgent());
        try {
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
            // An HTTP error status makes getInputStream throw an IOException, so only a successful
            // answer is parsed.
            InputStream in = connection.getInputStream();
            JsonNode root = new ObjectMapper().readTree(in);
            in.close();
            return parseTalkIds(root);
        } finally {
            // Runs whether the exchange succeeded or threw, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * A null root, or a missing or non-array playlist.talks, gives an empty array rather than an
     * error.
     */
    static long[] parseTalkIds(JsonNode root) {
        JsonNode talks = root == null ? null : root.path("playlist").path("talks");
        if (talks == null || !talks.isArray()) {
            return new long[0];
        }
        long[] ids = new long[talks.size()];
        for (int i = 0; i < talks.size(); i++) {
            // Each entry may wrap its data in a "talk" object or hold the id directly; both shapes
            // are read.
            JsonNode talk = talks.get(i).has("talk") ? talks.get(i).get("talk") : talks.get(i);
            ids[i] = talk.path("id").getLongValue();
        }
        return ids;
    }
}
