/*
 * Stores video preroll timing records in the video_preroll SQLite table and fills misses from the
 * remote API. getVideoPrerollById checks the local table first and, on a miss, calls
 * loadVideoPreroll. That method parses the JSON feed and inserts the result, so the next lookup
 * for that id is served locally. The database, FeedHelper and API key are passed in and shared by
 * every call.
 */
package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.data.delegate.VideoPrerollCursorDelegate;
import com.calrorix.android.core.data.model.VideoPreroll;
import com.calrorix.android.core.utility.Logging;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class VideoPrerollHelper {
	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = VideoPrerollHelper.class.getSimpleName();
	private SQLiteDatabase db;
	private FeedHelper feedHelper;
	private String tedApiKey;

	public VideoPrerollHelper(FeedHelper feedHelper, SQLiteDatabase db, String tedApiKey) {
		this.feedHelper = feedHelper;
		this.db = db;
		this.tedApiKey = tedApiKey;
	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertVideoPreroll(VideoPreroll videoPreroll) {
		ContentValues args = new ContentValues();
		args.put("video_preroll_id", videoPreroll.getId());
		args.put("video_preroll_name", videoPreroll.getName());
		args.put("video_preroll_intro_duration", videoPreroll.getIntroDuration());
		args.put("video_preroll_ad_duration", videoPreroll.getAdDuration());
		args.put("video_preroll_post_ad_duration", videoPreroll.getPostAdDuration());
		return db.insert("video_preroll", null, args);
	}

	/**
	 * Returns true only when at least one row with this id was changed; a missing row gives false
	 * rather than an insert.
	 */
	public boolean updateVideoPreroll(VideoPreroll videoPreroll) {
		ContentValues args = new ContentValues();
		args.put("video_preroll_name", videoPreroll.getName());
		args.put("video_preroll_intro_duration", videoPreroll.getIntroDuration());
		args.put("video_preroll_ad_duration", videoPreroll.getAdDuration());
		args.put("video_preroll_post_ad_duration", videoPreroll.getPostAdDuration());

		String[] whereArgs = new String[]{videoPreroll.getId()+""};	
		String where = "video_preroll_id = ?"; 

		return db.update("video_preroll", args, where, whereArgs) > 0;
	}

	/**
	 * Never returns null from a failed remote load, because loadVideoPreroll always returns an
	 * object.
	 */
	public VideoPreroll getVideoPrerollById(int id) {
		LOG.d(TAG, "getVideoPrerollById: " + id);	
		String[] whereArgs = new String[]{id+""};	
		String where = "video_preroll_id = ? "; 

		VideoPrerollCursorDelegate cursor = new VideoPrerollCursorDelegate(db.rawQuery(
				"SELECT * from video_preroll where " + where,whereArgs));
		VideoPreroll videoPreroll = cursor.getSingle();
		cursor.close();

		if (videoPreroll == null) {
			LOG.d(TAG, "VideoPreroll is null, load remote");
			videoPreroll = loadVideoPreroll(id);
		}
		return videoPreroll;
	}

	/**
	 * Always returns a VideoPreroll. On any error, or when the feed has no video_preroll node, the
	 * object keeps its default field values and nothing is inserted.
	 */
	public VideoPreroll loadVideoPreroll(int id) {
		VideoPreroll videoPreroll = new VideoPreroll();
		try {
			String feedUrl = "/video_prerolls/" + id + ".json?api-key=" + tedApiKey;
			InputStream VideoPrerollStream = feedHelper.getTEDApiInputStream(feedUrl);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode rootNode = mapper.readValue(VideoPrerollStream, JsonNode.class);
			JsonNode VideoPrerollData = rootNode.get("video_preroll");

			LOG.d(TAG, "Start VideoPreroll load");
			if (VideoPrerollData != null) {
				JsonNode errorNode = VideoPrerollData.get("error-message");
				if (errorNode != null) {
					// An error-message node is turned into an exception so it takes the same catch
					// path as a parse failure.
					throw new IOException();
				}

				videoPreroll.setId(VideoPrerollData.get("id").getIntValue());
				videoPreroll.setName(VideoPrerollData.get("name").getTextValue());
				// Durations arrive as JSON text and are parsed as floats; a non-numeric or missing
				// value throws and is caught below, leaving the later fields at their defaults.
				videoPreroll.setIntroDuration(Float.parseFloat(VideoPrerollData.get("intro_duration").getTextValue()));
				videoPreroll.setAdDuration(Float.parseFloat(VideoPrerollData.get("ad_duration").getTextValue()));
				videoPreroll.setPostAdDuration(Float.parseFloat(VideoPrerollData.get("post_ad_duration").getTextValue()));

				insertVideoPreroll(videoPreroll);
			}
			LOG.d(TAG, "loadVideoPreroll: Finished load");
		} catch (Exception ex) {
			LOG.d(TAG, "loadVideoPreroll: No Data in feed");
		}
		return videoPreroll;
	}	
}
