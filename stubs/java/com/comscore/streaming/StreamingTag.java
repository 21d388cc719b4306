// Stand-in for the comScore streaming tag (v2 API): not served. Tracks what is playing.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class StreamingTag {
    public enum State { STOPPED, CONTENT, ADVERTISEMENT }

    private State state = State.STOPPED;
    private Map<String, String> metadata;

    public void playVideoContentPart(HashMap<String, String> metadata) {
        this.metadata = metadata;
        state = State.CONTENT;
    }

    public void playVideoAdvertisement() {
        state = State.ADVERTISEMENT;
    }

    public void stop() {
        state = State.STOPPED;
    }

    public State getState() {
        return state;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }
}
