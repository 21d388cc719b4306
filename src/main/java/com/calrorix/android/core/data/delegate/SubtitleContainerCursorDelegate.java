/*
 * Turns the current cursor row into a SubtitleContainer, the per-talk, per-language metadata for a
 * subtitle set. The cursor must carry both subtitles_-prefixed columns and the language_id and
 * language_name columns, since all of them are read from the same row.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.SubtitleContainer;
import com.calrorix.android.core.utility.Logging;

public class SubtitleContainerCursorDelegate extends CursorDelegate<SubtitleContainer> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = SubtitleContainerCursorDelegate.class.getSimpleName();

  public SubtitleContainerCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public SubtitleContainer getObject() {
    SubtitleContainer subtitles = new SubtitleContainer();

    // The ids and updated date are longs, while the preroll offset is an Integer. The translator
    // and reviewer names and URLs stay raw strings.
    subtitles.setId(getLong("subtitles_id"));
    subtitles.setTalkId(getLong("talk_id"));
    subtitles.setLanguageAbbr(getString("language_abbreviation"));
    subtitles.setPrerollOffset(getInteger("subtitles_preroll_offset"));
    subtitles.setTranslator(getString("subtitles_translator"));
    subtitles.setTranslatorUrl(getString("subtitles_translator_url"));
    subtitles.setReviewer(getString("subtitles_reviewer"));
    subtitles.setReviewerUrl(getString("subtitles_reviewer_url"));
    subtitles.setUpdatedDate(getLong("subtitles_updated_date"));
    subtitles.setLanguageId(getLong("language_id"));
    subtitles.setLanguage(getString("language_name"));

    return subtitles;
  }

}
