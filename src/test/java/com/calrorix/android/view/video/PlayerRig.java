package com.calrorix.android.view.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.stubs.server.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the player tests share: the stub content server (the app's hosts pointed at it by the
 * app.host.override setting), the player's collaborators taken from the app's own component, and
 * talks whose streams the server serves.
 */
final class PlayerRig {
    static ContentServer server;
    static String base;

    private PlayerRig() {
    }

    @SuppressWarnings("unchecked")
    static void startServer() throws Exception {
        if (server != null) return;
        server = new ContentServer(0).start();
        base = "http://127.0.0.1:" + server.port();
        // The ad fallback stream (hls_fallback_template) is this server's HLS master of the talk.
        Field data = ContentServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Map<String, Object> config = (Map<String, Object>) ((Map<String, Object>) data.get(server)).get("app_config");
        ((Map<String, Object>) config.get("ads")).put("hls_fallback_template", base + "/hls/{id}/master.m3u8");
        System.setProperty(HostOverride.PROPERTY, base);
    }

    /** The activity's injected collaborators, from the app's component (the activity is not started). */
    static VideoActivity deps() {
        VideoActivity deps = new VideoActivity();
        ReferenceApplication.component().inject(deps);
        return deps;
    }

    static VideoMediaPlayer videoPlayer(VideoActivity d) {
        return new VideoMediaPlayer(ApplicationProvider.getApplicationContext(), d.userDataStore, d.playbackTracker,
                d.mediaSourceProvider, d.kibanaExoTracker, d.connectivityReceiver, d.secondaryTextComponent,
                d.downloadTracker, d.getDynamicConfiguration, d.getDaiEnabled, new Source("talk"));
    }

    /** A talk of the server's data (101, 102, 103) with its streams on the server. */
    static Talk talk(long id) {
        String hls = base + "/hls/" + id + "/master.m3u8";
        return new Talk(id, "Speaker " + id + ": Talk " + id, null, null, "", "talk_" + id, "en", null,
                base + "/img/t" + id + ".png", null, null, null, base + "/hls/" + id + "/950k.m3u8",
                base + "/hls/" + id + "/450k.m3u8", base + "/hls/" + id + "/64k.m3u8", hls, base + "/audio/" + id + ".mp3",
                0, null, null, null, null, 0, 0, 0, 0, 0, 612, false, 0, 0, 0, null, null, null, 11,
                base + "/hls/" + id + "/950k.m3u8", "http://go.local/" + id, false);
    }

    static TalkMedia media(long id, boolean listenOnly) {
        return new TalkMedia(talk(id), null, null, "test", listenOnly, false);
    }

    /** Runs the main looper (ExoPlayer's application looper) until the condition holds. */
    static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The talk as the catalogue sync stores it, its stream on the stub server. */
    static void storeTalk(VideoActivity d, long id) {
        SQLiteDatabase database = d.getDatabase.execute().toBlocking().single();
        ContentValues talk = new ContentValues();
        talk.put("talk_id", id);
        talk.put("title", "Speaker " + id + ": Talk " + id);
        talk.put("slug", "talk_" + id);
        talk.put("native_language", "en");
        talk.put("description", "");
        talk.put("video_stream_hls", PlayerRig.base + "/hls/" + id + "/master.m3u8");
        talk.put("duration_in_seconds", 612);
        talk.put("is_hidden", 0);
        database.insertWithOnConflict("talk", null, talk, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
