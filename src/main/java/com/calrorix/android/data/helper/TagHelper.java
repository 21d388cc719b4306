/*
 * Static helpers that read and write the tag table and the talk_tag_rt table linking tags to
 * talks, all on the single database taken from the shared container. Each read wraps a raw cursor
 * in a TagCursorDelegate, takes one row or a list, and closes it before returning. Stored
 * tag_count values are only refreshed by insertTagCounts, which recounts links through a LEFT JOIN
 * and writes each tag back inside one transaction. getTags filters on that stored count, so it
 * reflects the last refresh.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrorix.android.core.data.delegate.TagCursorDelegate;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.io.IOException;
import java.util.List;

public class TagHelper {
	static final String TAG = TagHelper.class.getSimpleName();

	private static final Logging LOG = Logging.getInstance();

	/**
	 * Only the name is written, so tag_count takes the column default; returns the new row id, or
	 * -1 on failure.
	 */
	public static long insertTag(Tag tag) {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues initialValues = new ContentValues();

		initialValues.put("tag_name", tag.getName());

		return database.insert("tag", null, initialValues);
	}

	/**
	 * Writes both name and count for the row matching the tag's id; true when at least one row
	 * changed.
	 */
	public static boolean updateTag(Tag tag) {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues values = new ContentValues();

		values.put("tag_name", tag.getName());
		values.put("tag_count", tag.getCount());

		String[] args = { "" + tag.getId() };
		String sql = "tag_id = ?";
		return database.update("tag", values, sql, args) > 0;
	}

	public static Tag getTagById(long id) {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		String[] args = { "" + id };
		String sql = "tag_id = ? ";
		TagCursorDelegate cursorUtils = new TagCursorDelegate(database.rawQuery("SELECT * from tag where " + sql, args));
		Tag tag = cursorUtils.getSingle();

		cursorUtils.close();
		return tag;
	}

	public static List<Tag> getTagsByTalkId(long talkId) {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		String[] selectionArgs = { talkId + "" };
		String query = "SELECT TT.tag_name, TT.tag_id, TT.tag_count FROM tag TT, talk_tag_rt TTRT WHERE TT.tag_id = TTRT.tag_id"
				+ " AND TTRT.talk_id = ? ORDER BY TT.tag_name";
		TagCursorDelegate cursorUtils = new TagCursorDelegate(database.rawQuery(query, selectionArgs));
		List<Tag> tags = cursorUtils.getObjectList();

		cursorUtils.close();
		return tags;
	}

	public static Tag getTagByName(String name) {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		String[] args = { name };
		String sql = "tag_name = ?";
		TagCursorDelegate cursorUtils = new TagCursorDelegate(database.rawQuery("SELECT * from tag where " + sql, args));
		Tag tag = cursorUtils.getSingle();

		cursorUtils.close();
		return tag;
	}

	/**
	 * Before querying, creates the database and runs the updater; a failure there is logged and
	 * rethrown, and no query runs.
	 */
	public static Tag getTagByNameIgnoreCase(String name) throws IOException {
		try {
			TedContainer.getInstance().getDbHelper().createDataBase();
			TedContainer.getInstance().getDataUpdaterService().runUpdater(TedContainer.getInstance().getApplication(), false, false, true);
		} catch (IOException ioe) {
			Log.e(TAG, "Failed to create database", ioe);
			throw ioe;
		}
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		String[] args = { name };
		// Only the stored name is trimmed: a stored " Music " matches "music", but an argument "
		// music" does not.
		String sql = "TRIM(UPPER(tag_name)) = UPPER(?)";
		TagCursorDelegate cursorUtils = new TagCursorDelegate(database.rawQuery("SELECT * from tag where " + sql, args));
		Tag tag = cursorUtils.getSingle();

		cursorUtils.close();
		return tag;
	}

	/**
	 * Tags whose stored count is 0 are left out, so a freshly inserted or never-recounted tag may
	 * be missing.
	 */
	public static List<Tag> getTags() {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		TagCursorDelegate cursorUtils = new TagCursorDelegate(database.rawQuery("SELECT * from tag WHERE tag_count > 0 ORDER BY tag_name", null));
		List<Tag> tags = cursorUtils.getObjectList();

		cursorUtils.close();
		return tags;
	}

	public static List<Tag> getTagsWithCount() {
		return getTags();
	}

	public static List<Tag> getTagsWithRealCount() {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		// Tags with no talks give a row with a count of 0.
		String query = "SELECT tag_name, TT.tag_id AS tag_id, COUNT(TTRT.tag_id) AS tag_count from tag TT LEFT JOIN talk_tag_rt TTRT "
				+ " ON TTRT.tag_id = TT.tag_id GROUP BY TT.tag_id";

		LOG.d(TAG, "Run getTagsWithRealCount query");
		TagCursorDelegate cursorUtils = new TagCursorDelegate(database.rawQuery(query, null));
		LOG.d(TAG, "Done getTagsWithRealCount query");

		List<Tag> tags = cursorUtils.getObjectList();

		cursorUtils.close();
		return tags;
	}

	public static boolean setTagTalkRelationship(long tagId, long talkId) {
		boolean success = false;

		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues values = new ContentValues();

		values.put("talk_id", talkId);
		values.put("tag_id", tagId);

		// A failed insert returns -1, which makes this false.
		success = database.insert("talk_tag_rt", null, values) > 0;

		return success;
	}

	/**
	 * Deletes every link for the talk; false when the talk had none.
	 */
	public static boolean removeRelationships(long talkId) {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		boolean success = false;

		String[] args = { talkId + "" };
		String sql = "talk_id= ?";
		success = database.delete("talk_tag_rt", sql, args) > 0;

		return success;
	}

	/**
	 * Unlike the other helpers this is an instance method; it reads counts before opening the
	 * transaction.
	 */
	public void insertTagCounts() {
		final SQLiteDatabase database = TedContainer.getInstance().getSQLiteDatabase();
		List<Tag> tags = getTagsWithRealCount();

		LOG.d(TAG, "insertTagCounts beginTransaction");
		database.beginTransaction();
		try {
			for (Tag tag : tags) {
				updateTag(tag);
				// May commit and reopen the transaction to let other threads use the database, so
				// the batch is not applied as one atomic step.
				database.yieldIfContendedSafely();
			}
			database.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, ending here rolls back work since the last yield.
			database.endTransaction();
		}
		LOG.d(TAG, "insertTagCounts endTransaction");

	}
}
