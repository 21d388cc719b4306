/*
 * Row model holding one speaker string for the detail list.
 */
package com.calrorix.android.view.detail;

public class DetailSpeaker {
    private String speaker;

    public DetailSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeaker() {
        return speaker;
    }
}
