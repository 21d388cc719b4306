/*
 * Mutable holder that pairs a Talk with the TalkClickListener to call for it, so a detail list can
 * carry both as one item. Both setters replace the values given to the constructor.
 */
package com.calrorix.android.view.detail;

import com.calrorix.android.model.Talk;
import com.calrorix.android.view.home.TalkClickListener;

public class DetailTalkItem {
  private Talk talk;
  private TalkClickListener talkClickListener;

  public DetailTalkItem(Talk talk, final TalkClickListener talkClickListener) {
    this.talk = talk;
    this.talkClickListener = talkClickListener;
  }

  public Talk getTalk() {
    return talk;
  }

  public void setTalk(Talk talk) {
    this.talk = talk;
  }

  public TalkClickListener getTalkClickListener() {
    return talkClickListener;
  }

  public void setTalkClickListener(TalkClickListener talkClickListener) {
    this.talkClickListener = talkClickListener;
  }

}
