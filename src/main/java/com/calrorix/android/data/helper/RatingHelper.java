/*
 * Keeps the local rating table and its talk_rating_rt link table in step with the TED API rating
 * feeds, and reads them back for display. Every method fetches the one shared SQLiteDatabase from
 * TedContainer, so a helper called inside another method's transaction joins that transaction.
 * loadRatings upserts rating rows by id. loadRatingTalkRelationships or its batched variant then
 * replaces every talk link. insertRatingCounts afterwards derives per-rating link counts and
 * writes them into rating_count, so stored counts reflect whatever links existed when it last ran.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.delegate.RatingCursorDelegate;
import com.calrorix.android.di.TedContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class RatingHelper {

    /**
     * These static fields are resolved once, when the class is initialised, so TedContainer must
     * already be able to supply the feed helper and configuration at that moment.
     */
    private static final Logging LOG = Logging.getInstance();
    static final String TAG = RatingHelper.class.getSimpleName();
    private static final FeedHelper feedHelper = TedContainer.getInstance().getFeedHelper();
    private static final Configuration config = TedContainer.getInstance().getConfiguration();


    /**
     * Writes only id and name, so rating_count is left to the column's default until
     * insertRatingCounts runs; returns the new row id, or -1 when SQLite rejects the insert.
     */
    public static long insertRating(Rating rating) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("rating_id", rating.getId());
        args.put("rating_name", rating.getName());

        return db.insert("rating", null, args);
    }

    /**
     * Matches by id and overwrites both name and count from the given Rating; returns false when
     * no row has that id, which lets callers tell an update from a missing row.
     */
    public static boolean updateRating(Rating rating) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("rating_name", rating.getName());
        args.put("rating_count", rating.getCount());

        String whereVars[] = {"" + rating.getId()};
        final String where = "rating_id = ?";
        return db.update("rating", args, where, whereVars) > 0;
    }

    /**
     * Resets every row's count to 0 and returns false only when the table is empty;
     * insertRatingCounts calls it first so ratings that no longer have links end at zero instead
     * of keeping a stale count.
     */
    public static boolean updateRatingCount() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("rating_count", 0);

        return db.update("rating", args, null, null) > 0;
    }

    /**
     * The id is bound as a string argument because rawQuery only takes string selection args.
     * loadRatings treats a null result as "not stored yet", and the cursor is closed before
     * returning.
     */
    public static Rating getRatingById(long ratingId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String whereVars[] = {"" + ratingId};
        final String where = "rating_id = ?";
        RatingCursorDelegate cursor = new RatingCursorDelegate(db.rawQuery("SELECT * from rating where " + where, whereVars));
        Rating rating = cursor.getSingle();
        cursor.close();
        return rating;
    }

    /**
     * Restricted to the same fixed set of nine rating ids that the link feeds request through
     * ratingwordids, and sorted by name.
     */
    public static List<Rating> getRatings() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        RatingCursorDelegate cursor = new RatingCursorDelegate(db.rawQuery("SELECT * from rating" +
                " WHERE rating_id IN (1,3,7,8,9,10,22,23,24) ORDER BY rating_name", null));
        List<Rating> ratings = cursor.getObjectList();
        cursor.close();
        return ratings;
    }

    /**
     * Does no counting of its own: the counts come from the stored rating_count column, so they
     * are only as fresh as the last insertRatingCounts run.
     */
    public static List<Rating> getRatingsWithCount() {
        return getRatings();
    }

    /**
     * Inner-joins rating, link and talk rows, so a link counts only when its talk row exists, and
     * ratings without any such link are absent from the result. Example: rating 3 linked to talks
     * 10 and 11, both stored, comes back with count 2.
     */
    public static List<Rating> getRatingsWithRealCount() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String query = "SELECT rating_name, RT.rating_id AS rating_id" +
                ", COUNT(*) AS rating_count" +
                " FROM rating RT, talk_rating_rt TRRT, talk TT "
                + " WHERE TRRT.rating_id = RT.rating_id AND TT.talk_id = TRRT.talk_id"
                + " GROUP BY RT.rating_id";
        RatingCursorDelegate cursor = new RatingCursorDelegate(db.rawQuery(query, null));
        List<Rating> ratings = cursor.getObjectList();
        cursor.close();
        return ratings;
    }

    /**
     * The count argument is the feed's per-talk rating value; returns false when SQLite rejects
     * the insert (-1).
     */
    public static boolean setRatingTalkRelationship(long ratingId, long talkId, long count) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("talk_id", talkId);
        args.put("rating_id", ratingId);
        args.put("count", count);

        return db.insert("talk_rating_rt", null, args) > 0;
    }

    /**
     * Returns the number of deleted links as a boolean, so false just means the talk had none.
     */
    public static boolean removeRelationshipsForTalk(long talkId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String whereVars[] = {"" + talkId};

        return db.delete("talk_rating_rt", "talk_id= ?", whereVars) > 0;
    }

    /**
     * Clears every talk link; both load methods call it inside their own transaction so the wipe
     * rolls back with a failed load.
     */
    public static boolean removeAllRelationships() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        return db.delete("talk_rating_rt", null, null) > 0;
    }


    /**
     * Fetches up to 1000 rating words and inserts or updates each by id inside one transaction.
     * transactionStarted makes the finally block end a transaction only when one was begun, since
     * the fetch or parse can throw first and a missing rating_words key never begins one. A
     * missing id or name field throws before setTransactionSuccessful, so the whole batch rolls
     * back.
     */
    public static void loadRatings(String lastUpdatedTime) throws IOException {
        final SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        boolean transactionStarted = false;
        try {
            String feedUrl = "/v1/rating_words.json?limit=1000&api-key=" + config.getTedApiKey();
            InputStream talksStream = feedHelper.getTEDApiInputStream(feedUrl);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode rootNode = mapper.readValue(talksStream, JsonNode.class);
            JsonNode ratingsNode = rootNode.get("rating_words");

            if (ratingsNode != null) {
                Iterator<JsonNode> ratingIt = ratingsNode.getElements();
                db.beginTransaction();
                transactionStarted = true;

                while (ratingIt.hasNext()) {
                    Rating rating = new Rating();

                    JsonNode ratingChildNode = ratingIt.next();
                    JsonNode ratingNode = ratingChildNode.get("rating_word");
                    LOG.d(TAG, "rating: " + ratingNode.get("name").getTextValue());

                    rating.setId(ratingNode.get("id").getLongValue());
                    rating.setName(ratingNode.get("name").getTextValue());

                    // The lookup runs inside the open transaction, so it also sees rows written
                    // earlier in this same loop.
                    if (getRatingById(rating.getId()) == null) {
                        insertRating(rating);
                    } else {
                        updateRating(rating);
                    }
                }
                db.setTransactionSuccessful();
            }
            LOG.d(TAG, "Finished load");
        } finally {
            if (transactionStarted) db.endTransaction();
        }

    }

    /**
     * Replaces all talk links with the feed's rows for the nine rating ids, one insert per row
     * inside a single transaction. The talkid, ratingwordid and rating values arrive as JSON text
     * and are parsed with Long.parseLong; a non-numeric or missing value throws and rolls back
     * both the inserts and the preceding delete.
     */
    public static void loadRatingTalkRelationships() throws IOException {
        final SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String feedUrl = "/v1/ratings.json?api-key=" + config.getTedApiKey() + "&ratingwordids=1,3,7,8,9,10,22,23,24";
        InputStream talksStream = feedHelper.getTEDApiInputStream(feedUrl);
        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readValue(talksStream, JsonNode.class);
        JsonNode ratingsNode = rootNode.get("ratings");

        if (ratingsNode != null) {
            Iterator<JsonNode> ratingTalkIt = ratingsNode.getElements();
            db.beginTransaction();

            try {
                // Runs inside the transaction, so the delete is undone if the inserts below roll
                // back.
                removeAllRelationships();
                while (ratingTalkIt.hasNext()) {
                    JsonNode rateChildNode = ratingTalkIt.next();
                    JsonNode rateNode = rateChildNode;
                    LOG.d(TAG, "rating: " + rateNode.get("name").getTextValue());

                    long talkId = Long.parseLong(rateNode.get("talkid").getTextValue());
                    long ratingId = Long.parseLong(rateNode.get("ratingwordid").getTextValue());
                    long count = Long.parseLong(rateNode.get("rating").getTextValue());

                    setRatingTalkRelationship(ratingId, talkId, count);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        LOG.d(TAG, "Finished load");
    }


    /**
     * Batched form of the link load. Every row is parsed into parallel arrays first, so a parse
     * error throws before the database is touched. Each 400-row batch becomes one INSERT ...
     * SELECT ... UNION SELECT statement, and the delete plus all statements then run in one
     * transaction. Example: 950 feed rows give batches of 400, 400 and 150, so three statements.
     * With no rows, no statement is built and the existing links stay.
     */
    public static void loadRatingTalkRelationshipsMultiInsert() throws IOException {
        final SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String feedUrl = "/v1/ratings.json?api-key=" + config.getTedApiKey() + "&ratingwordids=1,3,7,8,9,10,22,23,24";
        InputStream talksStream = feedHelper.getTEDApiInputStream(feedUrl);
        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readValue(talksStream, JsonNode.class);
        JsonNode ratingsNode = rootNode.get("ratings");

        if (ratingsNode != null) {
            Iterator<JsonNode> ratingTalkIt = ratingsNode.getElements();

            int x = 0;
            final int COLID = 400;
            long[] talkId = new long[COLID];
            long[] ratingId = new long[COLID];
            long[] count = new long[COLID];
            String query = "";
            List<String> queries = new ArrayList<String>();

            while (ratingTalkIt.hasNext()) {
                JsonNode rateNode = ratingTalkIt.next();
                talkId[x] = Long.parseLong(rateNode.get("talkid").getTextValue());
                ratingId[x] = Long.parseLong(rateNode.get("ratingwordid").getTextValue());
                count[x] = Long.parseLong(rateNode.get("rating").getTextValue());

                x++;
                // Flush a full batch into one multi-row insert statement
                if (x == COLID) {
                    x = 0;
                    query = setRatingTalkRelationshipMultiInsert(talkId, ratingId, count);
                    if (query != null && query.length() > 1) {
                        queries.add(query);
                    }

                    // Fresh zeroed arrays keep the previous batch's values out of a later partial
                    // batch, because the statement builder treats a zero talk id as an empty slot.
                    talkId = new long[COLID];
                    ratingId = new long[COLID];
                    count = new long[COLID];
                }
            }

            // Flushes the final partial batch; x is 0 here only when the row count was an exact
            // multiple of 400.
            if (x > 0) {
                query = setRatingTalkRelationshipMultiInsert(talkId, ratingId, count);
                if (query != null && query.length() > 1) {
                    queries.add(query);
                }
            }

            LOG.d(TAG, "queries.size(): " + queries.size());

            if (queries.size() > 0) {
                db.beginTransaction();
                // The delete runs after beginTransaction, so if any statement below throws,
                // endTransaction without success restores the old links.
                removeAllRelationships();
                try {
                    for (String queryPart: queries) {
                        LOG.d(TAG, "Run query: " + queryPart);
                        db.execSQL(queryPart);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        LOG.d(TAG, "Finished load");
    }


    /**
     * Builds one statement from the parallel arrays; slot 0 is always emitted, and each array must
     * hold at least 400 entries. Values are positional with no column list, so they land in the
     * table's column order as talk id, rating id, count. UNION drops exact duplicate rows.
     * Example: talkId {5, 6, 0, ...} gives "INSERT INTO talk_rating_rt SELECT 5, r0, c0 UNION
     * SELECT 6, r1, c1".
     */
    public static String setRatingTalkRelationshipMultiInsert(long[] talkId, long[] ratingId, long[] count) {
        final SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        int MAXROWS = 400;
        StringBuilder query = new StringBuilder();
        query.append("INSERT INTO talk_rating_rt SELECT " + talkId[0] + ", " + ratingId[0] + ", " + count[0] + " ");
        // Unfilled slots keep talk id 0 and are skipped
        for (int x = 1; x < MAXROWS; x++) {
            if (talkId[x] > 0) {
                query.append("UNION SELECT " + talkId[x] + ", " + ratingId[x] + ", " + count[x] + " ");
            }
        }
        return query.toString();
    }

    /**
     * Counts are computed before the transaction opens, then every count is reset and each grouped
     * row is written back through updateRating, which also rewrites the name. When another thread
     * is waiting, yieldIfContendedSafely commits the work so far and opens a new transaction, so
     * the reset and earlier updates can be committed before the loop ends.
     */
    public static void insertRatingCounts() {
        final SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        List<Rating> ratings = getRatingsWithRealCount();
        db.beginTransaction();
        try {
            updateRatingCount();
            for (Rating rating : ratings) {
                updateRating(rating);
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
