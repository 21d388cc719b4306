/*
 * Fetches playlists updated after a given date from a paged JSON API and emits them one at a time.
 * execute() waits for the dynamic configuration, then inside flatMap requests up to LOAD_COUNT
 * pages of LOAD_INCREMENT entries each. getUrl builds each request and parsePlaylistItems turns
 * each JSON page into Playlist objects. Paging stops at the first page that yields no playlists,
 * and every page is gathered into one list before any item is emitted. The page requests run
 * synchronously inside the flatMap function.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.Playlist;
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

public class ParsePlaylists {
    /**
     * Sent as the limit on each request and also used as the offset step, so page i starts at i *
     * 400.
     */
    private static final long LOAD_INCREMENT = 400; // Increment by this amount on each api request
    /**
     * With 400 per page, one execute() call loads at most 10 pages, or 4,000 playlists.
     */
    private static final int LOAD_COUNT = 10; // Max number of loads

    private final GetDynamicConfiguration getDynamicConfiguration;
    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    @Inject
    public ParsePlaylists(GetDynamicConfiguration getDynamicConfiguration, StaticConfiguration staticConfiguration, UrlToJsonNodeFunc urlToJsonNodeFunc) {
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    public Observable<Playlist> execute(final String updatedAtDate) {
        return getDynamicConfiguration.execute()
                .flatMap(new Func1<DynamicConfiguration, Observable<? extends Playlist>>() {
                    @Override
                    public Observable<? extends Playlist> call(DynamicConfiguration dynamicConfiguration) {

                        List<Playlist> playlists = new ArrayList<>();

                        // The loop ends after LOAD_COUNT pages even if the server has more, so
                        // entries at offset 4,000 or beyond are not loaded.
                        for (int i = 0; i < LOAD_COUNT; i++) {
                            String urlString = getUrl(dynamicConfiguration, i, updatedAtDate);

                            JsonNode tree = urlToJsonNodeFunc.call(urlString);

                            List<Playlist> currentPage = parsePlaylistItems(tree);
                            // An empty page ends paging. A null tree or a tree without a playlists
                            // array also produces an empty list, so it stops the loop the same
                            // way.
                            if (currentPage.isEmpty()) {
                                break;
                            }
                            playlists.addAll(currentPage);
                        }

                        // Playlists are emitted only after all pages have loaded, in page order.
                        return Observable.from(playlists);
                    }
                });
    }

    /**
     * Builds the URL for page i. For example, i = 2 gives limit=400&offset=800, and the filter
     * asks for updated_at values greater than updatedAtDate.
     */
    private String getUrl(DynamicConfiguration dynamicConfiguration, int i, final String updatedAtDate) {
        String urlString;
        try {
            String format = "%s/playlists.json?fields=playlist_items,suggestions,attribution_data,duration_in_seconds,image,guest_curated,original_image,social_image&limit=%d&offset=%d&api-key=%s&image_size=424x424&filter=updated_at:%s";
            // The '>' and the date are URL-encoded together so that spaces or colons in the date
            // cannot break the query string. Locale.US keeps the %d values in ASCII digits on any
            // device.
            urlString = String.format(Locale.US, format, dynamicConfiguration.getTedApiUrl(), LOAD_INCREMENT, (i * LOAD_INCREMENT), staticConfiguration.getTedApiKey(), URLEncoder.encode(">" + updatedAtDate, "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            // UTF-8 is a charset every Java platform must support, so this branch is treated as
            // unreachable and fails loudly with an AssertionError.
            throw new AssertionError(exception);
        }
        return urlString;
    }

    /**
     * Converts one page of JSON into playlists. It returns an empty list when the tree or its
     * playlists array is missing, which execute() reads as the last page.
     */
    private List<Playlist> parsePlaylistItems(JsonNode tree) {
        List<Playlist> playlists = new ArrayList<>();

        if (tree == null)
            return playlists;

        JsonNode playlistNodes = tree.get("playlists");

        if (playlistNodes == null)
            return playlists;

        for (int i = 0; i < playlistNodes.size(); i++) {
            JsonNode playlistNode = playlistNodes.get(i);
            // Entries without a playlist object are skipped rather than failing the whole page.
            JsonNode data = NodeUtils.nodeForKeyPath(playlistNode, "playlist");
            if (data == null)
                continue;
            Playlist.Builder builder = new Playlist.Builder();
            builder.setId(NodeUtils.nodeToLong(data.get("id")));
            builder.setName(NodeUtils.nodeToString(data.get("title")));
            builder.setDescription(NodeUtils.nodeToString(data.get("description")));
            builder.setSlug(NodeUtils.nodeToString(data.get("slug")));
            builder.setCreatedDate(NodeUtils.nodeToString(data.get("created_at")));
            builder.setUpdatedDate(NodeUtils.nodeToString(data.get("updated_at")));
            builder.setImage(NodeUtils.nodeToString(data.get("original_image")));
            builder.setSocialImage(NodeUtils.nodeToString(data.get("social_image")));
            builder.setGuestCurated(NodeUtils.nodeToBoolean(data.get("guest_curated")));
            builder.setDuration(NodeUtils.nodeToInt(data.get("duration")));
            // When the attribution object is absent, the attribution fields are left unset on the
            // builder.
            JsonNode attribution = data.get("attribution");
            if (attribution != null) {
                builder.setAttributionName(NodeUtils.nodeToString(attribution.get("name")));
                builder.setAttributionUrl(NodeUtils.nodeToString(attribution.get("url")));
                builder.setAttributionImage(NodeUtils.nodeToString(attribution.get("image")));
            }

            // Talk ids are joined with comma-space in item order, so items with talk ids 7, 12 and
            // 30 give "7, 12, 30".
            StringBuilder talkStringBuilder = new StringBuilder();
            List<Playlist.ItemMeta> playlistItemsMetas = new ArrayList<>();
            JsonNode talks = data.get("playlist_items");
            if (talks != null) {
                for (int iy = 0; iy < talks.size(); iy++) {
                    JsonNode playlistItems = talks.get(iy);
                    JsonNode t = NodeUtils.nodeForKeyPath(playlistItems, "playlist_item");
                    Playlist.ItemMeta meta = new Playlist.ItemMeta(
                            NodeUtils.nodeToLong(t.get("playlist_id")),
                            NodeUtils.nodeToLong(t.get("talk_id")),
                            NodeUtils.nodeToString(t.get("description")),
                            NodeUtils.nodeToInt(t.get("sequence")));
                    playlistItemsMetas.add(meta);
                    talkStringBuilder.append(meta.talkId);
                    // The separator is added only between items, so the string has no trailing
                    // comma.
                    if (iy + 1 < talks.size()) {
                        talkStringBuilder.append(", ");
                    }
                }
                // Count is set only when playlist_items is present. Without it, the talk ids
                // string is empty and the meta list stays empty.
                builder.setCount(talks.size());
            }

            builder.setTalkIds(talkStringBuilder.toString());
            builder.setPlaylistItemsMeta(playlistItemsMetas);
            playlists.add(builder.create());
        }

        return playlists;
    }
}
