/*
 * Names the screen sections, each carrying a fixed label string, and maps raw text to a constant.
 */
package com.calrorix.android.view;

import androidx.annotation.NonNull;

public enum Section {

    NEWEST_RELEASES("newest"),
    IN_LANGUAGE("recently translated"),
    TRENDING("trending"),
    PLAYLISTS("playlist"),
    SEARCH("search"),
    UP_NEXT("upnext-player"),
    QUEUE("queue"),
    MY_LIST("my-list"),
    MOST_VIEWED("most viewed"),
    RADIO_HOUR("podcasts"),
    SINCERELY_X("podcasts"),
    TED_EN_ESPANOL("podcasts"),
    WORK_LIFE("podcasts"),
    TED_TALKS_DAILY("podcasts"),
    TED_INTERVIEW("podcasts"),
    HISTORY("history"),
    DOWNLOADS("downloads"),
    FAVORITES("likes"),
    SURPRISE_ME("surpriseme"),
    DEEPLINK("direct-deeplink"),
    PUSH_NOTIFICATION("direct-push"),
    TED_INDIA("india"),
    UP_NEXT_DETAIL("upnext-talkdetail"),
    DISCOVER_TOPICS("topics"),
    DISCOVER_SPEAKERS("speakers"),
    DISCOVER_LANGUAGES("languages"),
    INVALID_SECTION("invalid-section");

    /**
     * Not unique: several constants share the label "podcasts".
     */
    public final String gaName;

    Section(@NonNull String gaName) {
        this.gaName = gaName;
    }

    /**
     * Matches the constant name, not the label, ignoring case: "trending" gives TRENDING, but
     * "most viewed" gives INVALID_SECTION because the name is MOST_VIEWED. A null or unknown value
     * falls through to INVALID_SECTION.
     */
    public static Section getValue(String rawValue) {
        for (Section type : Section.values()) {
            if (type.name().equalsIgnoreCase(rawValue)) {
                return type;
            }
        }
        return INVALID_SECTION;
    }
}
