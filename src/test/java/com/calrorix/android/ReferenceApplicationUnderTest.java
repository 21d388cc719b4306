package com.calrorix.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.view.splash.UpdaterService;
import com.calrorix.stubs.server.ContentServer;
import com.leanplum.internal.LeanplumInternal;
import com.leanplum.internal.VarCache;

import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The app as the screens' tests run it: ReferenceApplication itself, on this machine's content server
 * (stubs/server/ContentServer, one per test JVM: the app's component and HTTP client are static, so the
 * host override setting, read at each request, is set again for each app a test makes).
 */
public class ReferenceApplicationUnderTest extends ReferenceApplication {
    public static final ContentServer SERVER;

    static {
        try {
            SERVER = new ContentServer(0).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Other tests point the setting at servers of their own; each app made for a test uses this one,
        // from before the manifest's receivers are made (the older app's set-up runs when one is).
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + SERVER.port());
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Each app is a new process to Leanplum too: its start and the variables it received stay in static state
        // across a JVM's tests, where a device starts with none.
        VarCache.reset();
        LeanplumInternal.setCalledStart(false);
        LeanplumInternal.setHasStarted(false);
        LeanplumInternal.setStartSuccessful(false);
        super.onCreate();
    }

    /** The content update that the splash starts (UpdaterService's startup run), run to its end: the database then holds the server's catalogue. */
    public static void contentUpdate() throws InterruptedException {
        Intent update = new Intent(ApplicationProvider.getApplicationContext(), UpdaterService.class)
                .putExtra(UpdaterService.EXTRA_STARTUP_UPDATE, true);
        UpdaterService service = Robolectric.buildService(UpdaterService.class, update).create().startCommand(0, 1).get();
        for (int i = 0; i < 6000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
    }
}
