/*
 * Wraps one entry of the talks list with a type tag that says which of five kinds of object the
 * untyped item field holds, so one list can mix talks, India episodes, announcements, paired items
 * and a closing message. Each constructor fixes the tag to match its argument. Only the String
 * constructor sets a footer layout; the others leave it null.
 */
package com.calrorix.android.view.home.talks;

import androidx.annotation.LayoutRes;

import com.calrorix.android.R;
import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.home.DoubleItem;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.TalkClickListener;

/**
 * List items shown in the talks section
 */
public class HomeTalksListItem {

    /**
     * Not final and set after construction by either setListener overload, so it holds a
     * TalkClickListener or a ListItemClickListener, and readers must cast it back.
     */
    public Object listener;
    public final Object item;
    public final HomeTalksListItemType type;
    public final @LayoutRes Integer footerLayout;

    public HomeTalksListItem(Talk talk) {
        this.item = talk;
        this.type = HomeTalksListItemType.TALK;
        footerLayout = null;
    }

    public HomeTalksListItem(IndiaEpisode episode) {
        this.item = episode;
        this.type = HomeTalksListItemType.INDIA_EPISODE;
        footerLayout = null;
    }

    public HomeTalksListItem(String message) {
        this.item = message;
        this.type = HomeTalksListItemType.STICKY_BOTTOM_MESSAGE;
        this.footerLayout = R.layout.view_card_message;
    }

    public HomeTalksListItem(Announcement announcement) {
        this.item = announcement;
        this.type = HomeTalksListItemType.ANNOUNCEMENT;
        footerLayout = null;
    }

    public HomeTalksListItem(DoubleItem item) {
        this.item = item;
        this.type = HomeTalksListItemType.DOUBLE_ITEM;
        footerLayout = null;
    }

    public void setListener(TalkClickListener listener) {
        this.listener = listener;
    }

    public void setListener(ListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each constant is set by exactly one constructor above, so a new kind of item needs both a
     * constant and a constructor.
     */
    public enum HomeTalksListItemType {
        TALK, INDIA_EPISODE, STICKY_BOTTOM_MESSAGE, ANNOUNCEMENT, DOUBLE_ITEM
    }
}
