/*
 * Caches video preroll timing records in the "video_preroll" table. getVideoPrerollById looks up a
 * stored row by id and, when none exists, calls loadVideoPreroll. That method fetches the record's
 * JSON from the feed API, parses the name and three durations, and inserts the row. Every failure
 * during a network load is swallowed, and callers then receive an unsaved VideoPreroll with
 * default field values instead of null.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.model.VideoPreroll;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.delegate.VideoPrerollCursorDelegate;
import com.calrorix.android.di.TedContainer;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class VideoPrerollHelper {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = VideoPrerollHelper.class.getSimpleName();

    /**
     * Both helpers are taken from the container when the class is first initialised.
     */
    private static final FeedHelper feedHelper = TedContainer.getInstance().getFeedHelper();
    private static final Configuration config = TedContainer.getInstance().getConfiguration();

    /**
     * Inserts a VideoPreroll object into the database.
     * 
     * @param videoPreroll
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public static long insertVideoPreroll(VideoPreroll videoPreroll) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("video_preroll_id", videoPreroll.getId());
        args.put("video_preroll_name", videoPreroll.getName());
        args.put("video_preroll_intro_duration", videoPreroll.getIntroDuration());
        args.put("video_preroll_ad_duration", videoPreroll.getAdDuration());
        args.put("video_preroll_post_ad_duration", videoPreroll.getPostAdDuration());
        return db.insert("video_preroll", null, args);
    }

    /**
     * Updates a VideoPreroll object in the database.
     * 
     * @param videoPreroll
     * @return true if the VideoPreroll was successfully updated, otherwise false
     */
    public static boolean updateVideoPreroll(VideoPreroll videoPreroll) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("video_preroll_name", videoPreroll.getName());
        args.put("video_preroll_intro_duration", videoPreroll.getIntroDuration());
        args.put("video_preroll_ad_duration", videoPreroll.getAdDuration());
        args.put("video_preroll_post_ad_duration", videoPreroll.getPostAdDuration());

        // The id is used only to find the row to update, so an update never changes a record's id.
        String[] whereVars = new String[] {
                videoPreroll.getId() + "" };
        String where = "video_preroll_id = ?";

        // The result is true only when at least one row had that id.
        return db.update("video_preroll", args, where, whereVars) > 0;
    }
    /**
     * Retrieves a stored VideoPreroll record, loading it from the network if
     * it is not stored.
     * 
     * @param videoPrerollId
     * @return the VideoPreroll model
     */
    public static VideoPreroll getVideoPrerollById(int videoPrerollId) {

        LOG.d(TAG, "getVideoPrerollById: " + videoPrerollId);

        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        String[] whereVars = new String[] {
                videoPrerollId + "" };
        String where = "video_preroll_id = ? ";

        VideoPrerollCursorDelegate cursor = new VideoPrerollCursorDelegate(
                db.rawQuery("SELECT * from video_preroll where " + where,
                        whereVars));

        VideoPreroll videoPreroll = cursor.getSingle();

        cursor.close();

        // make a request to load the VideoPreroll if null was returned
        if (videoPreroll == null) {
            LOG.d(TAG, "VideoPreroll is null, load remote");
            // loadVideoPreroll never returns null, so this method always returns an object, though
            // it may have only default values.
            videoPreroll = loadVideoPreroll(videoPrerollId);
        }

        return videoPreroll;
    }

    /**
     * loads VideoPreroll data from the network
     * 
     * @param videoPrerollId
     * @return VideoPreroll Object
     */
    public static VideoPreroll loadVideoPreroll(int videoPrerollId) {
        VideoPreroll videoPreroll = new VideoPreroll();
        try {
            
            String feedUrl = "/v1/video_prerolls/" + videoPrerollId + ".json?api-key=" + config.getTedApiKey();                       
            InputStream VideoPrerollStream = feedHelper.getTEDApiInputStream(feedUrl);
            ObjectMapper m = new ObjectMapper();
            // The record is nested under "video_preroll". When that key is absent, the data is
            // null, nothing is set or inserted, and a blank object is returned.
            JsonNode VideoPrerollData = m.readValue(VideoPrerollStream, JsonNode.class).get("video_preroll");
            
            LOG.d(TAG, "Start VideoPreroll load");

            if (VideoPrerollData != null) {

                JsonNode errorNode = VideoPrerollData.get("error-message");
                // check to see if the feed as returned an error
                if (errorNode != null) {
                    // An "error-message" node inside the record makes the loader throw, so control
                    // jumps to the catch below and the record is neither filled in nor saved.
                    throw new IOException();
                }

                videoPreroll.setId(VideoPrerollData.get("id").getIntValue());
                videoPreroll.setName(VideoPrerollData.get("name").getTextValue());
                // The three durations arrive as JSON text and are parsed to floats; for example,
                // "5.5" becomes 5.5f. A non-numeric or missing value throws, and the catch below
                // handles it.
                videoPreroll.setIntroDuration(Float.parseFloat(VideoPrerollData.get("intro_duration").getTextValue()));
                videoPreroll.setAdDuration(Float.parseFloat(VideoPrerollData.get("ad_duration").getTextValue()));
                videoPreroll.setPostAdDuration(Float.parseFloat(VideoPrerollData.get("post_ad_duration").getTextValue()));
            
                // The row is inserted only after every field has parsed. A failure partway leaves
                // a partly filled, unsaved object.
                insertVideoPreroll(videoPreroll);
            }

            LOG.d(TAG, "loadVideoPreroll: Finished load");

        } catch (Exception e) {
            // Every exception ends here and is logged at debug level without detail. That covers
            // network errors, error responses and parse failures.
            LOG.d(TAG, "loadVideoPreroll: No Data in feed");
        }
        return videoPreroll;
    }


}
