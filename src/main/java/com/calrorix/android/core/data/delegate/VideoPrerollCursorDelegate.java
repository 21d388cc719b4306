/*
 * Turns the current cursor row into a VideoPreroll by copying its id and name and three duration
 * values from the video_preroll_-prefixed columns.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.VideoPreroll;
import com.calrorix.android.core.utility.Logging;

public class VideoPrerollCursorDelegate extends CursorDelegate<VideoPreroll> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = VideoPrerollCursorDelegate.class.getSimpleName();

  public VideoPrerollCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public VideoPreroll getObject() {
    VideoPreroll videoPreroll = new VideoPreroll();
    videoPreroll.setId(getInteger("video_preroll_id"));
    videoPreroll.setName(getString("video_preroll_name"));
    // The intro, ad and post-ad durations are read as floats exactly as stored, with no unit
    // conversion or summing.
    videoPreroll.setIntroDuration(getFloat("video_preroll_intro_duration"));
    videoPreroll.setAdDuration(getFloat("video_preroll_ad_duration"));
    videoPreroll.setPostAdDuration(getFloat("video_preroll_post_ad_duration"));

    return videoPreroll;
  }

}
