/*
 * Maps a playlist cursor row onto a Playlist via its Builder, reading plain columns directly and
 * decoding the item-meta column from JSON with the supplied Jackson ObjectMapper. Meta text that
 * Jackson cannot read is logged and dropped instead of failing the row, so the builder receives a
 * non-null, possibly empty, meta list.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.model.Playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlaylistCursorDelegate extends CursorDelegate<Playlist> {

    /**
     * Used only to decode the playlist_items_meta JSON array.
     */
    private final ObjectMapper objectMapper;

    public PlaylistCursorDelegate(Cursor cursor, ObjectMapper objectMapper) {
        super(cursor);
        this.objectMapper = objectMapper;
    }

    @Override
    public Playlist getObject() {
        Playlist.Builder builder = new Playlist.Builder();

        builder.setId(getInteger("playlist_id"));
        builder.setName(getString("playlist_title"));
        builder.setDescription(getString("playlist_description"));
        builder.setImage(getString("playlist_image"));
        builder.setSocialImage(getString("playlist_social_image"));
        builder.setCreatedDate(getString("playlist_created_date"));
        builder.setUpdatedDate(getString("playlist_updated_date"));
        builder.setSlug(getString("playlist_slug"));
        builder.setGuestCurated(getBoolean("playlist_guest_curated"));
        builder.setAttributionName(getString("playlist_attribution_name"));
        builder.setAttributionImage(getString("playlist_attribution_image"));
        builder.setAttributionUrl(getString("playlist_attribution_url"));
        builder.setDuration(getInteger("playlist_duration"));
        builder.setCount(getInteger("playlist_talk_count"));
        // Talk ids are passed on as the raw column text, unparsed.
        builder.setTalkIds(getString("playlist_talk_ids"));
        builder.setDownloading(getBoolean("playlist_downloading"));
        builder.setDownloadedAudio(getInteger("playlist_downloaded_audio"));
        builder.setDownloadedHigh(getInteger("playlist_downloaded_high"));
        builder.setDownloadedLow(getInteger("playlist_downloaded_low"));
        builder.setPlaylistItemsMeta(getPlaylistMeta());

        return builder.create();
    }

    /**
     * Returns a new list on each call. A null column, a JSON null or text that fails with
     * IOException all give an empty list, while a parsed array of two objects adds both items in
     * their stored order.
     */
    private List<Playlist.ItemMeta> getPlaylistMeta() {
        List<Playlist.ItemMeta> meta = new ArrayList<>();
        String metaString = getString("playlist_items_meta");
        if (metaString != null) {
            try {
                List<Playlist.ItemMeta> parsedMeta = objectMapper.readValue(metaString,
                        new TypeReference<List<Playlist.ItemMeta>>() {});
                if (parsedMeta != null) {
                    meta.addAll(parsedMeta);
                }
            } catch (IOException e) {
                // Logged at debug level only, and the row is still built without its meta.
                Timber.d(e, "Parsing of item meta failed");
            }
        }
        return meta;
    }
}
