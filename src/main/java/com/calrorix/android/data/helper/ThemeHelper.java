package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.di.TedContainer;
import com.calrorix.android.data.delegate.ThemeCursorDelegate;
import com.calrorix.android.data.model.Theme;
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
 * Provides method for querying and modifying data in the theme table
 * 
 */
public class ThemeHelper {

	/** The LOG_TAG for logging */
	static final String TAG = ThemeHelper.class.getSimpleName();

	/** Logging utility to intercept logging calls */
	private static final Logging LOG = Logging.getInstance(6);

	/**
	 * Inserts a theme into the theme table
	 * 
	 * @param theme
	 *            The object to be inserted
	 * @return The long value of the row that was inserted
	 */
	public static long insertTheme(Theme theme) {

		// theme_count is not written on insert; insertThemeCounts fills it in later through
		// updateTheme.
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put("theme_name", theme.getName());
		values.put("theme_image_url", theme.getImageUrl());
		values.put("theme_id", Long.valueOf(theme.getId()));
		values.put("theme_description", theme.getDescription());
		values.put("theme_talks_description", theme.getTalksDescription());
		values.put("theme_speakers_description", theme.getSpeakersDescription());
		values.put("theme_slug", theme.getSlug());
		values.put("theme_short_summary", theme.getShortSummary());

		// SQLiteDatabase.insert returns -1 on failure, and that value is passed straight to the
		// caller.
		long row = db.insert("theme", null, values);

		return row;

	}

	/**
	 * Updates a theme in the theme table
	 * 
	 * @param theme
	 *            The object to be updated
	 * @return true if the theme update was successful
	 */
	public static boolean updateTheme(Theme theme) {

		boolean result = true;
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put("theme_name", theme.getName());
		values.put("theme_image_url", theme.getImageUrl());
		values.put("theme_description", theme.getDescription());
		values.put("theme_talks_description", theme.getTalksDescription());
		values.put("theme_speakers_description", theme.getSpeakersDescription());
		values.put("theme_slug", theme.getSlug());
		values.put("theme_short_summary", theme.getShortSummary());
		values.put("theme_count", Integer.valueOf(theme.getCount()));

		// theme_id is only in the WHERE clause and never in the values, so an update cannot change
		// a theme's id.
		String where = "theme_id = ?";
		String[] whereVars = { theme.getId() + "" };

		int updateCount = db.update("theme", values, where, whereVars);
		// Zero rows also means no theme has this id, so false does not always mean a database
		// error.
		if (updateCount <= 0) {
			result = false;
		}

		return result;
	}

	/**
	 * Queries the database for a theme and returns it
	 * 
	 * @param id
	 *            The id of the theme to be returned
	 * @return The <code>Theme</code> object or null if not found
	 */
	public static Theme getThemeById(long id) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

		String where = "theme_id = ?";
		String[] whereVars = { id + "" };
		Cursor cursor = db.rawQuery("SELECT * from theme where " + where, whereVars);
		ThemeCursorDelegate dc = new ThemeCursorDelegate(cursor);
		Theme theme = dc.getSingle();
		// The delegate is closed before returning, so the caller gets only the objects built from
		// it.
		dc.close();

		return theme;
	}

	/**
	 * Queries the database and returns a list of themes
	 * 
	 * @return The list of <code>Theme</code> objects
	 */
	public static List<Theme> getThemes() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

		StringBuilder queryBuilder = new StringBuilder();
		// Rows whose theme_count is NULL or 0 are left out, since NULL > 0 is not true in SQL, so
		// a theme stays hidden until insertThemeCounts gives it a count.
		queryBuilder.append("SELECT * from theme WHERE theme_count > 0 ORDER BY theme_name");
		Cursor cursor = db.rawQuery(queryBuilder.toString(), null);
		ThemeCursorDelegate dc = new ThemeCursorDelegate(cursor);
		List<Theme> themes = dc.getObjectList();
		dc.close();

		return themes;
	}

	/**
	 * Queries the database and returns a list of themes
	 * 
	 * @return The list of <code>Theme</code> objects
	 */
	public static List<Theme> getThemesByTalkId(long id) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

		String[] selectionArgs = { id + "" };
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT * from theme TT, talk_theme_rt TTRT ");
		queryBuilder.append("WHERE TT.theme_id = TTRT.theme_id");
		queryBuilder.append(" AND  TTRT.talk_id = ?");
		queryBuilder.append(" ORDER BY theme_name");
		Cursor cursor = db.rawQuery(queryBuilder.toString(), selectionArgs);
		ThemeCursorDelegate dc = new ThemeCursorDelegate(cursor);
		List<Theme> themes = dc.getObjectList();
		dc.close();

		return themes;
	}

	/**
	 * Queries the database and returns a list of themes with the theme count
	 * populated
	 * 
	 * @return The list of <code>Theme</code> objects
	 */
	public static List<Theme> getThemesWithCount() {
		return getThemes();
	}

	/**
	 * Queries the database and returns a list of themes with the theme count
	 * populated
	 * 
	 * @return The list of <code>Theme</code> objects
	 */
	public static List<Theme> getThemesWithRealCount() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT ");
		queryBuilder.append("theme_name");
		// Both tables have theme_id, so it is qualified and aliased back to theme_id for the
		// delegate to find by name.
		queryBuilder.append(", TT.");
		queryBuilder.append("theme_id" + " AS "
				+ "theme_id");
		queryBuilder.append(", ");
		queryBuilder.append("theme_image_url");
		queryBuilder.append(", ");
		queryBuilder.append("theme_short_summary");
		queryBuilder.append(", ");
		queryBuilder.append("theme_speakers_description");
		queryBuilder.append(", ");
		queryBuilder.append("theme_slug");
		queryBuilder.append(", ");
		queryBuilder.append("theme_description");
		queryBuilder.append(", ");
		queryBuilder.append("theme_talks_description");
		queryBuilder.append(", ");
		// This column list must keep every name ThemeCursorDelegate.getObject reads. For example,
		// a theme linked to 3 talks comes back with theme_count 3.
		queryBuilder.append("COUNT(*) AS " + "theme_count");
		queryBuilder.append(" from theme TT, talk_theme_rt TTRT ");
		// This is an inner join, so themes with no talk links are not returned and their stored
		// count is left as it was.
		queryBuilder.append(" WHERE TTRT.theme_id = TT.theme_id");
		queryBuilder.append(" GROUP BY TT.theme_id");

		Cursor cursor = db.rawQuery(queryBuilder.toString(), null);
		ThemeCursorDelegate dc = new ThemeCursorDelegate(cursor);
		List<Theme> themes = dc.getObjectList();
		dc.close();

		return themes;
	}

	/**
	 * Inserts a new talk_theme_rt record
	 * 
	 * @param themeId
	 *            The id of the theme to be linked
	 * 
	 * @param talkId
	 *            The id of the talk to be linked
	 * 
	 * @return <code>true</code> if the relationship record was set without error
	 */
	public static boolean setThemeTalkRelationship(long themeId, long talkId) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put("talk_id", Long.valueOf(talkId));
		values.put("theme_id", Long.valueOf(themeId));
		// insert returns -1 on error, so any positive row id counts as success.
		long rowId = db.insert("talk_theme_rt", null, values);

		return rowId > 0;
	}

	/**
	 * Removes relationships for a talk
	 * 
	 * @param talkId
	 *            The id of the talk
	 * 
	 * @return <code>true</code> if the relationships were deleted without error
	 */
	public static boolean removeRelationships(long talkId) {

		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

		String where = "talk_id" + "= ?";
		String[] whereVars = { talkId + "" };

		int rowsDeleted = db.delete("talk_theme_rt", where, whereVars);

		// A talk that had no links also gives false, not only a failed delete.
		return rowsDeleted > 0;
	}

	/**
	 * Loads the themes updated since the given date from the api
	 * 
	 * @param date
	 *            The <code>date</code> start date from which to return themes
	 * @throws IOException
	 *             if the feed cannot be read or reports an error
	 */
	public static void loadThemes(String date) throws IOException {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

		// %3E is the encoded '>' of the filter, so only themes updated after the date are asked
		// for. The date itself is URL-encoded.
		String url = "/v1/themes.json?limit=1000&api-key=YOUR_API_KEY&fields=photo_url&filter=updated_at:%3E"
				+ URLEncoder.encode(date, "UTF-8");
		InputStream is = TedContainer.getInstance().getFeedHelper().getTEDApiInputStream(url);
		ObjectMapper mapper = new ObjectMapper();

		try {
			JsonNode root = mapper.readValue(is, JsonNode.class);
			JsonNode theRoot = root.get("themes");
			if (theRoot != null) {
				JsonNode errorNode = theRoot.get("error-message");
				if (errorNode != null) {
					// A feed that reports an error is raised as an IOException, like a read
					// failure.
					throw new IOException();
				}
				Iterator<JsonNode> iter = theRoot.getElements();
				List<Theme> inserts = new ArrayList<Theme>();
				List<Theme> updates = new ArrayList<Theme>();
				while (iter.hasNext()) {
					Theme theme = new Theme();
					JsonNode themeNode = iter.next();
					themeNode = themeNode.get("theme");
					LOG.d(TAG, "themes: " + themeNode.get("name").getTextValue());
					theme.setId(themeNode.get("id").getLongValue());
					theme.setName(themeNode.get("name").getTextValue());
					theme.setImageUrl(themeNode.get("photo_url").getTextValue());
					theme.setDescription(themeNode.get("description").getTextValue());
					theme.setSlug(themeNode.get("slug").getTextValue());
					theme.setShortSummary(themeNode.get("shortsummary").getTextValue());
					theme.setTalksDescription(themeNode.get("talks_description").getTextValue());
					theme.setSpeakersDescription(themeNode.get("speakers_description").getTextValue());

					// All lookups run before the transaction starts, and each theme is sorted into
					// insert or update by whether its id already exists.
					Theme dbTheme = ThemeHelper.getThemeById(theme.getId());
					if (dbTheme == null) {
						inserts.add(theme);
					} else {
						updates.add(theme);
					}
				}
				// One transaction covers all writes. If any write throws, endTransaction in the
				// finally block rolls everything back, because setTransactionSuccessful was never
				// reached.
				db.beginTransaction();
				try {
					for (Theme theme : inserts) {
						ThemeHelper.insertTheme(theme);
						// Lets other threads use the database between rows during a long load
						// without giving up the transaction.
						db.yieldIfContendedSafely();
					}

					for (Theme theme : updates) {
						ThemeHelper.updateTheme(theme);
						db.yieldIfContendedSafely();
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} else {
				// Mask the api key before logging the url
				LOG.d(TAG, "No Results for url: " + url.replaceAll("api-key=[^&]*", "api-key=***") + " timestamp :"
						+ System.currentTimeMillis());
			}

			LOG.d(TAG, "Finished load");
		} catch (EOFException eofe) {
			// A feed with no body is treated as no new themes, not as an error.
			LOG.d(TAG, "No Data in feed");
		}
	}

	/**
	 * Inserts or updates theme record to contain the correct talk counts
	 */
	public static void insertThemeCounts() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		// Counts are read before the transaction, then every theme that has talks gets its stored
		// theme_count overwritten.
		List<Theme> themes = getThemesWithRealCount();
		db.beginTransaction();
		try {
			for (Theme theme : themes) {
				updateTheme(theme);
				db.yieldIfContendedSafely();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

}
