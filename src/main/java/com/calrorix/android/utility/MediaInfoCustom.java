package com.calrorix.android.utility;

import com.google.android.gms.cast.MediaInfo;

/**
 * Pairs cast media info with the id of the talk it belongs to.
 */
public class MediaInfoCustom{
  /**
   * talkId defaults to 0 and mediaInfo to null until set. Neither value is validated.
   */
  private long talkId;
  private MediaInfo mediaInfo;

  public long getTalkId(){
    return talkId;
  }

  public void setTalkId(long talkId){
    this.talkId = talkId;
  }

  public MediaInfo getMediaInfo(){
    return mediaInfo;
  }

  public void setMediaInfo(MediaInfo mediaInfo){
    this.mediaInfo = mediaInfo;
  }
}
