/*
 * Maps the current row of a cursor to a Download by reading its id, talk id and type columns as
 * integers through the inherited CursorDelegate getters.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.utility.Logging;

public class DownloadCursorDelegate extends CursorDelegate<Download> {

    static final String TAG = TalkCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public DownloadCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Download getObject() {
        // Each call builds a new Download, so every object returned belongs to its caller alone.
        Download dlTalk = new Download();
        dlTalk.setId(this.getInteger("download_id"));
        dlTalk.setTalkId(this.getInteger("download_talk_id"));
        dlTalk.setType(this.getInteger("download_type"));
        return dlTalk;
    }
}
