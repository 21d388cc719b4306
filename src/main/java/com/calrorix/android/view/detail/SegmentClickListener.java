/*
 * Callback contract for a list of radio-hour episode segments. Item clicks come from
 * ListItemClickListener, and three extra actions each take a RadioHourEpisodeSegmentComposite:
 * download it, change its favorite state, or change its my-list state using a given View.
 */
package com.calrorix.android.view.detail;

import android.view.View;

import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.view.home.ListItemClickListener;

public interface SegmentClickListener extends ListItemClickListener<RadioHourEpisode.Segment> {
    void addToDownloads(RadioHourEpisodeSegmentComposite segmentsComposite);
    void addToFavorites(RadioHourEpisodeSegmentComposite segmentsComposite, boolean isFavorite);
    void addToMyList(RadioHourEpisodeSegmentComposite segmentComposite, boolean isWithinMyList, View view);
}
