/*
 * Exercises the older services against the intents they are sent: RadioService playback,
 * controlled through RemoteControlService and shown in a notification, and TranslationService,
 * which loads a language's titles from a local ContentServer. setUp starts the server on a free
 * port and stores its address in the default shared preferences under ted_api_url. It then clears
 * TedApplication's static instance and reruns the older set-up and the database copy; tearDown
 * stops the server. Audio never reaches a player: ShadowMediaPlayer entries registered per URL
 * supply each item's length or failure. Intent services run on the test thread through
 * Robolectric's controller, and the paused main looper is idled by hand after each step.
 */
package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.data.model.Translation;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.service.RadioServiceBinder;
import com.calrorix.android.service.RemoteControlService;
import com.calrorix.android.service.TranslationService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.TedApplication;
import com.calrorix.android.di.TedContainer;
import com.calrorix.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The older services on the intents their callers send. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = "com.calrorix.android.old.services")
public class OldServicesTest {

    private Application app;

    /** The content server the translation feed and the language list come from. */
    private ContentServer server;

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so each test starts with its own
        // server.
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; server.port() then reports the one that was
        // bound.
        server = new ContentServer(0).start();
        app = ApplicationProvider.getApplicationContext();
        // The setting the app reads its content API's address from (its dynamic configuration).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ted_api_url", "http://127.0.0.1:" + server.port()).commit();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        // The set-up runs again here because the static instance was just cleared. The shipped
        // database is copied in as the splash would do it.
        TedApplication.getInstance();
        TedContainer.getInstance().getDbHelper().createDataBase();
    }

    /** Records what a screen following the radio hears. */
    private static class Heard implements RadioService.OnMediaStateChangedListener {
        /**
         * Only state changes are recorded, in the order they arrive; the test compares the whole
         * list against an expected sequence.
         */
        final List<String> events = new ArrayList<>();
        public void onPrepared() { events.add("prepared"); }
        public void onUnprepared() { events.add("unprepared"); }
        /**
         * Progress updates are deliberately not recorded, so the list holds state changes alone.
         */
        public void onProgressChanged(int currentPosition, int secondaryProgress, int duration) { }
        public void onStarted() { events.add("started"); }
        public void onPaused() { events.add("paused"); }
        public void onStopped() { events.add("stopped"); }
    }

    /**
     * Registers the URL with a 60_000 ms length and no preparation delay. Preparing therefore
     * finishes when the looper idles, and the item ends after 60 seconds of looper time.
     */
    private static Audio audio(String url, String title) {
        Audio audio = new Audio(url);
        audio.setTitle(title);
        audio.setDescription("About " + title);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        return audio;
    }

    /**
     * The RemoteControlService runs on the test thread with the action in ACTION_TYPE. Idling
     * afterwards lets the updates the radio posts, such as a rebuilt notification, take effect.
     */
    private static void remote(Application app, String action) {
        Intent intent = new Intent(app, RemoteControlService.class).putExtra(RemoteControlService.ACTION_TYPE, action);
        Robolectric.buildIntentService(RemoteControlService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The first action is the play or pause button, whose title follows the radio's state.
     */
    private static CharSequence firstActionTitle(Notification n) {
        return n.actions[0].title;
    }

    @Test
    public void radioPlaysItsListAndTheNotificationButtonsControlIt() {
        // The host binds the radio for a screen, as the screens do through RadioServiceBinder.
        RadioService radio = Robolectric.buildService(RadioService.class).create().get();
        Intent bind = new Intent(app, RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RadioService.class), radio.onBind(bind));
        // As on a device: unbinding doesn't disconnect a started service.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The connection callback is posted to the main looper, so the looper is idled before the
        // binder's radio is read.
        RadioServiceBinder.ServiceToken token = RadioServiceBinder.getInstance().bind(screen);
        ShadowLooper.idleMainLooper();
        assertNotNull(token);
        // Checks identity, not equality: the binder must hand back the exact service that was
        // registered in the bind set-up.
        assertTrue(RadioServiceBinder.getInstance().getRadioService() == radio);

        Heard heard = new Heard();
        radio.addOnMediaStateChangedListener(heard);
        Audio first = audio("http://127.0.0.1:1/first.mp3", "First");
        Audio second = audio("http://127.0.0.1:1/second.mp3", "Second");
        // The two items form the play list; the first becomes current, and idling runs its
        // preparation and start.
        radio.prepare(first, second);
        ShadowLooper.idleMainLooper();
        assertTrue(radio.isPlaying());
        assertEquals(first, radio.getCurrentAudio());
        assertTrue(radio.isNextAvaliable());
        assertFalse(radio.isPrevAvaliable());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While a screen is bound, the screen shows the radio: no notification.
        assertEquals(0, shadowOf(nm).size());

        // The screen goes; the radio goes on playing and shows its notification.
        RadioServiceBinder.getInstance().unbind(token);
        // Advances the looper clock by 300 ms rather than only running due work, so work the radio
        // posts with a short delay after the unbind also runs.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("First", shadowOf(shown).getContentTitle().toString());
        assertEquals("Pause", firstActionTitle(shown).toString());

        // Its buttons reach the radio through RemoteControlService.
        remote(app, RemoteControlService.ACTION_PAUSE);
        assertFalse(radio.isPlaying());
        // The notification is rebuilt on pause, so the first button now offers Play.
        assertEquals("Play", firstActionTitle(shadowOf(nm).getAllNotifications().get(0)).toString());
        remote(app, RemoteControlService.ACTION_PLAY);
        assertTrue(radio.isPlaying());
        // An unknown action type changes nothing.
        remote(app, "something else"); // ignored
        assertTrue(radio.isPlaying());

        // At the end of an item the next one plays.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(second, radio.getCurrentAudio());
        assertTrue(radio.isPlaying());

        remote(app, RemoteControlService.ACTION_CLOSE);
        assertFalse(radio.isPlaying());
        assertNull(radio.getCurrentAudio());
        assertEquals(0, shadowOf(nm).size());
        // Traced: prepared and started for the first item; paused and started from the remote's
        // pause and play; stopped, unprepared, prepared and started when the second item takes
        // over; stopped and unprepared from close.
        assertEquals(List.of("prepared", "started", "paused", "started", "stopped", "unprepared", "prepared", "started",
                "stopped", "unprepared"), heard.events);

        // An item that can't be played stops the radio.
        String broken = "http://127.0.0.1:1/broken.mp3";
        // With this exception registered, setting this URL as the player's data source throws an
        // IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new java.io.IOException("no such file"));
        radio.prepare(new Audio(broken));
        ShadowLooper.idleMainLooper();
        // A failed prepare leaves the radio unloaded with no current item.
        assertFalse(radio.isLoaded());
        assertNull(radio.getCurrentAudio());
    }

    /**
     * Broadcasts caught by the translation test's receiver. JUnit makes a new test instance for
     * each test, so the list starts empty each time.
     */
    private final List<Intent> heard = new ArrayList<>();

    /**
     * Runs TranslationService on the test thread with the language's numeric id. Idling then
     * delivers the local broadcasts and the toast it posted.
     */
    private void translate(long languageId) {
        Intent intent = new Intent(app, TranslationService.class).putExtra("language", languageId);
        Robolectric.buildIntentService(TranslationService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts the broadcasts with the given action. The call is made on the argument, so an intent
     * with no action is simply not counted.
     */
    private int heardOf(String action) {
        int n = 0;
        for (Intent i : heard) if (action.equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void translationServiceLoadsALanguagesTitlesAndKeepsThemCurrent() throws Exception {
        // The shipped database holds no languages and the older update loads none: the from-scratch build's loader does.
        TedContainer.getInstance().getLanguageHelper().loadLanguages();
        // The id the service expects in its language extra, read back after the languages are
        // loaded.
        long french = TedContainer.getInstance().getLanguageHelper().getLanguageByAbbr("fr").getId();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(TranslationService.REFRESH_ACTION);
        filter.addAction(TranslationService.COMPLETE_ACTION);
        // Local broadcasts are delivered through the main looper, so they arrive at the idle in
        // translate.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        // First load: the server's French titles, with their translator and reviewer.
        translate(french);
        Translation fr = TedContainer.getInstance().getTranslationHelper().getTranslationByTalkIdLanguageAbbr(101, "fr");
        assertEquals("Ada Lane: Comment les ponts portent", fr.getTitle());
        assertEquals("Anne Roy", fr.getTranslator());
        assertEquals("Paul Lin", fr.getReviewer());
        // No French row exists for talk 102 after the load.
        assertNull(TedContainer.getInstance().getTranslationHelper().getTranslationByTalkIdLanguageAbbr(102, "fr"));
        String updated = TedContainer.getInstance().getLanguageHelper().getLanguageById(french).getUpdateTime();
        // Whole-hour timestamp; the assertion's message is the stored value, so a mismatch shows
        // what was stored.
        assertTrue(updated, updated.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:00:00"));
        assertEquals(1, heardOf(TranslationService.REFRESH_ACTION));
        assertEquals(1, heardOf(TranslationService.COMPLETE_ACTION));
        // The first load ends with a toast.
        assertEquals("Language updated", ShadowToast.getTextOfLatestToast());

        // Later runs only refresh what changed, quietly.
        translate(french);
        // The second run broadcasts completion again, yet the toast count stays at one, and the
        // service no longer reports itself running.
        assertEquals(2, heardOf(TranslationService.COMPLETE_ACTION));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(TranslationService.isRunning());

        // Asked for a language by its code, as the settings and the update service do; English starts nothing.
        TranslationService.runService("fr");
        // runService("fr") turns the code into the same numeric id the test used and starts the
        // service with it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TranslationService.class.getName(), started.getComponent().getClassName());
        assertEquals(french, started.getLongExtra("language", 0));
        TranslationService.runService("en");
        // getNextStartedService returns null when nothing more was started, so English started no
        // service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
