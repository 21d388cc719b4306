/*
 * Turns the current cursor row into a Playlist. Scalar columns are copied straight across, and a
 * per-item metadata list is rebuilt from a blob column with Java object deserialization. A missing
 * blob, or a blob that cannot be read back, gives an empty list instead of null, so callers can
 * always iterate the result.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.utility.Logging;

import java.io.ByteArrayInputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class PlaylistCursorDelegate extends CursorDelegate<Playlist> {

  private static final Logging LOG = Logging.getInstance();
  private static final String TAG = PlaylistCursorDelegate.class.getSimpleName();

  public PlaylistCursorDelegate(Cursor cursor) {
    super(cursor);
  }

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
    // The talk ids are kept as a single raw string and are not split into numbers here.
    playlist.setTalkIds(getString("playlist_talk_ids"));
    playlist.setPlaylistItemsMeta(getPlaylistMeta());

    return playlist;
  }

  @SuppressWarnings("unchecked")
  private List<Playlist.PlaylistItemMeta> getPlaylistMeta() {
    // A null blob skips deserialization and falls through to the empty list at the end.
    byte[] data = getBlob("playlist_items_meta");

    if (data != null) {
      ByteArrayInputStream bis = new ByteArrayInputStream(
          getBlob("playlist_items_meta"));
      ObjectInput in = null;

      try {
        in = new ObjectInputStream(bis);
        // The cast is unchecked, so element types are only checked later, when items are used as
        // PlaylistItemMeta.
        List<Playlist.PlaylistItemMeta> list = (List<Playlist.PlaylistItemMeta>) in.readObject();
        bis.close();
        in.close();
        return list;
      } catch (Exception e) {
        // Errors from closing are swallowed, so the warning below always reports the
        // deserialization failure itself.
        try {
          bis.close();
          if (in != null) {
            in.close();
          }
        } catch (Exception closeError) {
          // The original failure is the one reported below
        }
        LOG.w(TAG, "Failed to reconstruct List<Playlist.PlaylistItemMeta>", e);
      }
    }

    // This is reached both for a null blob and after any failure, so the method never returns
    // null.
    return new ArrayList<>();
  }
}
