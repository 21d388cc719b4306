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
import android.database.sqlite.SQLiteDatabase;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Translation;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.service.RadioServiceBinder;
import com.calrorix.android.service.RemoteControlService;
import com.calrorix.android.service.TranslationService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.TedApplication;
import com.calrorix.android.di.TedContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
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

    private HttpServer images;
    /** The content API's answers by path (under /v1/ of the same local server), and the requests it got. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        images.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        // The content API's translation feed, from a local server.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/v1/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String answer = answers.get(exchange.getRequestURI().getPath());
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        images.start();
        app = ApplicationProvider.getApplicationContext();
        // The setting the app reads its content API's address from (its dynamic configuration).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ted_api_url", "http://127.0.0.1:" + images.getAddress().getPort() + "/v1").commit();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        TedApplication.getInstance();
        TedContainer.getInstance().getDbHelper().createDataBase();
    }

    /** Records what a screen following the radio hears. */
    private static class Heard implements RadioService.OnMediaStateChangedListener {
        final List<String> events = new ArrayList<>();
        public void onPrepared() { events.add("prepared"); }
        public void onUnprepared() { events.add("unprepared"); }
        public void onProgressChanged(int currentPosition, int secondaryProgress, int duration) { }
        public void onStarted() { events.add("started"); }
        public void onPaused() { events.add("paused"); }
        public void onStopped() { events.add("stopped"); }
    }

    private static Audio audio(String url, String title) {
        Audio audio = new Audio(url);
        audio.setTitle(title);
        audio.setDescription("About " + title);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        return audio;
    }

    private static void remote(Application app, String action) {
        Intent intent = new Intent(app, RemoteControlService.class).putExtra(RemoteControlService.ACTION_TYPE, action);
        Robolectric.buildIntentService(RemoteControlService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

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
        RadioServiceBinder.ServiceToken token = RadioServiceBinder.getInstance().bind(screen);
        ShadowLooper.idleMainLooper();
        assertNotNull(token);
        assertTrue(RadioServiceBinder.getInstance().getRadioService() == radio);

        Heard heard = new Heard();
        radio.addOnMediaStateChangedListener(heard);
        Audio first = audio("http://127.0.0.1:1/first.mp3", "First");
        Audio second = audio("http://127.0.0.1:1/second.mp3", "Second");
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
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("First", shadowOf(shown).getContentTitle().toString());
        assertEquals("Pause", firstActionTitle(shown).toString());

        // Its buttons reach the radio through RemoteControlService.
        remote(app, RemoteControlService.ACTION_PAUSE);
        assertFalse(radio.isPlaying());
        assertEquals("Play", firstActionTitle(shadowOf(nm).getAllNotifications().get(0)).toString());
        remote(app, RemoteControlService.ACTION_PLAY);
        assertTrue(radio.isPlaying());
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
        assertEquals(List.of("prepared", "started", "paused", "started", "stopped", "unprepared", "prepared", "started",
                "stopped", "unprepared"), heard.events);

        // An item that can't be played stops the radio.
        String broken = "http://127.0.0.1:1/broken.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new java.io.IOException("no such file"));
        radio.prepare(new Audio(broken));
        ShadowLooper.idleMainLooper();
        assertFalse(radio.isLoaded());
        assertNull(radio.getCurrentAudio());
    }

    private final List<Intent> heard = new ArrayList<>();

    private void translate(long languageId) {
        Intent intent = new Intent(app, TranslationService.class).putExtra("language", languageId);
        Robolectric.buildIntentService(TranslationService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    private int heardOf(String action) {
        int n = 0;
        for (Intent i : heard) if (action.equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void translationServiceLoadsALanguagesTitlesAndKeepsThemCurrent() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        db.execSQL("INSERT OR REPLACE INTO language (language_id, language_abbreviation, language_name) VALUES (?, ?, ?)", new Object[] {2, "fr", "French"});
        db.execSQL("INSERT OR REPLACE INTO language (language_id, language_abbreviation, language_name) VALUES (?, ?, ?)", new Object[] {3, "de", "German"});
        db.execSQL("INSERT OR REPLACE INTO language (language_id, language_abbreviation, language_name) VALUES (?, ?, ?)", new Object[] {1, "en", "English"});
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(TranslationService.PROGRESS_ACTION);
        filter.addAction(TranslationService.REFRESH_ACTION);
        filter.addAction(TranslationService.COMPLETE_ACTION);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        String feed = "/v1/talk_translations/android_v1.json";

        // First load: every title of the language; an entry without a name is skipped.
        answers.put(feed, "{\"talk_translations\":[{\"id\":42,\"name\":\"Une idée\",\"description\":\"Des idées\","
                + "\"translator\":\"Ann\",\"reviewer\":\"Bob\"},{\"id\":43}],\"counts\":{\"total\":2}}");
        translate(2);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("limit=200&language=fr&offset=0&"));
        assertFalse(requests.get(0), requests.get(0).contains("filter="));
        Translation fr = TedContainer.getInstance().getTranslationHelper().getTranslationByTalkIdLanguageAbbr(42, "fr");
        assertEquals("Une idée", fr.getTitle());
        assertEquals("Ann", fr.getTranslator());
        assertEquals("Bob", fr.getReviewer());
        Language french = TedContainer.getInstance().getLanguageHelper().getLanguageById(2);
        assertTrue(french.getUpdateTime(), french.getUpdateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:00:00"));
        assertEquals(2, heardOf(TranslationService.PROGRESS_ACTION)); // the start + the one title
        assertEquals(1, heardOf(TranslationService.REFRESH_ACTION));
        assertEquals(1, heardOf(TranslationService.COMPLETE_ACTION));
        assertEquals("Language updated", ShadowToast.getTextOfLatestToast());

        // Later: only what changed since then; a changed title is updated in place, quietly.
        answers.put(feed, "{\"talk_translations\":[{\"id\":42,\"name\":\"Une autre idée\",\"description\":\"x\","
                + "\"translator\":\"Ann\",\"reviewer\":null}],\"counts\":{\"total\":1}}");
        translate(2);
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).contains("&filter=updated_at:%3E" + french.getUpdateTime().replace(" ", "+").replace(":", "%3A")));
        assertEquals("Une autre idée", TedContainer.getInstance().getTranslationHelper().getTranslationByTalkIdLanguageAbbr(42, "fr").getTitle());
        android.database.Cursor rows = db.rawQuery("SELECT COUNT(*) FROM translation WHERE talk_id = 42", null);
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        rows.close();
        assertEquals(1, ShadowToast.shownToastCount());

        // The feed reports an error: given up at once, no retry and no completion.
        heard.clear();
        answers.put(feed, "{\"talk_translations\":{\"error-message\":\"bad key\"}}");
        translate(2);
        assertEquals(3, requests.size());
        assertEquals(0, heardOf(TranslationService.COMPLETE_ACTION));

        // An empty answer fails the load, which is tried once more; a first load says it failed.
        answers.put(feed, "");
        translate(3);
        assertEquals(5, requests.size());
        assertEquals(2, heardOf(TranslationService.COMPLETE_ACTION));
        assertNull(TedContainer.getInstance().getLanguageHelper().getLanguageById(3).getUpdateTime());
        assertEquals(app.getString(com.calrorix.android.R.string.language_update_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(TranslationService.isRunning());

        // English has no translations to load.
        translate(1);
        assertEquals(5, requests.size());

        // Asked for a language by its code, as the settings and the update service do; English starts nothing.
        TranslationService.runService("fr");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TranslationService.class.getName(), started.getComponent().getClassName());
        assertEquals(2L, started.getLongExtra("language", 0));
        TranslationService.runService("en");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
