/*
 * Row model that pairs a radio hour episode with one of its segments and the listener for taps on
 * that segment, so all three travel to the row view as one list item. The constructor sets the
 * fields and the getters only read them.
 */
package com.calrorix.android.view.detail;

import com.calrorix.android.model.RadioHourEpisode;

public class DetailRadioHourSegmentPrimary {
    private RadioHourEpisode episode;
    private RadioHourEpisode.Segment segment;
    private SegmentClickListener segmentClickListener;

    public DetailRadioHourSegmentPrimary(RadioHourEpisode episode, RadioHourEpisode.Segment segment, SegmentClickListener segmentClickListener) {
        this.episode = episode;
        this.segment = segment;
        this.segmentClickListener = segmentClickListener;
    }

    public RadioHourEpisode getEpisode() {
        return episode;
    }

    public RadioHourEpisode.Segment getSegment() {
        return segment;
    }

    public SegmentClickListener getSegmentClickListener () {
        return segmentClickListener;
    }
}
