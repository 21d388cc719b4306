/*
 * Reads and writes speaker rows and the talk_speaker_rt links between speakers and talks, using an
 * SQLite database handed in by the caller. loadSpeakers fetches a JSON speaker feed through
 * FeedHelper and builds a Speaker for each entry, composing its display name. It checks
 * getSpeakerById for each speaker to sort them into inserts and updates, then applies both lists
 * inside one transaction. The query methods wrap raw cursors in SpeakerCursorDelegate and close
 * each cursor after reading from it. No method opens or closes the shared database handle.
 */
package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.data.delegate.SpeakerCursorDelegate;
import com.calrorix.android.core.data.model.Speaker;
import com.calrorix.android.core.utility.Logging;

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
 * SpeakerHelper provides access to the speaker table on the database.
 */
public class SpeakerHelper {

	static final String TAG = SpeakerHelper.class.getSimpleName();
	private static final Logging LOG = Logging.getInstance();
	/**
	 * feedHelper and tedApiKey are read only by loadSpeakers to reach the remote feed; every other
	 * method works on db alone.
	 */
	private FeedHelper feedHelper;
	private SQLiteDatabase db;
	private String tedApiKey;


	public SpeakerHelper(FeedHelper feedHelper, SQLiteDatabase db, String tedApiKey) {
		this.feedHelper = feedHelper;
		this.db = db;
		this.tedApiKey = tedApiKey;
	}

	/**
	 * speaker_id is written explicitly, so the caller chooses the key. SQLiteDatabase.insert
	 * returns the new row id, or -1 on error instead of throwing.
	 */
	public long insertSpeaker(Speaker speaker) {
		// Create a new map of values, where column names are the keys
		ContentValues args = new ContentValues();
		args.put("speaker_id", speaker.getId());
		args.put("speaker_name", speaker.getName());
		args.put("speaker_first_name", speaker.getFirstName());
		args.put("speaker_last_name", speaker.getLastName());
		args.put("speaker_middle_initial", speaker.getMiddleInitial());
		args.put("speaker_description", speaker.getDescription());
		args.put("speaker_who_they_are", speaker.getWhoTheyAre());
		args.put("speaker_slug", speaker.getSlug());

		// Insert the new row
		long returnId = db.insert("speaker", null, args);

		return returnId;
	}

	/**
	 * Writes the same eight columns as insertSpeaker, through one compiled InsertHelper statement.
	 * If an exception escapes the loop, setTransactionSuccessful is skipped, so endTransaction
	 * rolls back every row bound so far.
	 */
	public void insertBulkSpeaker(List<Speaker> speakers) {
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "speaker");
		db.beginTransaction();
		try {
			// Column indexes are looked up once, before the loop, and reused for each speaker.
			final int speakerIdCol = ih.getColumnIndex("speaker_id");
            final int speakerNameCol = ih.getColumnIndex("speaker_name");
            final int speakerFNameCol = ih.getColumnIndex("speaker_first_name");
            final int speakerLNameCol = ih.getColumnIndex("speaker_last_name");
            final int speakerMNameCol = ih.getColumnIndex("speaker_middle_initial");
            final int speakerDescCol = ih.getColumnIndex("speaker_description");
            final int speakerWTACol = ih.getColumnIndex("speaker_who_they_are");
            final int speakerSlugCol = ih.getColumnIndex("speaker_slug");

            for (Speaker speaker :  speakers) {
				// prepareForInsert clears the bindings left from the previous speaker, so it has
				// to come before the bind calls.
				ih.prepareForInsert();
				ih.bind(speakerIdCol, speaker.getId());
				ih.bind(speakerNameCol, speaker.getName());
				ih.bind(speakerFNameCol, speaker.getFirstName());
				ih.bind(speakerLNameCol, speaker.getLastName());
				ih.bind(speakerMNameCol, speaker.getMiddleInitial());
				ih.bind(speakerDescCol, speaker.getDescription());
				ih.bind(speakerWTACol, speaker.getWhoTheyAre());
				ih.bind(speakerSlugCol, speaker.getSlug());
				ih.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			// Both calls run even when the loop throws, so the transaction is always ended and the
			// statement always released.
			db.endTransaction();
			ih.close();
		}
	}

	/**
	 * Updates Speaker
	 *
	 * @param speaker
	 * @return whether the update was successful
	 */
	public boolean updateSpeaker(Speaker speaker) {
		// speaker_id is left out of the values and used only in the WHERE clause, so an update
		// never changes a row's key. The method returns false when no stored row has that id.
		ContentValues args = new ContentValues();
		args.put("speaker_name", speaker.getName());
		args.put("speaker_first_name", speaker.getFirstName());
		args.put("speaker_last_name", speaker.getLastName());
		args.put("speaker_middle_initial", speaker.getMiddleInitial());
		args.put("speaker_description", speaker.getDescription());
		args.put("speaker_who_they_are", speaker.getWhoTheyAre());
		args.put("speaker_slug", speaker.getSlug());

		String[] whereVars = new String[]{speaker.getId() + ""};
		String where = "speaker_id = ?";

		return db.update("speaker", args, where, whereVars) > 0;
	}

	/**
	 * Returns Speaker with matching id
	 *
	 * @param speakerId
	 * @return Speaker with matching id or null
	 */
	public Speaker getSpeakerById(long speakerId) {
		// The id is passed as a bound string argument. loadSpeakers treats a null result here as
		// meaning the speaker is not stored yet.
		String[] whereVars = new String[]{speakerId + ""};
		String where = "speaker_id = ?";

		SpeakerCursorDelegate cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker where " + where, whereVars));
		Speaker speaker = cursor.getSingle();
		cursor.close();

		return speaker;
	}

	/**
	 * Returns all Speakers
	 *
	 * @return all Speakers
	 */
	public List<Speaker> getSpeakers() {
		// Read in pages of 400 rows (LIMIT offset, count)
		SpeakerCursorDelegate cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 0, 400", null));
		// The fifth page has no row limit, so every row from offset 1600 on is returned. With no
		// ORDER BY, the pages depend on SQLite scanning the table in the same order each time.
		List<Speaker> speakers = cursor.getObjectList();
		cursor.close();
		cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 400, 400", null));
		// Example: with 1,000 rows, the five pages return 400, 400, 200, 0 and 0 rows, and addAll
		// appends each page in turn to the list from the first page.
		speakers.addAll(cursor.getObjectList());
		cursor.close();
		cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 800, 400", null));
		speakers.addAll(cursor.getObjectList());
		cursor.close();
		cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 1200, 400", null));
		speakers.addAll(cursor.getObjectList());
		cursor.close();
		cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker LIMIT 1600, -1", null));
		speakers.addAll(cursor.getObjectList());
		cursor.close();
		return speakers;
	}

	/**
	 * Returns Speakers with matching talk id
	 *
	 * @param talkId
	 * @return Speakers with matching talk id
	 */
	public List<Speaker> getSpeakersByTalkId(long talkId) {
		String[] whereVars = new String[]{talkId + ""};
		// SELECT * over the join means each row also carries the talk_speaker_rt columns. A
		// speaker linked twice to the same talk comes back twice.
		String where = " WHERE ST.speaker_id = TSRT.speaker_id AND TSRT.talk_id = ? ORDER BY speaker_last_name";

		SpeakerCursorDelegate cursor = new SpeakerCursorDelegate(db.rawQuery("SELECT * from speaker ST, talk_speaker_rt TSRT " + where, whereVars));
		List<Speaker> speakers = cursor.getObjectList();
		cursor.close();

		return speakers;
	}

	/**
	 * The inner join leaves out speakers with no talk links. COUNT(*) per speaker_id counts that
	 * speaker's link rows; for example, a speaker linked to talks 5 and 9 gets a count of 2. Rows
	 * are sorted by last name.
	 */
	public List<Speaker> getSpeakersWithCount() {
		String query = "SELECT RT.speaker_name, RT.speaker_id, RT.speaker_first_name, RT.speaker_last_name, " +
				" RT.speaker_middle_initial, " + " RT.speaker_description, " + " RT.speaker_who_they_are, " + " RT.speaker_slug, " +
				"COUNT(*) AS count " +
				" FROM speaker RT, talk_speaker_rt TSRT " +
				" WHERE TSRT.speaker_id = RT.speaker_id GROUP BY RT.speaker_id ORDER BY " +
				"RT.speaker_last_name";

		SpeakerCursorDelegate cursor = new SpeakerCursorDelegate(db.rawQuery(query, null));
		List<Speaker> speakers = cursor.getObjectList();
		cursor.close();

		return speakers;
	}

	/**
	 * Inserts relationship between speaker and talk
	 *
	 * @param speakerId
	 * @param talkId
	 * @return true if relationship was inserted
	 */
	public boolean setSpeakerTalkRelationship(long speakerId, long talkId) {
		ContentValues args = new ContentValues();
		args.put("talk_id", talkId);
		args.put("speaker_id", speakerId);

		LOG.d(TAG, "talkId: " + talkId + " speakerId: " + speakerId);

		// insert gives -1 on failure, so true means a positive row id came back.
		return db.insert("talk_speaker_rt", null, args) > 0;
	}


	/**
	 * Deletes every speaker link for the talk. It returns false when the talk had no links, which
	 * is not treated as an error.
	 */
	public boolean removeRelationships(long talkId) {
		String[] whereVars = new String[]{talkId + ""};
		String where = "talk_id= ?";
		return db.delete("talk_speaker_rt", where, whereVars) > 0;

	}

	public void loadSpeakers(String lastLoadedDate) throws IOException {
		// %3E is the URL-encoded '>' sign, so the filter asks for speakers updated after
		// lastLoadedDate. The request caps the reply at 3000 speakers.
		String url = "/speakers.json?limit=3000&api-key=" + tedApiKey + "&filter=updated_at:%3E"
				+ URLEncoder.encode(lastLoadedDate, "UTF-8");
		InputStream stream = feedHelper.getTEDApiInputStream(url);

		ObjectMapper m = new ObjectMapper();
		try {
			JsonNode parentNode = m.readValue(stream, JsonNode.class);
			JsonNode speakersNode = parentNode.get("speakers");
			LOG.d(TAG, "Start Speaker load");
			// A reply with no speakers node is treated as nothing to load.
			if (speakersNode != null) {
				JsonNode error = speakersNode.get("error-message");

				// An error-message under speakers aborts the load with an IOException before any
				// row is written.
				if (error != null) {
					throw new IOException();
				}
				Iterator<JsonNode> speakers = speakersNode.getElements();
				List<Speaker> speakersInsert = new ArrayList<Speaker>();
				List<Speaker> speakersUpdate = new ArrayList<Speaker>();

				while (speakers.hasNext()) {
					Speaker speaker = new Speaker();

					JsonNode data = speakers.next();
					JsonNode speakerData = data.get("speaker");
					speaker.setId(speakerData.get("id").getLongValue());
					speaker.setDescription(speakerData.get("description").getTextValue());
					speaker.setSlug(speakerData.get("slug").getTextValue());
					speaker.setFirstName(speakerData.get("firstname").getTextValue());
					speaker.setMiddleInitial(speakerData.get("middleinitial").getTextValue());
					speaker.setLastName(speakerData.get("lastname").getTextValue());
					speaker.setWhoTheyAre(speakerData.get("whotheyare").getTextValue());
					speaker.setWhyListen(speakerData.get("whylisten").getTextValue());

					// Joins the non-empty name parts with single spaces. Example: first "Ana",
					// middle "B", last "Cruz" gives "Ana B Cruz". A null first name with middle
					// "B" gives "B Cruz", and empty first and middle names give just "Cruz".
					String name = speaker.getFirstName();
					if (speaker.getMiddleInitial()!=null && speaker.getMiddleInitial().length()>0) {
						if (name!=null && name.length()!=0) {
							name += " " + speaker.getMiddleInitial();
						} else {
							name = speaker.getMiddleInitial();
						}
					}
					if (name!=null && name.length()!=0) {
						name += " " + speaker.getLastName();
					} else {
						name = speaker.getLastName();
					}

					speaker.setName(name);

					// The lookup for each speaker runs before the transaction begins, one query
					// per feed entry.
					if (getSpeakerById(speaker.getId()) == null) {
						speakersInsert.add(speaker);
					} else {
						speakersUpdate.add(speaker);
					}
				}
				// Inserts and updates share one transaction, so a failure partway through rolls
				// back the uncommitted part of the batch.
				db.beginTransaction();
				try {
					for (Speaker spkr : speakersInsert) {
						insertSpeaker(spkr);
					}

					for (Speaker spkr : speakersUpdate) {
						updateSpeaker(spkr);
						// yieldIfContendedSafely may commit and reopen the transaction to let
						// other threads reach the database. After such a yield, a later failure
						// rolls back only the work done since it.
						db.yieldIfContendedSafely();
					}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			LOG.d(TAG, "Finished load");
		} catch (EOFException e) {
			LOG.d(TAG, "No Data in feed");
		}
	}
}
