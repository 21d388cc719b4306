package com.calrorix.android.core.data.model;

import java.io.Serializable;

/**
 * A queued or finished download of one talk (type: the file kind, as DownloadHelper stores it).
 */
public class Download implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long talkId;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTalkId() {
        return talkId;
    }

    public void setTalkId(long talkId) {
        this.talkId = talkId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
