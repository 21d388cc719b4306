package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.data.model.Theme;
import com.calrorix.android.core.utility.Logging;

/**
 * Maps one row of a theme query to a Theme by column name, so any query passed in must expose
 * these names, aliased if needed.
 */
public class ThemeCursorDelegate extends CursorDelegate<Theme> {
	/** The LOG_TAG for logging */
	static final String TAG = ThemeCursorDelegate.class.getSimpleName();

	/** Logging utility to intercept logging calls */
	private static final Logging LOG = Logging.getInstance(6);

	/**
	 * Creates a new theme cursor
	 * 
	 * @param cursor
	 *            The result cursor from the database query
	 */
	public ThemeCursorDelegate(Cursor cursor) {
		super(cursor);
	}

	@Override
	public Theme getObject() {
		Theme theme = new Theme();
		// theme_id is unboxed here, so a row with a NULL id fails at this line, while theme_count
		// is passed on as returned.
		theme.setId(getInteger("theme_id").intValue());
		theme.setName(getString("theme_name"));
		theme.setImageUrl(getString("theme_image_url"));
		theme.setDescription(getString("theme_description"));
		theme.setShortSummary(getString("theme_short_summary"));
		theme.setSpeakersDescription(getString("theme_speakers_description"));
		theme.setSlug(getString("theme_slug"));
		theme.setTalksDescription(getString("theme_talks_description"));
		theme.setCount(getInteger("theme_count"));

		return theme;
	}
}
