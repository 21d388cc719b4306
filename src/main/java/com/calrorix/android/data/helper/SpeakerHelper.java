/*
 * Loads speakers from the TED API speakers feed into the local speaker table and reads them back
 * singly, by talk through talk_speaker_rt, or with per-speaker talk counts. loadSpeakers parses
 * the feed into Speaker objects and composes a display name for each. It then sorts them into new
 * and existing by probing getSpeakerById and writes them through insertSpeaker and updateSpeaker
 * inside one transaction. Every method obtains the shared SQLiteDatabase from TedContainer, so
 * writes made inside another method's transaction join it. insertBulkSpeaker is a separate batch
 * insert path built on a precompiled InsertHelper.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.model.Speaker;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.delegate.SpeakerCursorDelegate;
import com.calrorix.android.di.TedContainer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Handles transactions between the sqlite db and the speaker feed.
 */
public class SpeakerHelper {

    /**
     * Resolved once at class initialisation, so TedContainer must already be able to provide the
     * feed helper and configuration at that point.
     */
    private static final Logging LOG = Logging.getInstance();
    static final String TAG = SpeakerHelper.class.getSimpleName();
    private static final FeedHelper feedHelper = TedContainer.getInstance().getFeedHelper();
    private static final Configuration config = TedContainer.getInstance().getConfiguration();


    /**
     * Writes the eight speaker columns, including the composed name; returns the new row id or -1
     * when SQLite rejects the row.
     */
    public static long insertSpeaker(Speaker speaker) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("speaker_id", speaker.getId());
        args.put("speaker_name", speaker.getName());
        args.put("speaker_first_name", speaker.getFirstName());
        args.put("speaker_last_name", speaker.getLastName());
        args.put("speaker_middle_initial", speaker.getMiddleInitial());
        args.put("speaker_description", speaker.getDescription());
        args.put("speaker_who_they_are", speaker.getWhoTheyAre());
        args.put("speaker_slug", speaker.getSlug());

        return db.insert("speaker", null, args);
    }

    /**
     * Column indexes are looked up once; then each speaker is bound into the reused InsertHelper
     * and executed. All rows share one transaction that commits only if every insert completes.
     * The finally block always ends the transaction and closes the helper, and an empty list
     * commits an empty transaction.
     */
    public static void insertBulkSpeaker(List<Speaker> speakers) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "speaker");
        db.beginTransaction();
        try {
            int speakerId = ih.getColumnIndex("speaker_id");
            int speakerName = ih.getColumnIndex("speaker_name");
            int speakerFName = ih.getColumnIndex("speaker_first_name");
            int speakerLName = ih.getColumnIndex("speaker_last_name");
            int speakerMName = ih.getColumnIndex("speaker_middle_initial");
            int speakerDesc = ih.getColumnIndex("speaker_description");
            int speakerWTA = ih.getColumnIndex("speaker_who_they_are");
            int speakerSlug = ih.getColumnIndex("speaker_slug");

            for (Speaker speaker : speakers) {
                ih.prepareForInsert();
                ih.bind(speakerId, speaker.getId());
                ih.bind(speakerName, speaker.getName());
                ih.bind(speakerFName, speaker.getFirstName());
                ih.bind(speakerLName, speaker.getLastName());
                ih.bind(speakerMName, speaker.getMiddleInitial());
                ih.bind(speakerDesc, speaker.getDescription());
                ih.bind(speakerWTA, speaker.getWhoTheyAre());
                ih.bind(speakerSlug, speaker.getSlug());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Matches by id and rewrites every other column; returns false when no stored row has that id.
     */
    public static boolean updateSpeaker(Speaker speaker) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("speaker_name", speaker.getName());
        args.put("speaker_first_name", speaker.getFirstName());
        args.put("speaker_last_name", speaker.getLastName());
        args.put("speaker_middle_initial", speaker.getMiddleInitial());
        args.put("speaker_description", speaker.getDescription());
        args.put("speaker_who_they_are", speaker.getWhoTheyAre());
        args.put("speaker_slug", speaker.getSlug());

        String whereVars[] = {"" + speaker.getId()};
        final String where = "speaker_id = ?";
        return db.update("speaker", args, where, whereVars) > 0;
    }

    /**
     * Null means no row; loadSpeakers relies on that to choose between insert and update.
     */
    public static Speaker getSpeakerById(long speakerId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String whereVars[] = {"" + speakerId};
        final String where = "speaker_id = ?";
        SpeakerCursorDelegate cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker where " + where, whereVars));
        Speaker speaker = cursor.getSingle();
        cursor.close();
        return speaker;
    }

    /**
     * Returns at most 2000 rows, read as five fixed pages of 400 at offsets 0, 400, 800, 1200 and
     * 1600, with each later page appended to the first page's list.
     */
    public static List<Speaker> getSpeakers() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Read in pages of 400 rows (LIMIT offset, count)
        SpeakerCursorDelegate cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 0, 400", null));
        List<Speaker> speakers = cursor.getObjectList();
        cursor.close();

        SpeakerCursorDelegate cursor1 = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 400, 400", null));
        speakers.addAll(cursor1.getObjectList());
        cursor1.close();

        SpeakerCursorDelegate cursor2 = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 800, 400", null));
        speakers.addAll(cursor2.getObjectList());
        cursor2.close();

        SpeakerCursorDelegate cursor3 = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 1200, 400", null));
        speakers.addAll(cursor3.getObjectList());
        cursor3.close();

        SpeakerCursorDelegate cursor4 = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 1600, 400", null));
        speakers.addAll(cursor4.getObjectList());
        cursor4.close();

        return speakers;
    }

    /**
     * Joins through talk_speaker_rt, giving one row per link, so a speaker linked twice to the
     * same talk appears twice; results are sorted by last name.
     */
    public static List<Speaker> getSpeakersByTalkId(long talkId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String whereVars[] = {"" + talkId};
        final String where = " WHERE ST.speaker_id = TSRT.speaker_id AND TSRT.talk_id = ? " +
                "ORDER BY speaker_last_name";
        SpeakerCursorDelegate cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker ST, talk_speaker_rt TSRT " + where, whereVars));
        List<Speaker> speakers = cursor.getObjectList();
        cursor.close();
        return speakers;
    }

    /**
     * Counts link rows per speaker, so speakers without a talk are absent. Example: a speaker
     * linked to talks 4 and 9 comes back with count 2.
     */
    public static List<Speaker> getSpeakersWithCount() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String query = "SELECT RT.speaker_name" +
                ", RT.speaker_id" +
                ", RT.speaker_first_name" +
                ", RT.speaker_last_name" +
                ",  RT.speaker_middle_initial" +
                ",  RT.speaker_description" +
                ",  RT.speaker_who_they_are" +
                ",  RT.speaker_slug" +
                ", COUNT(*) AS count" +
                "  FROM speaker RT, talk_speaker_rt TSRT "
                + " WHERE TSRT.speaker_id = RT.speaker_id"
                + " GROUP BY RT.speaker_id"
                + " ORDER BY RT.speaker_last_name";
        SpeakerCursorDelegate cursor = new SpeakerCursorDelegate(db.rawQuery(query, null));
        List<Speaker> speakers = cursor.getObjectList();
        cursor.close();
        return speakers;
    }

    /**
     * Inserts a single link without checking for an existing one; returns false when SQLite
     * rejects the row.
     */
    public static boolean setSpeakerTalkRelationship(long speakerId, long talkId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("talk_id", talkId);
        args.put("speaker_id", speakerId);

        LOG.d(TAG, "talkId: " + talkId + " speakerId: " + speakerId);

        return db.insert("talk_speaker_rt", null, args) > 0;
    }

    /**
     * Returns false when the talk had no links to delete.
     */
    public static boolean removeRelationships(long talkId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String whereVars[] = {"" + talkId};

        return db.delete("talk_speaker_rt", "talk_id= ?", whereVars) > 0;
    }

    /**
     * Requests up to 2000 speakers whose updated_at is later than the URL-encoded lastUpdatedTime.
     * Parsing completes before any write, so a malformed entry throws and leaves the table
     * unchanged.
     */
    public static void loadSpeakers(String lastUpdatedTime) throws IOException {
        final SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String feedUrl = "/v1/speakers.json?limit=2000&api-key=" + config.getTedApiKey() + "&filter=updated_at:%3E" + URLEncoder.encode(lastUpdatedTime, "UTF-8");

        InputStream talksStream = feedHelper.getTEDApiInputStream(feedUrl);
        ObjectMapper mapper = new ObjectMapper();

        try {
            JsonNode rootNode = mapper.readValue(talksStream, JsonNode.class);
            JsonNode speakersNode = rootNode.get("speakers");

            LOG.d(TAG, "Start Speaker load");

            if (speakersNode != null) {
                // The feed reports errors under the speakers key; a plain IOException with no
                // message is thrown so the caller sees the load as failed.
                JsonNode errorMsg = speakersNode.get("error-message");
                if (errorMsg != null) {
                    throw new IOException();
                }

                Iterator<JsonNode> speakerIt = speakersNode.getElements();
                List<Speaker> speakerInsert = new ArrayList<Speaker>();
                List<Speaker> speakerUpdate = new ArrayList<Speaker>();

                while (speakerIt.hasNext()) {
                    Speaker speaker = new Speaker();

                    JsonNode speakerChildNode = speakerIt.next();
                    JsonNode speakerNode = speakerChildNode.get("speaker");

                    speaker.setId(speakerNode.get("id").getLongValue());
                    speaker.setDescription(speakerNode.get("description").getTextValue());
                    speaker.setSlug(speakerNode.get("slug").getTextValue());
                    speaker.setFirstName(speakerNode.get("firstname").getTextValue());
                    speaker.setMiddleInitial(speakerNode.get("middleinitial").getTextValue());
                    speaker.setLastName(speakerNode.get("lastname").getTextValue());
                    speaker.setWhoTheyAre(speakerNode.get("whotheyare").getTextValue());
                    speaker.setWhyListen(speakerNode.get("whylisten").getTextValue());

                    // Display name is first, middle and last joined by single spaces, skipping
                    // empty parts before the last name. Example: "Ada", "B", "Lee" gives "Ada B
                    // Lee"; no first name gives "B Lee"; neither gives "Lee".
                    String firstName = speaker.getFirstName();
                    if (speaker.getMiddleInitial() != null && speaker.getMiddleInitial().length() > 0) {
                        if (firstName == null || firstName.length() == 0) {
                            firstName = speaker.getMiddleInitial();
                        } else {
                            firstName = firstName + " " + speaker.getMiddleInitial();
                        }
                    }

                    if (firstName == null || firstName.length() == 0) {
                        firstName = speaker.getLastName();
                    } else {
                        firstName = firstName + " " + speaker.getLastName();
                    }

                    speaker.setName(firstName);

                    // This probe runs before the transaction opens, so each speaker is classified
                    // against the table as it stood before this load.
                    if (getSpeakerById(speaker.getId()) == null) {
                        speakerInsert.add(speaker);
                    } else {
                        speakerUpdate.add(speaker);
                    }
                }
                // Inserts run first, then updates. yieldIfContendedSafely between updates may
                // commit part of the batch when another thread is waiting for the database.
                db.beginTransaction();
                try {
                    for (Speaker speaker : speakerInsert) {
                        insertSpeaker(speaker);
                    }

                    for (Speaker speaker : speakerUpdate) {
                        updateSpeaker(speaker);
                        db.yieldIfContendedSafely();
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            LOG.d(TAG, "Finished load");
        }  catch (EOFException e) {
            LOG.d(TAG, "No Data in feed");
        }
    }
}
