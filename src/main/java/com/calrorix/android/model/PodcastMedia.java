/*
 * Adapts a Podcast to the Media interface for playback, choosing the downloaded file when one is
 * recorded and the stream URL otherwise.
 */
package com.calrorix.android.model;

import android.text.TextUtils;

public class PodcastMedia implements Media {
    private final Podcast podcast;

    private static final int STATUS_DOWNLOADED = 2;

    public PodcastMedia(Podcast podcast) {
        this.podcast = podcast;
    }

    @Override
    public String getUrl() {
        // TextUtils.isEmpty treats null and "" alike, so a podcast without a downloaded file falls
        // back to audioUrl.
        if(!TextUtils.isEmpty(podcast.downloadedUrl)) {
            return podcast.downloadedUrl;
        } else {
            return podcast.audioUrl;
        }
    }

    @Override
    public String getTitle() {
        return podcast.title;
    }

    @Override
    public String getSubtitle() {
        return podcast.seriesTitle;
    }

    @Override
    public String getImageUrl() {
        return podcast.seriesImageUrl;
    }

    @Override
    public String getId() {
        // The prefix keeps ids of different Media types apart: podcast id "42" becomes
        // "PodcastMedia:42".
        return buildId(podcast.id);
    }

    @Override
    public boolean isLegacyOffline() {
        // Uses the same test as getUrl, so this is true exactly when playback uses the downloaded
        // file.
        return !TextUtils.isEmpty(podcast.downloadedUrl);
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

    public Podcast getPodcast() {
        return podcast;
    }

    public String getSlug() {
        return podcast.seriesTitle + " - " + podcast.title;
    }

    public static String buildId(String id) {
        return "PodcastMedia:" + id;
    }
}
