/*
 * Drives the SDK's process-wide audio manager singleton through brand loading, focus requests,
 * focus changes and status changes, recording the player events it posts on the default EventBus
 * and the mute changes it reports to the host callback. Each test starts from a new activity, an
 * initialised SDK and an unmuted status set without telling the host, and tearDown unregisters,
 * clears the callback and brand configs and releases the cache so nothing leaks into the next
 * test. A reflective helper reaches the AudioManager the SDK holds so its focus requests can be
 * inspected. Separate tests cover the content observer that reports music volume changes and
 * reading video through ExoCache.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.Cache;

import com.lanmedor.core.common.BrandAssetsManager;
import com.lanmedor.core.common.ExoCache;
import com.lanmedor.core.common.GenuinAudioManager;
import com.lanmedor.core.common.VolumeObserver;
import com.lanmedor.core.core.enums.FeedAudioStatus;
import com.lanmedor.core.core.interfaces.GenuinPlayerCallback;
import com.lanmedor.core.data.eventbus.ApplyDuckEvent;
import com.lanmedor.core.data.eventbus.ApplyMuteEvent;
import com.lanmedor.core.data.eventbus.ApplyPauseEvent;
import com.lanmedor.core.data.eventbus.ApplyPlayEvent;
import com.lanmedor.core.data.eventbus.ApplyUnmuteEvent;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.SDKSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The feed's audio focus and volume (GenuinAudioManager: the brand's start-with-sound setting,
 * focus requested while playing with sound, loss/duck/gain turned into player events and volumes,
 * the host told of mute changes), the device's music volume watched, and the video cache the players read through (ExoCache).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreAudioVideoTest {
    /**
     * The rule serves brand configs per api key and the video file, and logs each request it gets.
     */
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private Activity activity;
    /**
     * Event names in arrival order, appended by the Subscribe methods.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * What the host callback was told: "muted" or "unmuted", with ",playing" added when the player
     * was playing.
     */
    private final List<String> hostAudio = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreTestSupport.initSdk(activity.getApplicationContext());
        // Registering this instance lets its Subscribe methods receive the SDK's player events.
        EventBus.getDefault().register(this);
        // The host callback is a static field on SDKSettings, so tearDown sets it back to null.
        SDKSettings.playerCallback = new GenuinPlayerCallback() {
            @Override public void onAudioStateChanged(boolean isMuted, boolean isPlaying, boolean isFromFullScreen) {
                hostAudio.add((isMuted ? "muted" : "unmuted") + (isPlaying ? ",playing" : ""));
            }
        };
        // the status a test before may have left (the SDK keeps one for the process), unannounced
        GenuinAudioManager.INSTANCE.setCurrentAudioStatus(FeedAudioStatus.UNMUTED, false, false, false);
    }

    @After
    public void tearDown() {
        // Unregistering keeps later tests' events out of this instance's list.
        EventBus.getDefault().unregister(this);
        SDKSettings.playerCallback = null;
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // Releasing the cache makes the next getCache build a new one, as the cache test expects.
        ExoCache.INSTANCE.release();
    }

    @Subscribe public void on(ApplyMuteEvent e) { events.add("mute"); }
    @Subscribe public void on(ApplyUnmuteEvent e) { events.add("unmute"); }
    @Subscribe public void on(ApplyDuckEvent e) { events.add("duck"); }
    /**
     * A play tagged "/gain" came from regaining focus.
     */
    @Subscribe public void on(ApplyPlayEvent e) { events.add("play" + (e.getViaFocusGain() ? "/gain" : "")); }
    /**
     * A pause tagged "/transient" followed a transient focus loss.
     */
    @Subscribe public void on(ApplyPauseEvent e) { events.add("pause" + (e.isTransientFocusLoss() ? "/transient" : "")); }

    /**
     * The AudioManager the SDK asks for focus (taken once, from the SDK's context), with the focus
     * requests and releases of tests before forgotten.
     */
    private static ShadowAudioManager sdkAudioManager() throws Exception {
        // audioManager is private, so reflection reads the exact instance the SDK asks for focus
        // from.
        Field f = GenuinAudioManager.class.getDeclaredField("audioManager");
        f.setAccessible(true);
        ShadowAudioManager am = shadowOf((AudioManager) f.get(GenuinAudioManager.INSTANCE));
        // The shadow remembers the last request and last abandoned request across calls; nulling
        // both means a null read later shows nothing happened in this test.
        for (String last : new String[] {"lastAudioFocusRequest", "lastAbandonedAudioFocusRequest"}) {
            Field l = ShadowAudioManager.class.getDeclaredField(last);
            l.setAccessible(true);
            l.set(am, null);
        }
        return am;
    }

    /** The configs of the brand the api key names, as the SDK fetches them from the backend (brand/details). */
    private void brand(String apiKey) throws Exception {
        // With Retrofit pointed at the rule's server, the brand fetch gets this key's configs.
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        SDKSettings.INSTANCE.setBrandApiKey(apiKey);
        java.util.concurrent.atomic.AtomicReference<Boolean> loaded = new java.util.concurrent.atomic.AtomicReference<>();
        BrandAssetsManager.Companion.getInstance().fetchBrandConfiguration(activity, ok -> { loaded.set(ok); return Unit.INSTANCE; });
        // Passes only if the callback ran and reported success; the request log becomes the
        // failure message.
        assertTrue(backend.server.requestLog().toString(), CoreTestSupport.await(() -> loaded.get() != null) && loaded.get());
    }

    private static void status(FeedAudioStatus s, boolean playing) {
        // The last argument true reports the change to the host; setUp and the unannounced case
        // further down pass false.
        GenuinAudioManager.INSTANCE.setCurrentAudioStatus(s, playing, false, true);
    }

    @Test
    public void feedStartsAsTheBrandSaysAndFollowsAudioFocus() throws Exception {
        brand("stub-key"); // its feeds start muted
        // A muted start leaves the player volume at 0.
        assertTrue(GenuinAudioManager.INSTANCE.isMuted());
        assertEquals(0f, GenuinAudioManager.INSTANCE.getPlayerVolume(), 0f);

        // the viewer unmutes a playing video: the host hears of it and the SDK asks for focus
        ShadowAudioManager am = sdkAudioManager();
        status(FeedAudioStatus.UNMUTED, true);
        // Playing with sound requests focus and raises the volume to 1.
        GenuinAudioManager.INSTANCE.manageAudioFocus(true, false);
        // The manager itself is the focus listener, which is why its onAudioFocusChange is called
        // directly to act as the system.
        assertSame(GenuinAudioManager.INSTANCE, am.getLastAudioFocusRequest().listener);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, am.getLastAudioFocusRequest().durationHint);
        assertEquals(1f, GenuinAudioManager.INSTANCE.getPlayerVolume(), 0f);

        // a call comes in: players mute, and the pause that follows keeps the focus request
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(FeedAudioStatus.MUTED_BY_AUDIO_FOCUS, GenuinAudioManager.INSTANCE.getCurrentAudioStatus());
        // Pausing while muted by focus keeps the request so focus can come back; nothing is
        // abandoned.
        GenuinAudioManager.INSTANCE.manageAudioFocus(false, true);
        assertEquals(null, am.getLastAbandonedAudioFocusRequest());
        // focus back: unmuted and playing again
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(FeedAudioStatus.UNMUTED, GenuinAudioManager.INSTANCE.getCurrentAudioStatus());
        // The loss posted mute; the gain posted unmute and then a play marked as from focus gain.
        assertEquals(List.of("mute", "unmute", "play/gain"), events);
        // Only the viewer's unmute reached the host; the focus-driven mute and unmute did not.
        assertEquals(List.of("unmuted,playing"), hostAudio);

        // paused by the viewer: the focus is given back
        GenuinAudioManager.INSTANCE.manageAudioFocus(false, true);
        // This pause is the viewer's, so the focus request is abandoned.
        assertTrue(am.getLastAbandonedAudioFocusRequest() != null);
    }

    @Test
    public void duckingLowersTheVolumeAndOnlyRealChangesReachTheHost() throws Exception {
        brand("sound-brand-key");
        status(FeedAudioStatus.UNMUTED, true);
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking sets the volume to 0.15 without muting.
        assertEquals(0.15f, GenuinAudioManager.INSTANCE.getPlayerVolume(), 0.0001f);
        assertFalse(GenuinAudioManager.INSTANCE.isMuted());
        // a second duck while ducked changes nothing
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Two duck notifications produced one duck event; the gain then restores a volume of 1 and
        // posts unmute and a play from focus gain.
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        assertEquals(1f, GenuinAudioManager.INSTANCE.getPlayerVolume(), 0f);
        assertEquals(List.of("duck", "unmute", "play/gain"), events);

        // the host hears of a mute once, and not at all when asked not to be told
        status(FeedAudioStatus.MUTED, true);
        // A repeated MUTED status is not a change, so the host is told only once.
        status(FeedAudioStatus.MUTED, true);
        // The last argument false unmutes without telling the host, so hostAudio keeps its single
        // entry.
        GenuinAudioManager.INSTANCE.setCurrentAudioStatus(FeedAudioStatus.UNMUTED, false, true, false);
        assertEquals(List.of("muted,playing"), hostAudio);
    }

    @Test
    public void theVerticalLayoutPausesOnFocusLossInsteadOfMuting() throws Exception {
        // In this brand's layout focus losses pause instead of muting, so the status stays
        // unmuted.
        brand("vertical-brand-key");
        status(FeedAudioStatus.UNMUTED, true);
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        GenuinAudioManager.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A transient loss pauses tagged transient; a permanent loss pauses plainly.
        assertEquals(List.of("pause/transient", "pause"), events);
        assertEquals(FeedAudioStatus.UNMUTED, GenuinAudioManager.INSTANCE.getCurrentAudioStatus());

        // muted: a volume change asks for no focus; another app playing counts as an interruption
        status(FeedAudioStatus.MUTED, false);
        ShadowAudioManager am = sdkAudioManager();
        // With the status muted, a volume of 1 asks for no focus, so the just-cleared request
        // stays null.
        GenuinAudioManager.INSTANCE.manageAudioFocus(1f);
        assertEquals(null, am.getLastAudioFocusRequest());
        assertFalse(GenuinAudioManager.INSTANCE.isAudioCurrentlyInterrupted());
        // A media playback registered as active on the shadow makes the SDK report an
        // interruption.
        am.setActivePlaybackConfigurationsFor(List.of(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA).build()));
        assertTrue(GenuinAudioManager.INSTANCE.isAudioCurrentlyInterrupted());
        // Cleared so the active playback does not carry into later tests.
        am.setActivePlaybackConfigurationsFor(List.of());
    }

    @Test
    public void musicVolumeChangesAreReportedOnceEach() {
        // registered as the feed does: on the system settings, answers on the main thread
        List<Integer> volumes = new ArrayList<>();
        // The observer reports through a Kotlin callback on a main-thread handler, so the looper
        // is idled after each notification.
        VolumeObserver observer = new VolumeObserver(activity, new Handler(Looper.getMainLooper()),
                v -> { volumes.add(v); return Unit.INSTANCE; });
        // Descendant notifications are included, since setting changes are reported on URIs below
        // CONTENT_URI.
        activity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int start = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, start + 1, 0);
        // The music volume rose by one, so this notification reports start + 1.
        notifySettingsChanged();
        // another setting changed: the music volume didn't
        notifySettingsChanged();
        am.setStreamVolume(AudioManager.STREAM_MUSIC, start, 0);
        // The observer is cancelled before the volume's return to start is notified, so that
        // change is never reported.
        observer.cancel();
        notifySettingsChanged();
        assertEquals(List.of(start + 1), volumes);
        // Unregistered so later settings changes do not reach it.
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    private void notifySettingsChanged() {
        activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        // Observer callbacks are posted to the main looper; idling runs them before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the source, reads it in 256-byte chunks until RESULT_END_OF_INPUT, closes it and
     * returns every byte read.
     */
    private byte[] read(DataSource source, Uri uri) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.open(new DataSpec(uri));
        byte[] buf = new byte[256];
        int n;
        while ((n = source.read(buf, 0, buf.length)) != C.RESULT_END_OF_INPUT) out.write(buf, 0, n);
        source.close();
        return out.toByteArray();
    }

    @Test
    public void videosAreReadThroughTheCacheUntilItIsReleased() throws Exception {
        Uri video = Uri.parse(backend.url("/v/clip-1.mp4"));
        // getCache returns the same cache on every call until it is released.
        Cache cache = ExoCache.INSTANCE.getCache(activity);
        assertSame(cache, ExoCache.INSTANCE.getCache(activity));
        byte[] first = read(ExoCache.INSTANCE.getCacheDataSourceFactory(activity).createDataSource(), video);
        // The URI string is the cache key, and the bytes cached from position 0 with unset length
        // equal the whole file read.
        assertTrue(cache.getKeys().contains(video.toString()));
        assertEquals(first.length, cache.getCachedBytes(video.toString(), 0, C.LENGTH_UNSET));

        // read again: from the cache, the backend isn't asked
        int calls = backend.server.requestLog().size();
        assertArrayEquals(first, read(ExoCache.INSTANCE.getCacheDataSourceFactory(activity).createDataSource(), video));

        assertEquals(calls, backend.server.requestLog().size());
        // The cache lives in genuin_media_cache under the app's cache directory, which release
        // deletes.
        File dir = new File(activity.getCacheDir(), "genuin_media_cache");
        assertTrue(dir.isDirectory());
        ExoCache.INSTANCE.release();
        assertFalse(dir.exists());
        // After release a new cache object is built.
        assertNotSame(cache, ExoCache.INSTANCE.getCache(activity));
    }
}
