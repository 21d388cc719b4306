/*
 * Pairs a radio-hour episode with one of its segments so the pair can serve as a list, favorite or
 * history item; both references are stored as given.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.Favoriteable;
import com.calrorix.android.model.section.HistoryItem;
import com.calrorix.android.model.section.MyListItem;

public class RadioHourEpisodeSegmentComposite implements MyListItem, Favoriteable, HistoryItem {
    public final RadioHourEpisode radioHourEpisode;
    public final RadioHourEpisode.Segment segment;

    public RadioHourEpisodeSegmentComposite(RadioHourEpisode radioHourEpisode, RadioHourEpisode.Segment segment) {
        this.radioHourEpisode = radioHourEpisode;
        this.segment = segment;
    }
}
