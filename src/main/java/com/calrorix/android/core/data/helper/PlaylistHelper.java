/*
 * Keeps a local SQLite playlist table in step with a paged remote JSON feed and answers lookups on
 * it. loadPlaylists fetches pages through the feed helper, parses each playlist and its item list
 * into Playlist objects, and writes them with replacePlaylist inside a transaction; init runs that
 * load only when the table is empty. Item metadata is stored as a Java-serialized byte array, and
 * talk ids as a comma-separated string that getTalksByPlaylistName hands to the talk helper. All
 * reads and writes go through the one database handle passed to the constructor.
 */
package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrorix.android.core.data.delegate.PlaylistCursorDelegate;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.service.DataUpdaterService;
import com.calrorix.android.core.utility.Logging;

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
	private final static String TAG = PlaylistHelper.class.getSimpleName();
	private final static Logging LOG = Logging.getInstance();

	private FeedHelper feedHelper;
	private String tedApiKey;
	private SQLiteDatabase db;
	private TalkHelper talkHelper;
	private Context context;
	private DataUpdaterService dataUpdaterService;
	private DbCoreHelper dbCoreHelper;
	
	/**
	 * Page size for the remote feed: each request asks for this many playlists and the offset
	 * grows by it, so the 3000 offset cap in loadPlaylists allows at most 60 requests.
	 */
	private final static int LOAD_INCR = 50;

	public PlaylistHelper(FeedHelper feedHelper, String tedApiKey, SQLiteDatabase db, TalkHelper talkHelper, Context context, DataUpdaterService dataUpdaterService, DbCoreHelper dbCoreHelper) {
		this.feedHelper = feedHelper;
		this.tedApiKey = tedApiKey;
		this.db = db;
		this.talkHelper = talkHelper;
		this.context = context;
		this.dataUpdaterService = dataUpdaterService;
		this.dbCoreHelper = dbCoreHelper;
	}

	/**
	 * Writes every playlist column with SQLite REPLACE, so a row clashing on a unique or primary
	 * key is deleted and reinserted instead of failing; returns the new row id, or -1 on error.
	 * Guest curation is put as a Boolean, which SQLite stores as 1 or 0, the values
	 * getGuestPlaylists and getPlaylistCount compare against.
	 */
	public long replacePlaylist(Playlist playlist) {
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
		// If serialization fails the helper returns null and the column is written as null.
		args.put("playlist_items_meta", serializePlaylistItemsMeta(playlist.getPlaylistItemsMeta()));
		
		return db.replace("playlist", null, args);
	}

	/**
	 * Same columns as replacePlaylist but a plain insert, so a clashing key makes it return -1
	 * rather than replace the row.
	 */
	public long insertPlaylist(Playlist playlist) {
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
	 * Matches on playlist_id and leaves that column untouched; returns true only when at least one
	 * row changed, so an unknown id gives false and inserts nothing.
	 */
	public boolean updatePlaylist(Playlist playlist) {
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
		String where = "playlist_id = ?";
		String[] whereVars = new String[] { playlist.getId() + "" };

		return db.update("playlist", args, where, whereVars) <= 0 ? false : true;
	}

	/**
	 * Ordered by the stored created-date value; init treats an empty result as the signal to load
	 * from the feed.
	 */
	public List<Playlist> getPlaylists() {
		PlaylistCursorDelegate delegate = new PlaylistCursorDelegate(
				db.rawQuery("SELECT * from playlist ORDER BY playlist_created_date", null));
		List<Playlist> playlists = delegate.getObjectList();
		delegate.close();

		return playlists;
	}

	/**
	 * The flag is bound as a string, so 1 selects guest-curated rows and 0 the others, matching
	 * the 1 or 0 stored from the Boolean.
	 */
	public List<Playlist> getGuestPlaylists(int guestCurated) {
		String where = "playlist_guest_curated = ?";
		String[] whereVars = new String[] { guestCurated + "" };
		PlaylistCursorDelegate delegate = new PlaylistCursorDelegate(
				db.rawQuery("SELECT * from playlist where " + where + " ORDER BY playlist_created_date", whereVars));
		List<Playlist> playlists = delegate.getObjectList();
		delegate.close();

		return playlists;
	}
	
	/**
	 * Type 1 counts guest-curated rows, type 0 the others, and any other value the whole table; an
	 * exception is logged and 0 returned, so 0 can also mean the query failed.
	 */
	public int getPlaylistCount(int type) {
		int retval = 0;
		
		try {
			if(type == 0 || type == 1) {
				String where = "playlist_guest_curated = ?";
				String[] whereVars = new String[] { type + "" };
				Cursor playlistCursor = db.rawQuery("SELECT COUNT(*) AS playlist_count from playlist where " + where, whereVars);
				
				// COUNT(*) always yields exactly one row, so moving to it is enough before reading
				// the aliased column.
				playlistCursor.moveToFirst();
				int columnIndex = playlistCursor.getColumnIndex("playlist_count");
				retval = playlistCursor.getInt(columnIndex);
				playlistCursor.close();			
			} else {
				Cursor playlistCursor = db.rawQuery("SELECT COUNT(*) AS playlist_count from playlist", null);
				
				playlistCursor.moveToFirst();
				int columnIndex = playlistCursor.getColumnIndex("playlist_count");
				retval = playlistCursor.getInt(columnIndex);
				playlistCursor.close();			
			}
			
			
		} catch(Exception playlistEx) {
			LOG.d(TAG, "Failed to get playlist counts");
		}
		
		return retval;
	}

	public Playlist getPlaylistById(long playlistId) {
		String where = "playlist_id = ?";
		String[] whereVars = new String[] { playlistId + "" };
		PlaylistCursorDelegate delegate = new PlaylistCursorDelegate(
				db.rawQuery("SELECT * from playlist where " + where, whereVars));
		Playlist playlist = delegate.getSingle();
		delegate.close();

		return playlist;
	}
	
	/**
	 * Before querying it creates the database if needed and runs the data updater, so a slug
	 * lookup can set off an update pass; an IOException from either step is logged and rethrown to
	 * the caller.
	 */
	public Playlist getPlaylistBySlug(String playlistSlug) throws IOException {
		Playlist playlist = null;
		
		try {
			dbCoreHelper.createDataBase();
			dataUpdaterService.runUpdater(context, false, false, true);
			
			String where = "playlist_slug = ?";
			String[] whereVars = new String[] { playlistSlug + "" };
			PlaylistCursorDelegate delegate = new PlaylistCursorDelegate(
					db.rawQuery("SELECT * from playlist where " + where, whereVars));
			playlist = delegate.getSingle();
			delegate.close();
			
		} catch(IOException ioEx) {
			Log.e(TAG, "Failed to create database", ioEx);
			throw ioEx;
		}
		
		
		
		return playlist;
	}

	/**
	 * LIKE makes the match ignore ASCII case and treats any % or _ in the name as a wildcard; only
	 * one playlist comes back even if several rows fit.
	 */
	public Playlist getPlaylistByName(String playlistName) {
		String where = "playlist_title LIKE ?";
		String[] whereVars = new String[] { playlistName };
		PlaylistCursorDelegate delegate = new PlaylistCursorDelegate(
				db.rawQuery("SELECT * from playlist where " + where, whereVars));
		Playlist playlist = delegate.getSingle();
		delegate.close();

		return playlist;
	}

	/**
	 * Returns null, not an empty list, when no playlist matches; otherwise the stored
	 * comma-separated id string goes to the talk helper.
	 */
	public List<Talk> getTalksByPlaylistName(String playlistName) {
		List<Talk> talks = null;
		Playlist playlist = getPlaylistByName(playlistName);
		if (playlist != null) {
			talks = talkHelper.getTalksByIdList(playlist.getTalkIds());
		}

		return talks;
	}

	/**
	 * Loads only into an empty table, using an early fixed timestamp so the updated-after filter
	 * admits every playlist; a failure is logged and swallowed, and pages committed before it
	 * stay.
	 */
	public void init() {
		List<Playlist> playlists = getPlaylists();

		if (playlists.size() == 0) {
			LOG.d(TAG, "Load Playlists");

			try {
				loadPlaylists("1990-01-01 13:30:20");
			} catch (Exception e) {
				LOG.d(TAG, "Failed to load Playlists");
			}
		}
	}

	/****************************************************************************
	 * Create playlist items
	 ****************************************************************************/

	public void loadPlaylists(String timestamp) throws IOException {
		// Requests pages of LOAD_INCR playlists updated after the timestamp, parsing each page and
		// committing it in its own transaction; the offset runs from 0 in steps of 50 up to at
		// most 2950. A parse or write error on a page is wrapped in an IOException and ends the
		// load, with earlier pages already committed.
		JsonNode topJsonNode = null;
		InputStream ratingInputStream = null;
		// Not cleared between pages, so each page's transaction rewrites every playlist parsed so
		// far, not just the newest page.
		ArrayList<Playlist> playlists = new ArrayList<Playlist>();

		int total = 0;
		for (int x = 0; x < 3000; x += LOAD_INCR) {
			// The filter value follows %3E, the percent-encoded greater-than sign, so only
			// playlists updated after the encoded timestamp are returned.
			String feedUrl = "/playlists.json?fields=playlist_items,suggestions,attribution_data,duration_in_seconds,image,guest_curated,original_image&limit="
					+ LOAD_INCR + "&offset=" + x + "&api-key=" + tedApiKey + "&image_size=424x424&filter=updated_at:%3E"
					+ URLEncoder.encode(timestamp, "UTF-8");

			ratingInputStream = feedHelper.getTEDApiInputStream(feedUrl);

			ObjectMapper mapper = new ObjectMapper();
			try {
				topJsonNode = mapper.readValue(ratingInputStream, JsonNode.class);
				// The reported total drives the stop test after the page is stored.
				total = topJsonNode.get("counts").get("total").getIntValue();

				Iterator<JsonNode> playlistNodes = topJsonNode.get("playlists").getElements();
				while (playlistNodes.hasNext()) {
					Playlist playlist = new Playlist();
					JsonNode n = playlistNodes.next();
					JsonNode innerNode = n.get("playlist");
					playlist.setId(innerNode.get("id").getLongValue());
					playlist.setName(innerNode.get("title").getTextValue());
					LOG.d(TAG, "Load Playlist: " + playlist.getName());
					playlist.setDescription(innerNode.get("description").getTextValue());
					playlist.setSlug(innerNode.get("slug").getTextValue());
					playlist.setCreatedDate(innerNode.get("created_at").getTextValue());
					playlist.setUpdatedDate(innerNode.get("updated_at").getTextValue());			
					playlist.setDuration(innerNode.get("duration").getIntValue());
					playlist.setGuestCurated(innerNode.get("guest_curated").getBooleanValue());
					playlist.setImage(innerNode.get("original_image").getTextValue());

					// If the attribution node or one of its fields is missing, get returns null
					// and the next call throws, failing the whole page.
					innerNode = n.get("playlist").get("attribution");
					playlist.setAttributionName(innerNode.get("name").getTextValue());
					playlist.setAttributionImage(innerNode.get("image").getTextValue());
					playlist.setAttributionUrl(innerNode.get("url").getTextValue());

					Iterator<JsonNode> playlistItemNodes = n.get("playlist").get("playlist_items").getElements();
					StringBuilder sbTalkIds = new StringBuilder();
					int cnt = 0;
					while (playlistItemNodes.hasNext()) {
						Playlist.PlaylistItemMeta item = new Playlist.PlaylistItemMeta();
						// n is reused for each item node; the playlist node is not read again
						// after this loop.
						n = playlistItemNodes.next();
						innerNode = n.get("playlist_item");
						item.setPlaylistId(innerNode.get("playlist_id").getLongValue());
						item.setTalkId(innerNode.get("talk_id").getLongValue());
						item.setComment(innerNode.get("description").getTextValue());
						item.setSequence(innerNode.get("sequence").getIntValue());
						playlist.addPlaylistItemMeta(item);
						// Each id is followed by a comma and space: ids 5 and 9 build "5, 9, ",
						// and the last two characters are trimmed below to give "5, 9".
						sbTalkIds.append(item.getTalkId()).append(", ");
						cnt++;
					}
					
					playlist.setCount(cnt);

					// One appended item gives a length of at least 3 (a one-digit id plus ", "),
					// so only playlists with no items skip this and keep the Playlist default for
					// talk ids.
					if (sbTalkIds.length() >= 3) {
						playlist.setTalkIds(sbTalkIds.substring(0, sbTalkIds.length() - 2));
					}

					playlists.add(playlist);
				}

				db.beginTransaction();
				try {

					for (Playlist playlist : playlists) {

						replacePlaylist(playlist);

						// Lets other threads reach the database between rows during a long write.
						db.yieldIfContendedSafely();
					}

					db.setTransactionSuccessful();

				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				LOG.d(TAG, "failed to load playlists");
				throw new IOException("failed to load playlists", e);
			}

			// Stops once this page reaches the reported total: with a total of 120, pages start at
			// 0, 50 and 100, and 120 <= 150 ends the loop.
			if (total <= x + LOAD_INCR)
				break;
		}
	}

	/**
	 * Java-serializes the whole list, so every element must be Serializable; returns null when
	 * writing fails, and also discards the bytes if closing the streams fails.
	 */
	public byte[] serializePlaylistItemsMeta(List<Playlist.PlaylistItemMeta> metaList) {
		byte[] bb = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		try {
			out = new ObjectOutputStream(bos);
			out.writeObject(metaList);
			bb = bos.toByteArray();
		} catch (Exception exMettaObj) {
			LOG.w(TAG, "Failed to reconstruct List<Playlist.PlaylistItemMeta>", exMettaObj);
		} finally {
			try {
				out.close();
				bos.close();
			} catch (Exception exObj) {
				bb = null;
				LOG.w(TAG, "Failed to reconstruct List<Playlist.PlaylistItemMeta>", exObj);
			}
		}

		return bb;
	}
	
	/**
	 * Returns the position, matched by id, of the active talk in the order the talk helper gives
	 * for the playlist; returns 0 when either argument is null or the talk is absent, which a
	 * caller cannot tell apart from a match at the first position.
	 */
	public int getActiveTalkIndex(Playlist playlist, Talk activeTalk) {
		int selectedIndex = 0;
		if (activeTalk != null && playlist != null) {
			List<Talk> playlistTalks = talkHelper.getTalksByPlaylist(playlist);
			for (int x = 0, cnt = playlistTalks.size(); x < cnt; x++) {
				Talk t = playlistTalks.get(x);
				if (t.getId() == activeTalk.getId()) {
					selectedIndex = x;
					break;
				}
			}
		}
		
		return selectedIndex;
	}
}
