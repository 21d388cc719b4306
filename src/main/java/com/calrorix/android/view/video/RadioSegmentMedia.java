/*
 * Adapts one segment of a radio episode to the Media interface. Title, id and playback URL come
 * from the segment, while the subtitle and artwork come from the parent episode.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.text.TextUtils;

import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.userdata.UserDataStore;

public class RadioSegmentMedia implements Media {
    private final RadioHourEpisode parent;
    private final RadioHourEpisode.Segment segment;

    public RadioSegmentMedia(RadioHourEpisode parent, RadioHourEpisode.Segment segment) {
        this.parent = parent;
        this.segment = segment;
    }

    @Override
    public String getUrl() {
        if (!TextUtils.isEmpty(segment.downloadedUrl)) {
            // A stored path may be absolute or relative to the download directory. A relative one,
            // e.g. "seg.mp3", gets GetDownloads.getDownloadPath() prepended, and one that already
            // starts with that path is returned unchanged.
            if (segment.downloadedUrl.startsWith(GetDownloads.getDownloadPath())) {
                return segment.downloadedUrl;
            } else {
                return GetDownloads.getDownloadPath() + segment.downloadedUrl;
            }
        } else {
            // A null or empty downloadedUrl means nothing is stored locally, so the remote stream
            // URL is used.
            return segment.streamUrl;
        }
    }

    @Override
    public String getId() {
        return String.valueOf(segment.id);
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
    public boolean supportsFavorite() {
        return false;
    }

    /**
     * True when the segment plays from a file the older download feature stored.
     */
    @Override
    public boolean isLegacyOffline() {
        return !TextUtils.isEmpty(segment.downloadedUrl);
    }

    @Override
    public boolean supportsBanner() {
        return true;
    }

    @Override
    public boolean supportsSubtitles() {
        return false;
    }

    @Override
    public boolean supportsPreroll() {
        return false;
    }

    /**
     * Joins the episode and segment titles with " - ", e.g. "Show" and "Part" give "Show - Part".
     */
    public String getSlug() {
        return parent.title + " - " + segment.title;
    }

    public RadioHourEpisode getParent() {
        return parent;
    }

    /**
     * A new composite is built on each call rather than cached.
     */
    public RadioHourEpisodeSegmentComposite getComposite() {
        return new RadioHourEpisodeSegmentComposite(parent, segment);
    }
}
