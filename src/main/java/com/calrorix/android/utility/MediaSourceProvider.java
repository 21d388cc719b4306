/*
 * Turns a media URI into an ExoPlayer MediaSource, choosing DASH, SmoothStreaming, HLS or
 * progressive playback from an explicit extension or, failing that, from the URI itself. For HLS
 * and progressive content that the injected DownloadTracker reports as downloaded, the tracker
 * builds the source instead. Two data source factories are built once in the constructor and
 * reused by every generate call, while manifest factories are built fresh per call. Every factory
 * that reports transfers feeds the one static bandwidth meter.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.calrorix.android.offline.DownloadTracker;

import javax.inject.Inject;

public class MediaSourceProvider {

    private final UserAgentProvider userAgentProvider;
    private final DownloadTracker downloadTracker;
    /**
     * HTTP-only factory with the bandwidth meter attached; its user agent is read once, at
     * construction. Used for DASH and SmoothStreaming chunks and for HLS.
     */
    private final DataSource.Factory mediaDataSourceFactory;
    /**
     * Factory for progressive playback; it creates a DefaultDataSource, which can read local and
     * content URIs as well as HTTP.
     */
    private final DataSource.Factory defaultDataSourceFactory;

    /**
     * Static, so every provider instance and every factory that attaches it reports to the same
     * meter.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(null).build();

    @Inject
    public MediaSourceProvider(
            UserAgentProvider userAgentProvider,
            Context context,
            DownloadTracker downloadTracker) {
        this.userAgentProvider = userAgentProvider;
        this.downloadTracker = downloadTracker;

        // Passing true attaches BANDWIDTH_METER as the transfer listener.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        // Unlike mediaDataSourceFactory, this reads the user agent again on every createDataSource
        // call, so each new data source gets the current value.
        defaultDataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                DefaultDataSource dataSource = new DefaultDataSource(
                        context,
                        userAgentProvider.getUserAgent(),
                        /* allowCrossProtocolRedirects= */ true);
                // Without this listener, progressive loads would not contribute to the shared
                // bandwidth estimate.
                dataSource.addTransferListener(BANDWIDTH_METER);
                return dataSource;
            }
        };
    }

    /**
     * An explicit extension wins over the URI; for example "m3u8" is looked up as ".m3u8" and
     * gives TYPE_HLS. A null or empty extension falls back to inference from the URI.
     */
    public MediaSource generate(Uri uri, String extension) {
        int type;
        //if the actual extension isn't present
        if (TextUtils.isEmpty(extension)) {
            type = Util.inferContentType(uri);
        } else {
            //if the extension is present
            type = Util.inferContentType("." + extension);
        }

        // Only HLS and TYPE_OTHER have an offline path; a downloaded DASH or SmoothStreaming URI
        // falls through to the network switch below.
        if (downloadTracker.isDownloaded(uri)) {
            switch (type) {
                case C.TYPE_HLS:
                    return downloadTracker.getHlsMediaSource(uri, buildDataSourceFactory(false));
                case C.TYPE_OTHER:
                    return downloadTracker.getExtractorMediaSource(uri, buildDataSourceFactory(false));
            }
        }

        // Any type other than the four handled here ends in IllegalStateException.
        switch (type) {
            case C.TYPE_DASH:
                // Chunks load through the metered factory, while the manifest uses a fresh factory
                // built with no transfer listener.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Passes an empty extension, so the type is inferred from the URI.
     */
    public MediaSource generate(Uri uri) {
        return generate(uri, "");
    }

    /**
     * The TransferListener given here (null for none) is attached to every HttpDataSource the
     * returned factory creates.
     */
    private HttpDataSource.Factory buildDataSourceFactory(TransferListener useBandwidthMeter) {
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgentProvider.getUserAgent())
                .setTransferListener(useBandwidthMeter);
    }

    private HttpDataSource.Factory buildDataSourceFactory() {
        return buildDataSourceFactory(BANDWIDTH_METER);
    }

    /**
     * true maps to BANDWIDTH_METER and false to no listener.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }
}
