/*
 * Turns a ranked list of trending talk ids from a feed into popularity values. Inside one
 * transaction every talk is reset to 0, then each listed talk gets its position, 1 for the first,
 * so lower nonzero values mean more trending and 0 means unlisted.
 */
package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.utility.Logging;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class TrendingHelper {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TrendingHelper.class.getSimpleName();

    private FeedHelper feedHelper;
    private SQLiteDatabase db;

    public TrendingHelper(FeedHelper feedHelper, SQLiteDatabase db) {
        this.feedHelper = feedHelper;
        this.db = db;
    }

    public boolean updateTalkPopularity(int talkId, int popularity) {
        ContentValues args = new ContentValues();
        args.put("popularity", popularity);
        String[] whereVars = {talkId + ""};
        String where = "talk_id = ?";
        return this.db.update("talk", args, where, whereVars) > 0;
    }

    /**
     * Returns true as soon as the talk table has any row.
     */
    public boolean resetTalkPopularity() {
        ContentValues args = new ContentValues();
        args.put("popularity", 0);
        return this.db.update("talk", args, null, null) > 0;
    }

    public void loadTrending() throws IOException {
        String feedUrl = "https://api.videometrics.example/talks/trending?limit=100";
        InputStream trendingStream = feedHelper.getAuthInputStream(feedUrl, "YOUR_USERNAME", "YOUR_PASSWORD");
        db.beginTransaction();
        ObjectMapper m = new ObjectMapper();
        try {
            // Parsing comes before the reset, so an empty feed, reported as EOFException, ends the
            // transaction unmarked and leaves the old values.
            JsonNode rootNode = m.readValue(trendingStream, JsonNode.class);
            resetTalkPopularity(); //Reset before adding
            if (rootNode != null) {
                // Expects an array under ted_talks whose elements each carry an integer ted_id;
                // ids with no talk row change nothing, since updateTalkPopularity's result is
                // ignored.
                Iterator<JsonNode> trendingIds = rootNode.get("ted_talks").getElements();
                int counter = 1;
                while (trendingIds.hasNext()) {
                    JsonNode idNode = trendingIds.next();
                    int id = idNode.get("ted_id").getIntValue();
                    updateTalkPopularity(id, counter);
                    counter++;
                }
            }
            db.setTransactionSuccessful();
        } catch (EOFException e) {
            LOG.d(TAG, "No Data in feed");
        } finally {
            // Any other exception also leaves the transaction unmarked, rolling back the reset,
            // and the stream is closed either way.
            db.endTransaction();
            trendingStream.close();
        }
    }
}
