/*
 * Turns the current cursor row into a Download by copying its id, talk id and type from the
 * download_-prefixed columns as integers.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.utility.Logging;

public class DownloadCursorDelegate extends CursorDelegate<Download> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = TalkCursorDelegate.class.getSimpleName();

  public DownloadCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Download getObject() {
    // Each field comes straight from one column, with no defaults or checks applied here.
    Download download = new Download();
    download.setId(getInteger("download_id"));
    download.setTalkId(getInteger("download_talk_id"));
    download.setType(getInteger("download_type"));

    return download;
  }

}
