/*
 * Tests CastMediaIntentReceiver against a MediaPlayer built as a dynamic proxy. The proxy answers
 * position and canNext/canPrevious from this test's fields and reports a fixed duration of 600,000
 * ms. It records every other call in calls. The tests call the receiver directly, send a broadcast
 * to the receiver registered from the manifest, and check that the disconnect action empties the
 * player bus.
 */
package com.calrorix.android.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.view.video.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The cast notification's buttons drive the player attached to the cast bus. */
@RunWith(AppHost.class)
public class CastActionsTest {

    /**
     * Each entry is the method name with its first argument in parentheses, when there is one,
     * such as "seekTo(600000)".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Changed between sends so the receiver's seek arithmetic reads a chosen position.
     */
    private long position;
    private boolean canMove;

    /**
     * hashCode and equals are answered without recording, so the proxy can be stored and compared.
     * Recorded calls return zero, false or null by return type, because returning null for a
     * primitive return type would throw a NullPointerException.
     */
    private MediaPlayer player() {
        return (MediaPlayer) Proxy.newProxyInstance(MediaPlayer.class.getClassLoader(), new Class<?>[]{MediaPlayer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "position": return position;
                        case "duration": return 600_000L;
                        case "canNext": case "canPrevious": return canMove;
                        case "hashCode": return 1;
                        case "equals": return proxy == args[0];
                        default:
                            calls.add(method.getName() + (args == null ? "" : "(" + args[0] + ")"));
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            if (type == long.class) return 0L;
                            if (type == int.class) return 0;
                            return null;
                    }
                });
    }

    private void send(CastMediaIntentReceiver receiver, String action) {
        Context context = ApplicationProvider.getApplicationContext();
        receiver.onReceive(context, new Intent(action));
    }

    @Test
    public void buttonsPlayPauseSkipAndMoveInTheQueue() {
        CastMediaIntentReceiver receiver = new CastMediaIntentReceiver();
        // The cast context is available in this host, so the receiver's actions are not skipped.
        assertTrue(receiver.castContextProvider.isAvailable());
        receiver.mediaPlayerBus.set(player());
        // Drops calls made while the player is attached, so only the button actions remain.
        calls.clear();

        send(receiver, CastMediaIntentReceiver.ACTION_PLAY);
        send(receiver, CastMediaIntentReceiver.ACTION_PAUSE);
        // 590,000 + 15,000 = 605,000, which is over the duration, so the seek goes to 600,000.
        position = 590_000L;
        send(receiver, CastMediaIntentReceiver.ACTION_SKIP_FORWARD_15);
        // 10,000 - 15,000 would be negative, so the seek goes to 0.
        position = 10_000L;
        send(receiver, CastMediaIntentReceiver.ACTION_SKIP_BACK_15);
        // 100,000 - 15,000 gives a seek to 85,000.
        position = 100_000L;
        send(receiver, CastMediaIntentReceiver.ACTION_SKIP_BACK_15);
        // With no next or previous item, these two sends record nothing; with canMove true they
        // do.
        canMove = false;
        send(receiver, CastMediaIntentReceiver.ACTION_NEXT);
        send(receiver, CastMediaIntentReceiver.ACTION_PREVIOUS);
        canMove = true;
        send(receiver, CastMediaIntentReceiver.ACTION_NEXT);
        send(receiver, CastMediaIntentReceiver.ACTION_PREVIOUS);
        // The disabled action adds no driven call to the expected list.
        send(receiver, CastMediaIntentReceiver.ACTION_DISABLED);

        List<String> driven = new ArrayList<>();
        for (String call : calls) {
            // Removes queries and listener registration, leaving only the calls that act on
            // playback.
            if (!call.startsWith("get") && !call.startsWith("is") && !call.startsWith("add") && !call.startsWith("remove")) {
                driven.add(call);
            }
        }
        // Forward clamps at the duration and back at 0.
        assertEquals(List.of("play", "pause", "seekTo(600000)", "seekTo(0)", "seekTo(85000)", "next", "previous"), driven);
    }

    @Test
    public void theNotificationsIntentReachesTheReceiverTheManifestDeclares() {
        Application app = ApplicationProvider.getApplicationContext();
        CastMediaIntentReceiver declared = null;
        // Keeps the CastMediaIntentReceiver instance the host created from the manifest, so the
        // broadcast reaches that instance.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof CastMediaIntentReceiver) {
                declared = (CastMediaIntentReceiver) wrapper.broadcastReceiver;
            }
        }
        assertNotNull(declared);
        declared.mediaPlayerBus.set(player());
        calls.clear();
        // setClass makes the broadcast explicit to the declared receiver. Idling the looper then
        // delivers it.
        app.sendBroadcast(new Intent(CastMediaIntentReceiver.ACTION_PAUSE).setClass(app, CastMediaIntentReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pause"), calls);
    }

    @Test
    public void disconnectReleasesThePlayerSoLaterButtonsDoNothing() {
        CastMediaIntentReceiver receiver = new CastMediaIntentReceiver();
        receiver.mediaPlayerBus.set(player());
        // After the cast framework's disconnect action, the bus is empty and play reaches no
        // player.
        send(receiver, "com.google.android.gms.cast.framework.action.DISCONNECT");
        calls.clear();
        send(receiver, CastMediaIntentReceiver.ACTION_PLAY);
        assertTrue(calls.isEmpty());
        assertEquals(null, receiver.mediaPlayerBus.get());
    }
}
