/*
 * Adapts one radio-hour segment to the Media interface, taking the title from the segment and the
 * subtitle and artwork from its parent episode. A downloaded file is resolved against the download
 * directory and preferred over the stream URL.
 */
package com.calrorix.android.model;

import android.text.TextUtils;

public class RadioSegmentMedia implements Media {
    private final RadioHourEpisode parent;
    private final RadioHourEpisode.Segment segment;
    private final String downloadPath;

    public RadioSegmentMedia(RadioHourEpisode parent, RadioHourEpisode.Segment segment, String downloadPath) {
        this.parent = parent;
        this.segment = segment;
        this.downloadPath = downloadPath;
    }

    @Override
    public String getUrl() {
        // With downloadPath "/files/" and downloadedUrl "a.mp3" this returns "/files/a.mp3"; a
        // null or empty downloadedUrl returns streamUrl instead.
        if (!TextUtils.isEmpty(segment.downloadedUrl)) {
            if(!segment.downloadedUrl.startsWith(downloadPath)) // relative paths are resolved against the download directory
                return downloadPath + segment.downloadedUrl;
            else
                return segment.downloadedUrl;
        }
        return segment.streamUrl;
    }

    @Override
    public String getTitle() {
        return segment.title;
    }

    @Override
    public String getSubtitle() {
        return "TED Radio Hour: " + parent.title;
    }

    @Override
    public String getImageUrl() {
        return parent.imageUrl;
    }

    @Override
    public String getId() {
        return buildId(segment.getId());
    }

    @Override
    public boolean isLegacyOffline() {
        // Depends only on whether a download directory was supplied, not on whether this segment
        // has a downloaded file.
        return !TextUtils.isEmpty(downloadPath);
    }

    @Override
    public boolean supportsBanner() {
        return true;
    }

    @Override
    public boolean supportsFavorite() {
        return false;
    }

    @Override
    public boolean supportsPreroll() {
        return false;
    }

    @Override
    public boolean supportsSubtitles() {
        return false;
    }

    public String getSlug() {
        return parent.title + " - " + segment.title;
    }

    public RadioHourEpisode getParent() {
        return parent;
    }

    public RadioHourEpisodeSegmentComposite getComposite() {
        return new RadioHourEpisodeSegmentComposite(parent, segment);
    }

    public long getEpisodeId() {
        return parent.id;
    }

    public long getSegmentId() { return segment.id; }

    /**
     * Segment 42 becomes "RadioSegmentMedia:42", so its id cannot match a PodcastMedia id.
     */
    public static String buildId(long id) { return "RadioSegmentMedia:" + String.valueOf(id); }
}
