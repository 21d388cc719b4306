/*
 * Stores playlists in a local SQLite "playlist" table and reads them back, mapping each Playlist
 * field to a column and serializing its item metadata into a byte array. Rows are written through
 * replacePlaylist, insertPlaylist or updatePlaylist, and read back through queries whose cursors
 * PlaylistCursorDelegate turns into Playlist objects. init fills an empty table by calling
 * loadPlaylists, which pages through a remote JSON feed, parses each playlist and its items, and
 * replaces the rows one page at a time inside a transaction. Every method takes the database from
 * TedContainer on each call, so no connection state is kept here.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.delegate.PlaylistCursorDelegate;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.DataUpdaterService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class PlaylistHelper {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = PlaylistHelper.class.getSimpleName();
    /**
     * These are read once, when the class is first loaded, so TedContainer must already be able to
     * supply them by then.
     */
    private static final FeedHelper feedHelper = TedContainer.getInstance().getFeedHelper();
    private static final Configuration config = TedContainer.getInstance().getConfiguration();

    // The number of items per each batch request.
    private static final int LOAD_INCR = 50;

    /**
     * Writes every column, including the id, through SQLiteDatabase.replace (INSERT OR REPLACE),
     * so a row with the same key is overwritten instead of rejected; returns the new row id, or -1
     * on error.
     */
    public static long replacePlaylist(Playlist playlist) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        ContentValues args = new ContentValues();
        args.put("playlist_id", playlist.getId());
        args.put("playlist_title", playlist.getName());
        args.put("playlist_description", playlist.getDescription());
        args.put("playlist_image", playlist.getImage());
        args.put("playlist_created_date", playlist.getCreatedDate());
        args.put("playlist_updated_date", playlist.getUpdatedDate());
        args.put("playlist_slug", playlist.getSlug());
        args.put("playlist_guest_curated", playlist.isGuestCurated());
        args.put("playlist_attribution_name", playlist.getAttributionName());
        args.put("playlist_attribution_image", playlist.getAttributionImage());
        args.put("playlist_attribution_url", playlist.getAttributionUrl());
        args.put("playlist_duration", playlist.getDuration());
        args.put("playlist_talk_count", playlist.getCount());
        args.put("playlist_talk_ids", playlist.getTalkIds());
        // The item metadata list is stored as a serialized byte blob; if serialization fails the
        // column gets null.
        args.put("playlist_items_meta", serializePlaylistItemsMeta(playlist.getPlaylistItemsMeta()));

        return db.replace("playlist", null, args);
    }

    /**
     * Same column mapping as replacePlaylist, but a plain insert, so a clash on a unique column
     * makes it return -1 instead of overwriting.
     */
    public static long insertPlaylist(Playlist playlist) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        ContentValues args = new ContentValues();
        args.put("playlist_id", playlist.getId());
        args.put("playlist_title", playlist.getName());
        args.put("playlist_description", playlist.getDescription());
        args.put("playlist_image", playlist.getImage());
        args.put("playlist_created_date", playlist.getCreatedDate());
        args.put("playlist_updated_date", playlist.getUpdatedDate());
        args.put("playlist_slug", playlist.getSlug());
        args.put("playlist_guest_curated", playlist.isGuestCurated());
        args.put("playlist_attribution_name", playlist.getAttributionName());
        args.put("playlist_attribution_image", playlist.getAttributionImage());
        args.put("playlist_attribution_url", playlist.getAttributionUrl());
        args.put("playlist_duration", playlist.getDuration());
        args.put("playlist_talk_count", playlist.getCount());
        args.put("playlist_talk_ids", playlist.getTalkIds());
        args.put("playlist_items_meta", serializePlaylistItemsMeta(playlist.getPlaylistItemsMeta()));

        return db.insert("playlist", null, args);
    }

    /**
     * The id goes only into the WHERE clause and not into the values, so the key itself is never
     * changed; returns true only when at least one row matched.
     */
    public static boolean updatePlaylist(Playlist playlist) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        ContentValues args = new ContentValues();
        args.put("playlist_title", playlist.getName());
        args.put("playlist_description", playlist.getDescription());
        args.put("playlist_image", playlist.getImage());
        args.put("playlist_created_date", playlist.getCreatedDate());
        args.put("playlist_updated_date", playlist.getUpdatedDate());
        args.put("playlist_slug", playlist.getSlug());
        args.put("playlist_guest_curated", playlist.isGuestCurated());
        args.put("playlist_attribution_name", playlist.getAttributionName());
        args.put("playlist_attribution_image", playlist.getAttributionImage());
        args.put("playlist_attribution_url", playlist.getAttributionUrl());
        args.put("playlist_duration", playlist.getDuration());
        args.put("playlist_talk_count", playlist.getCount());
        args.put("playlist_talk_ids", playlist.getTalkIds());
        args.put("playlist_items_meta", serializePlaylistItemsMeta(playlist.getPlaylistItemsMeta()));

        String[] whereVars = new String[1];
        String where = "playlist_id" + " = ?";
        whereVars[0] = playlist.getId() + "";

        int updated = db.update("playlist", args, where, whereVars);

        return updated > 0;
    }

    public static List<Playlist> getPlaylists() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // The cursor is closed right after getObjectList has read every row, so the returned list
        // must not depend on the cursor staying open.
        PlaylistCursorDelegate cursor = new PlaylistCursorDelegate(db.rawQuery("SELECT * from " + "playlist" + " ORDER BY " + "playlist_created_date", null));
        List<Playlist> list = cursor.getObjectList();

        cursor.close();

        return list;
    }

    /**
     * Filters on the stored guest-curated flag, which is passed in as 0 or 1 and bound as text.
     */
    public static List<Playlist> getGuestPlaylists(int isGuestCurated) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String[] whereVars = new String[1];
        String where = "playlist_guest_curated" + " = ?";
        whereVars[0] = isGuestCurated + "";
        String order = " ORDER BY " + "playlist_created_date";
        PlaylistCursorDelegate cursor = new PlaylistCursorDelegate(db.rawQuery("SELECT * from " + "playlist" + " where " + where + order, whereVars));
        List<Playlist> list = cursor.getObjectList();

        cursor.close();

        return list;
    }

    /**
     * A value of 0 or 1 counts only rows with that guest-curated flag; any other value, for
     * example -1, counts every row. Any exception is logged and the method returns 0.
     */
    public static int getPlaylistCount(int isGuestCurated) {
        int result = 0;
        try {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            Cursor cursor;
            if (isGuestCurated == 0 || isGuestCurated == 1) {
                String[] whereVars = new String[1];
                String where = "playlist_guest_curated" + " = ?";
                whereVars[0] = isGuestCurated + "";
                cursor = db.rawQuery("SELECT COUNT(*) AS " + "playlist_count" + " from " + "playlist" + " where " + where, whereVars);
                cursor.moveToFirst();
                result = cursor.getInt(cursor.getColumnIndex("playlist_count"));
                cursor.close();
            } else {
                cursor = db.rawQuery("SELECT COUNT(*) AS " + "playlist_count" + " from " + "playlist", null);
                cursor.moveToFirst();
                result = cursor.getInt(cursor.getColumnIndex("playlist_count"));
                cursor.close();
            }

        } catch (Exception ex) {
            LOG.d(TAG, "Failed to get playlist counts");
        }

        return result;
    }

    public static Playlist getPlaylistById(long playlistId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String[] whereVars = new String[1];
        String where = "playlist_id" + " = ?";
        whereVars[0] = playlistId + "";
        PlaylistCursorDelegate cursor = new PlaylistCursorDelegate(db.rawQuery("SELECT * from " + "playlist" + " where " + where, whereVars));
        Playlist playlist = cursor.getSingle();

        cursor.close();

        return playlist;
    }

    /**
     * Before querying, makes sure the database exists and runs the data updater, so a slug lookup
     * can see freshly loaded rows; an IOException from these steps is logged and rethrown to the
     * caller.
     */
    public static Playlist getPlaylistBySlug(String playlistSlug) throws IOException {
        Playlist playlist = null;
        try {
            TedContainer.getInstance().getDbHelper().createDataBase();
            TedContainer.getInstance().getDataUpdaterService().runUpdater(TedContainer.getInstance().getApplication(), false, false, true);

            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            String[] whereVars = new String[1];
            String where = "playlist_slug" + " = ?";
            whereVars[0] = playlistSlug + "";
            PlaylistCursorDelegate cursor = new PlaylistCursorDelegate(db.rawQuery("SELECT * from " + "playlist" + " where " + where, whereVars));
            playlist = cursor.getSingle();
            cursor.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed to create database", e);
            throw e;
        }
        return playlist;
    }

    /**
     * LIKE with no wildcards matches the whole title, case-insensitively for ASCII letters in
     * SQLite; a % or _ in the name still acts as a wildcard.
     */
    public static Playlist getPlaylistByName(String playlistName) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String[] whereVars = new String[1];
        String where = "playlist_title" + " LIKE ?";
        whereVars[0] = playlistName;
        PlaylistCursorDelegate cursor = new PlaylistCursorDelegate(db.rawQuery("SELECT * from " + "playlist" + " where " + where, whereVars));
        Playlist playlist = cursor.getSingle();

        cursor.close();

        return playlist;
    }

    /**
     * Returns null when no playlist matches; otherwise passes the stored comma-separated talk id
     * string to the talk helper.
     */
    public static List<Talk> getTalksByPlaylistName(String playlistName) {
        Playlist playlist = getPlaylistByName(playlistName);

        if (playlist != null)
            return TedContainer.getInstance().getTalkHelper().getTalksByIdList(playlist.getTalkIds());

        return null;
    }

    /**
     * Loads from the feed only when the table is empty, using a fixed early cutoff date so that
     * every playlist passes the updated_at filter; failures are logged and swallowed so start-up
     * goes on.
     */
    public static void init() {
        List<Playlist> dbPlaylists = getPlaylists();
        if (dbPlaylists.size() == 0) { // If playlist table has nothing in it, load it
            LOG.d(TAG, "Load Playlists");
            try {
                loadPlaylists("1990-01-01 13:30:20");
            } catch (Exception e) {
                LOG.d(TAG, "Failed to load Playlists");
            }
        }
    }

    /**
     * Requests pages of LOAD_INCR playlists from the feed, keeping only those updated after the
     * given date, and replaces them in the table. An IOException from URL encoding is thrown,
     * while a failed request or parse is logged and only ends the work on that page.
     */
    public static void loadPlaylists(String date) throws IOException {
        List<Playlist> playlists = new ArrayList<Playlist>();
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        int total = 0;
        // The offset advances by LOAD_INCR and is capped at 2000, so at most 40 requests are made.
        // The break below uses the total reported by the feed: with total 120, offsets 0, 50 and
        // 100 are fetched, and the loop stops after 100 because 120 <= 150.
        for (int x = 0; x < 2000; x = x + LOAD_INCR) {
            //Load playlists from api
            String feedUrl =
                    "/v1/playlists.json?fields=playlist_items,suggestions,attribution_data,duration_in_seconds,image,guest_curated"
                            + "&limit="
                            + LOAD_INCR
                            + "&offset="
                            + x
                            + "&api-key=" + config.getTedApiKey()
                            + "&image_size=424x424"
                            + "&filter=updated_at:%3E" + URLEncoder.encode(date, "UTF-8");

            InputStream in = feedHelper.getTEDApiInputStream(feedUrl);
            ObjectMapper mapper = new ObjectMapper();
            try {
                JsonNode parentNode = mapper.readValue(in, JsonNode.class);
                // Jackson's get returns null for a missing field, so any absent field from here on
                // throws a NullPointerException; the catch below then drops the whole page before
                // anything is written.
                total = parentNode.get("counts").get("total").getIntValue();
                Iterator<JsonNode> playlistsNodes = parentNode.get("playlists").getElements();
                while (playlistsNodes.hasNext()) {
                    Playlist playlist = new Playlist();
                    JsonNode data = playlistsNodes.next();
                    JsonNode playlistData = data.get("playlist");

                    playlist.setId(playlistData.get("id").getLongValue());
                    playlist.setName(playlistData.get("title").getTextValue());
                    LOG.d(TAG, "Load Playlist: " + playlist.getName());
                    playlist.setDescription(playlistData.get("description").getTextValue());
                    playlist.setSlug(playlistData.get("slug").getTextValue());
                    playlist.setCreatedDate(playlistData.get("created_at").getTextValue());
                    playlist.setUpdatedDate(playlistData.get("updated_at").getTextValue());
                    playlist.setDuration(playlistData.get("duration").getIntValue());
                    playlist.setGuestCurated(playlistData.get("guest_curated").getBooleanValue());
                    playlist.setImage(playlistData.get("image").getTextValue());
                    JsonNode attributionData = playlistData.get("attribution");
                    playlist.setAttributionName(attributionData.get("name").getTextValue());
                    playlist.setAttributionImage(attributionData.get("image").getTextValue());
                    playlist.setAttributionUrl(attributionData.get("url").getTextValue());
                    // Talk ids are collected as a ", "-separated string next to the structured
                    // item metadata, and count records how many items were seen.
                    StringBuilder talkIds = new StringBuilder();
                    int count = 0;

                    Iterator<JsonNode> playlistItemNodes = playlistData.get("playlist_items").getElements();
                    while (playlistItemNodes.hasNext()) {
                        Playlist.PlaylistItemMeta playlistItemMeta = new Playlist.PlaylistItemMeta();
                        JsonNode playlistItem = playlistItemNodes.next();
                        JsonNode playlistItemData = playlistItem.get("playlist_item");
                        playlistItemMeta.setPlaylistId(playlistItemData.get("playlist_id").getLongValue());
                        playlistItemMeta.setTalkId(playlistItemData.get("talk_id").getLongValue());
                        playlistItemMeta.setComment(playlistItemData.get("description").getTextValue());
                        playlistItemMeta.setSequence(playlistItemData.get("sequence").getIntValue());

                        playlist.addPlaylistItemMeta(playlistItemMeta);
                        // Each id is followed by ", ", so ids 12 and 34 build "12, 34, ", which
                        // the trim below turns into "12, 34".
                        talkIds.append(playlistItemMeta.getTalkId()).append(", ");
                        count++;
                    }

                    playlist.setCount(count);
                    // A playlist with no items leaves the builder empty, so setTalkIds is not
                    // called and the playlist keeps whatever default it has.
                    if (talkIds.length() >= 3)
                        playlist.setTalkIds(talkIds.substring(0, talkIds.length() - 2));

                    playlists.add(playlist);
                }

                // One transaction per page. If replacePlaylist throws, endTransaction runs without
                // setTransactionSuccessful, so the uncommitted writes are rolled back and the
                // exception reaches the catch below.
                db.beginTransaction();
                try {
                    for (Playlist playlist : playlists) {
                        replacePlaylist(playlist);
                        // Lets other threads use the database by committing the work so far and
                        // starting a new transaction when there is contention, so a yield can make
                        // earlier rows of this page durable even if a later one fails.
                        db.yieldIfContendedSafely();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                // When the first request fails, total is still 0, so the check below stops the
                // loop after that single attempt.
                LOG.d(TAG, "failed to load playlists");
            }

            // Stops once this page's offset plus page size reaches the reported total; otherwise
            // the next offset is fetched.
            if (total <= x + LOAD_INCR)
                break;
        }
    }

    /**
     * Uses Java serialization, so every item in the list must be Serializable or writeObject
     * throws and the method returns null. The bytes are taken before the streams are closed.
     */
    public static byte[] serializePlaylistItemsMeta(List<Playlist.PlaylistItemMeta> playlistItemsMeta) {
        byte[] asBytes;
        ObjectOutput out = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            try {
                out = new ObjectOutputStream(bos);
                out.writeObject(playlistItemsMeta);
                asBytes = bos.toByteArray();
            } finally {
                out.close();
                bos.close();
            }
        } catch (Exception e) {
            // Any failure while writing or closing yields no data
            LOG.w(TAG, "Failed to reconstruct List<Playlist.PlaylistItemMeta>", e);
            return null;
        }
        return asBytes;
    }
}
