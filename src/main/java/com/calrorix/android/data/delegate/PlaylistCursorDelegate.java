/*
 * Turns the current cursor row into a Playlist, copying the scalar columns one by one and
 * rebuilding the per-item metadata list from a serialized blob column. getObject fills each field
 * from its own column and then calls getPlaylistMeta, which reads the blob with Java object
 * serialization. Talk ids stay a single string as stored; nothing here splits or parses them.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.data.model.Playlist;

import java.io.ByteArrayInputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class PlaylistCursorDelegate extends CursorDelegate<Playlist> {

    private static final String TAG = PlaylistCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public PlaylistCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Playlist getObject() {
        Playlist playlist = new Playlist();

        playlist.setId(getInteger("playlist_id"));
        playlist.setName(getString("playlist_title"));
        playlist.setDescription(getString("playlist_description"));
        playlist.setImage(getString("playlist_image"));
        playlist.setCreatedDate(getString("playlist_created_date"));
        playlist.setUpdatedDate(getString("playlist_updated_date"));
        playlist.setSlug(getString("playlist_slug"));
        playlist.setGuestCurated(getBoolean("playlist_guest_curated"));
        playlist.setAttributionName(getString("playlist_attribution_name"));
        playlist.setAttributionImage(getString("playlist_attribution_image"));
        playlist.setAttributionUrl(getString("playlist_attribution_url"));
        playlist.setDuration(getInteger("playlist_duration"));
        playlist.setCount(getInteger("playlist_talk_count"));
        playlist.setTalkIds(getString("playlist_talk_ids"));
        playlist.setPlaylistItemsMeta(getPlaylistMeta());
        return playlist;
    }

    // Deserializes the stored item metadata; any failure yields an empty list.
    @SuppressWarnings("unchecked")
    private List<Playlist.PlaylistItemMeta> getPlaylistMeta() {
        List<Playlist.PlaylistItemMeta> result;
        // A null blob skips deserialization and falls through to a new empty list.
        if (getBlob("playlist_items_meta") != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(getBlob("playlist_items_meta"));
            ObjectInput in = null;
            try {
                try {
                    in = new ObjectInputStream(bis);
                    // The cast checks only that the object is a List; element types are unchecked,
                    // so a wrongly typed element surfaces later as a ClassCastException wherever
                    // the items are read.
                    result = (List<Playlist.PlaylistItemMeta>) in.readObject();
                } finally {
                    // Both streams are closed whether or not readObject succeeds; an exception
                    // raised while closing reaches the outer handler like any read failure.
                    bis.close();
                    in.close();
                }
                return result;
            } catch (Exception e) {
                LOG.w(TAG, "Failed to reconstruct List<Playlist.PlaylistItemMeta>", e);
            }
        }
        result = new ArrayList<Playlist.PlaylistItemMeta>();
        return result;
    }
}
