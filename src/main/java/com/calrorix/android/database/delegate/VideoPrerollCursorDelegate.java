/*
 * Maps one preroll row into a VideoPreroll from its integer id and name, and the intro, ad and
 * post-ad durations read as floats so fractional seconds survive. The values are passed in
 * constructor order.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.VideoPreroll;

public class VideoPrerollCursorDelegate extends CursorDelegate<VideoPreroll> {

    public VideoPrerollCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public VideoPreroll getObject() {
        return new VideoPreroll(
                getInteger("video_preroll_id"),
                getString("video_preroll_name"),
                getFloat("video_preroll_intro_duration"),
                getFloat("video_preroll_ad_duration"),
                getFloat("video_preroll_post_ad_duration")
        );
    }
}
