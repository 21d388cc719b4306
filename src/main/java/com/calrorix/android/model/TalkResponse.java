/*
 * Bundles one talk with the ids of its speakers, the ids of its following talks and its tags as a
 * single response value; toString prints all four, nesting Talk's own toString.
 */
package com.calrorix.android.model;

import java.util.List;

public class TalkResponse {
    public final Talk talk;
    public final List<Long> speakerIds;
    public final List<Long> nextTalkIds;
    public final List<String> tags;

    public TalkResponse(Talk talk, List<Long> speakerIds, List<Long> nextTalkIds, List<String> tags) {
        this.talk = talk;
        this.speakerIds = speakerIds;
        this.nextTalkIds = nextTalkIds;
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "TalkResponse{" +
                "talk=" + talk +
                ", speakerIds=" + speakerIds +
                ", nextTalkIds=" + nextTalkIds +
                ", tags=" + tags +
                '}';
    }
}
