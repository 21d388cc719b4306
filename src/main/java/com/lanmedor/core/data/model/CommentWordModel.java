package com.lanmedor.core.data.model;

import java.io.Serializable;

/**
 * One word of a post's or comment's text as the server splits it: plain text (a String) or a
 * mention / link (MembersModel, CommunityModel or HyperlinkModel).
 */
public class CommentWordModel implements Serializable {
    private Object content;
    private boolean isMention;

    public Object getContent() { return content; }
    public void setContent(Object value) { this.content = value; }
    public boolean isMention() { return isMention; }
    public void setMention(boolean value) { this.isMention = value; }
}
