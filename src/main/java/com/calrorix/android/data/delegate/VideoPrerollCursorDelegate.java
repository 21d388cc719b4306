/*
 * Reads the current cursor row into a VideoPreroll: an integer id, a name and three float
 * durations for the intro, the ad and the part after the ad.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.VideoPreroll;
import com.calrorix.android.core.utility.Logging;

public class VideoPrerollCursorDelegate extends CursorDelegate<VideoPreroll> {

    static final String TAG = VideoPrerollCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public VideoPrerollCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public VideoPreroll getObject() {
        VideoPreroll vp = new VideoPreroll();
        vp.setId(getInteger("video_preroll_id"));
        vp.setName(getString("video_preroll_name"));
        // Durations use getFloat, so fractional values stored in the column survive; the unit is
        // whatever the column holds.
        vp.setIntroDuration(getFloat("video_preroll_intro_duration"));
        vp.setAdDuration(getFloat("video_preroll_ad_duration"));
        vp.setPostAdDuration(getFloat("video_preroll_post_ad_duration"));
        return vp;
    }
}
