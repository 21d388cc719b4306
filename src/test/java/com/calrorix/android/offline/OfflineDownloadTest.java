package com.calrorix.android.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.stubs.server.ContentServer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.observables.BlockingObservable;

/**
 * A talk's HLS stream from the stand-in content server is chosen at a quality, downloaded by the
 * download service into the download cache and then reported as downloaded by the tracker.
 */
@RunWith(AppHost.class)
@Config(sdk = 35)
public class OfflineDownloadTest {
    /** One address for the class's servers: the catalogue that the app stores keeps the server's links. */
    private static int port;
    private ContentServer server;
    private String base;
    private Application app;
    /** The app's download service, as the splash starts it and the host runs it. */
    private TedDownloadService service;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(port).start();
        port = server.port();
        base = "http://127.0.0.1:" + port;
        System.setProperty(HostOverride.PROPERTY, base);
        app = ApplicationProvider.getApplicationContext();
        // on a validated Wi-Fi network, so the service's network requirement is met
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    // The app's component and its singletons (tracker, cache) live as long as the test JVM, as they
    // would in the app's process, so each test works on a talk of its own.
    @After
    public void tearDown() {
        System.clearProperty(HostOverride.PROPERTY);
        if (server != null) server.stop();
    }

    @Test
    public void talkDownloadedAtChosenQualityIsReportedDownloaded() throws Exception {
        Talk talk = talk(101);
        Uri uri = Uri.parse(talk.videoHls);
        assertFalse(service.downloadTracker.isDownloaded(talk));

        List<DownloadRequest> parts = enqueue(talk, 360);
        assertEquals(DownloadController.DOWNLOAD_PARTS, parts.size());
        for (DownloadRequest part : parts) {
            // the 640x360 variant (second in the master playlist), the audio rendition and the talk's three subtitle tracks
            assertEquals(List.of(new StreamKey(0, 1), new StreamKey(1, 0), new StreamKey(2, 0), new StreamKey(2, 1), new StreamKey(2, 2)),
                    part.streamKeys);
        }
        waitUntil(() -> service.downloadTracker.isDownloaded(talk));

        assertTrue(service.downloadTracker.isDownloaded(talk));
        assertTrue(service.downloadTracker.isDownloaded(uri));
        assertFalse(service.downloadTracker.isDownloading(talk));
        // the chosen rendition and the audio are whole in the cache, the other renditions absent
        SimpleCache cache = service.downloadCacheManager.getCache();
        assertEquals(length(base + "/hls/101/450k.ts"), cache.getCachedBytes(base + "/hls/101/450k.ts", 0, C.LENGTH_UNSET));
        assertEquals(length(base + "/hls/101/audio.ts"), cache.getCachedBytes(base + "/hls/101/audio.ts", 0, C.LENGTH_UNSET));
        assertFalse(cache.getKeys().contains(base + "/hls/101/950k.ts"));
        assertFalse(cache.getKeys().contains(base + "/hls/101/64k.ts"));
        // the completed download is kept on disk for the next start
        File completed = completedDownloadsFile();
        waitUntil(() -> {
            for (DownloadRequest request : new DownloadRequestFile(completed).load()) {
                if (request.uri.equals(uri)) return DownloadKey.getKey(talk).equals(new DownloadKey(request.data).getKey());
            }
            return false;
        });

        // off Wi-Fi and with the server gone, the player's source prepares from the cache alone
        server.stop();
        server = null;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MediaSource source = service.downloadTracker.getHlsMediaSource(uri, new DefaultHttpDataSource.Factory());
        Timeline[] timeline = {null};
        source.prepareSource((mediaSource, t) -> timeline[0] = t, null, PlayerId.UNSET);
        waitUntil(() -> timeline[0] != null);
        assertEquals(612_000, timeline[0].getWindow(0, new Timeline.Window()).getDurationMs());
    }

    @Test
    public void qualitiesAndVariantChoice() throws Exception {
        // on mobile data: the parts wait for Wi-Fi (the default setting), leaving the talk to the other tests
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Talk talk = talk(101);
        // the dialog's list: one entry per offered height, highest first, sized audio plus video
        List<MediaPlayer.PlaybackQuality> qualities =
                BlockingObservable.from(service.downloadController.loadAvailableQualities(talk).toList()).single();
        assertEquals(3, qualities.size());
        int[] heights = {720, 360, 180};
        String[] files = {"950k.ts", "450k.ts", "64k.ts"};
        long audio = length(base + "/hls/101/audio.ts");
        for (int i = 0; i < 3; i++) {
            assertEquals(heights[i], qualities.get(i).resolution);
            assertEquals(audio + length(base + "/hls/101/" + files[i]), qualities.get(i).bitRate);
        }

        // the highest variant at or below the chosen height; none fits or none chosen: the first listed
        assertEquals(new StreamKey(0, 2), enqueue(talk, 720).get(0).streamKeys.get(0));
        assertEquals(new StreamKey(0, 1), enqueue(talk, 480).get(0).streamKeys.get(0));
        assertEquals(new StreamKey(0, 0), enqueue(talk, 100).get(0).streamKeys.get(0));
        assertEquals(new StreamKey(0, 0), enqueue(talk, -1).get(0).streamKeys.get(0));
    }

    @Test
    public void removeDropsTheDownloadAndItsMedia() throws Exception {
        Talk talk = talk(103);
        enqueue(talk, 360);
        waitUntil(() -> service.downloadTracker.isDownloaded(talk));
        SimpleCache cache = service.downloadCacheManager.getCache();
        String media = base + "/hls/103/450k.ts";
        assertTrue(cache.getCachedBytes(media, 0, C.LENGTH_UNSET) > 0);

        boolean[] canceled = {false};
        service.downloadTracker.addListener(new DownloadTracker.ProgressListener(talk) {
            @Override
            public void onDownloadStateUpdated(float percentage, boolean removed) {
                canceled[0] |= removed;
            }
        });

        service.downloadController.remove(talk);

        assertFalse(service.downloadTracker.isDownloaded(talk));
        assertFalse(service.downloadTracker.isDownloaded(Uri.parse(talk.videoHls)));
        // the store on disk (written in the background) drops it too
        File completed = completedDownloadsFile();
        waitUntil(() -> {
            for (DownloadRequest request : new DownloadRequestFile(completed).load()) {
                if (request.uri.toString().equals(talk.videoHls)) return false;
            }
            return true;
        });
        // every part of the download is removed through the service
        List<String> removed = new ArrayList<>();
        for (Intent intent : startedServices()) {
            if (DownloadService.ACTION_REMOVE_DOWNLOAD.equals(intent.getAction())) {
                removed.add(intent.getStringExtra(DownloadService.KEY_CONTENT_ID));
            }
        }
        assertEquals(DownloadController.DOWNLOAD_PARTS, removed.size());
        assertTrue(removed.contains("multihls:" + talk.videoHls + ":15"));
        // the service's manager drops the parts and the detail screen's listener hears of it
        waitUntil(() -> canceled[0]);
        waitUntil(() -> cache.getCachedBytes(media, 0, C.LENGTH_UNSET) == 0);
    }

    @Test
    public void talkDownloadedFromThreePlaylistsCountsAsSharedBySeveral() throws Exception {
        talk(101);
        Talk talk = new Talk.Builder().setId(901).create();
        for (long playlistId = 911; playlistId <= 913; playlistId++) {
            DownloadKey key = new DownloadKey("", "", "", talk, new Playlist.Builder().setId(playlistId).create(), null, 0, 1);
            service.downloadTracker.storeActionCompleted(new DownloadRequest.Builder("talk-901-" + playlistId,
                    Uri.parse(base + "/hls/901/master.m3u8")).setData(key.toByteArray()).build(), true);
        }
        assertTrue(service.downloadTracker.isDownloadedFromMultiplePlaylists(talk));
    }

    // ---------------------------------------------------------------------------------------------

    /** A talk of the server's data as the app's content update stores it (101 and 103 are in its playlist 301). */
    private Talk talk(long id) throws InterruptedException {
        ReferenceApplicationUnderTest.contentUpdate();
        service = AppHost.running(TedDownloadService.class);
        for (Talk talk : service.getPlaylists.getTalksForPlaylistId(301).toList().toBlocking().single()) {
            if (talk.id == id) return talk;
        }
        throw new AssertionError("talk " + id + " not stored by the content update");
    }

    /** Enqueues the talk at the given height (-1: no quality) and returns the part requests sent. */
    private List<DownloadRequest> enqueue(Talk talk, int height) throws Exception {
        startedServices();
        service.downloadController.enqueue(talk, height < 0 ? null : new MediaPlayer.PlaybackQuality(0, height));
        List<DownloadRequest> requests = new ArrayList<>();
        waitUntil(() -> {
            for (Intent intent : startedServices()) {
                if (DownloadService.ACTION_ADD_DOWNLOAD.equals(intent.getAction())) {
                    requests.add(intent.getParcelableExtra(DownloadService.KEY_DOWNLOAD_REQUEST));
                }
            }
            return requests.size() == DownloadController.DOWNLOAD_PARTS;
        });
        return requests;
    }

    /** The file the tracker keeps completed downloads in, under the app's files dir. */
    private File completedDownloadsFile() {
        return new File(app.getFilesDir(), ".downloads");
    }

    private List<Intent> startedServices() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) intents.add(intent);
        return intents;
    }

    /** Runs the main looper (where the library answers) until the condition holds, for up to 60 s. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static long length(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes().length;
        }
    }
}
