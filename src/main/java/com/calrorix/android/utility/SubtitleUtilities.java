/*
 * Finds the caption shown at a playback position, after shifting the position back by a preroll
 * offset.
 */
package com.calrorix.android.utility;

import com.calrorix.android.core.data.model.Subtitle;
import com.calrorix.android.core.data.model.SubtitleContainer;

import java.util.Iterator;
import java.util.List;

public class SubtitleUtilities {

    public static String getCurrentText(List<Subtitle> subtitles, int position,
            SubtitleContainer videoSubtitleContainer) {
        try {
            // Used as the offset when no container is given; otherwise the container's preroll
            // offset replaces it.
            int offset = 15330; // Default offset; the preroll offset is used instead when available.
            if (videoSubtitleContainer != null) {
                offset = videoSubtitleContainer.getPrerollOffset();
            }
            position -= offset;
            for (Subtitle sub : subtitles) {
                // Both bounds are inclusive and the first matching subtitle wins; no match, or any
                // exception such as a null list, returns null.
                if (sub.getStartTime() <= position && sub.getEndTime() >= position) {
                    return sub.getCaption();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
