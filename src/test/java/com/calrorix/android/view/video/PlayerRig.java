package com.calrorix.android.view.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.stubs.server.ContentServer;

import java.time.Duration;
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

    static void startServer() throws Exception {
        if (server != null) return;
        server = new ContentServer(0).start();
        base = "http://127.0.0.1:" + server.port();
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

    /** A talk of the server's data (101 to 104) as the app stores it. */
    static Talk talk(long id) {
        VideoActivity d = deps();
        storeTalk(d, id);
        return d.getTalks.getForIds(id).toBlocking().single();
    }

    /** The server's catalogue as the app's content update (the splash's) stores it; not run again while the talk is stored. */
    static void storeTalk(VideoActivity d, long id) {
        if (d.getTalks.getForIds(id).toBlocking().firstOrDefault(null) != null) return;
        try {
            ReferenceApplicationUnderTest.contentUpdate();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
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
}
