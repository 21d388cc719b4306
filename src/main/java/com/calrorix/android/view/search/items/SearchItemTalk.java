/*
 * Holds a Talk together with the listener that a search result row should call for it; the getters
 * return the constructor's values unchanged.
 */
package com.calrorix.android.view.search.items;

import com.calrorix.android.model.Talk;
import com.calrorix.android.view.home.TalkClickListener;

public class SearchItemTalk {
    private Talk talk;
    private TalkClickListener<Object> talkClickListener;

    public SearchItemTalk(Talk talk, TalkClickListener<Object> talkClickListener) {
        this.talk = talk;
        this.talkClickListener = talkClickListener;
    }

    public Talk getTalk() {
        return this.talk;
    }

    public TalkClickListener<Object> getTalkClickListener() {
        return talkClickListener;
    }
}
