/*
 * Turns ExoPlayer playback failures into Kibana error reports, tagging each with the media's event
 * category and label. The category depends on the download tracker as well as on the media, and
 * KibanaHelper builds and queues the report itself.
 */
package com.calrorix.android.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.calrorix.android.model.Media;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class KibanaExoTracker {

    private final KibanaHelper kibanaHelper;
    private final DownloadTracker downloadTracker;

    @Inject
    public KibanaExoTracker(KibanaHelper kibanaHelper, DownloadTracker downloadTracker) {
        this.kibanaHelper = kibanaHelper;
        this.downloadTracker = downloadTracker;
    }

    public void onPlayerError(Media media, ExoPlaybackException error) {
        // Insertion order keeps Category ahead of Label. KibanaHelper.print stores them as
        // metaCategory and metaLabel.
        Map<String, String> dataMap = new LinkedHashMap<>();
        dataMap.put("Category", ProgressChangeDelegate.getEventCategory(media, downloadTracker));
        dataMap.put("Label", ProgressChangeDelegate.getEventLabel(media));

        // Each known error type picks the matching cause getter and label. Any other type matches
        // no case, and nothing is reported.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                kibanaHelper.print("Source Error", error.getSourceException(), dataMap);
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                kibanaHelper.print("Renderer Error", error.getRendererException(), dataMap);
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                kibanaHelper.print("Unexpected Error", error.getUnexpectedException(), dataMap);
                break;
        }
    }

    public void onStateChanged(boolean playWhenReady, int playbackState) {
    }
}
