package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.PlainHostApplication;
import com.calrorix.android.TedApplication;
import com.calrorix.android.data.helper.DownloadHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.DownloadService;
import com.calrorix.android.service.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older services on the intents their callers send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class, instrumentedPackages = "com.calrorix.android.old.services")
public class OldServicesTest {

    private Application app;

    /** A 1x1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private HttpServer images;

    @After
    public void tearDown() {
        images.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        // The talk's thumbnail, which the notification shows, from a local server.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        images.start();
        app = ApplicationProvider.getApplicationContext();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        TedApplication.getInstance();
        TedContainer.getInstance().getDbHelper().createDataBase();
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        db.execSQL("INSERT INTO talk (talk_id, title, description, thumb_image_url, video_low_url) VALUES (?, ?, ?, ?, ?)",
                new Object[] {42, "A talk", "About ideas", "http://127.0.0.1:" + images.getAddress().getPort() + "/t_113x85.png", "http://localhost:1/talk-low.mp4"});
    }

    @Test
    public void downloadServiceQueuesTheTalksFileAndRecordsTheDownload() {
        // Type 3: the low-quality video.
        Intent intent = new Intent(app, DownloadService.class).putExtra("talkId", 42L).putExtra("type", 3);
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://localhost:1/talk-low.mp4", shadowOf(request).getUri().toString());
        assertEquals("A talk ", shadowOf(request).getTitle().toString());
        assertNotNull(((DownloadHelper) TedContainer.getInstance().getDownloadHelper()).getDownloadById(app, 0));
    }

    @Test
    public void notificationServiceShowsThePushedTalk() {
        Intent push = new Intent(app, NotificationService.class).putExtra("talk_id", "42")
                .putExtra("alert", "New talk").putExtra("talk_name", "A talk").putExtra("notification_type", "daily");
        Robolectric.buildIntentService(NotificationService.class, push).create().handleIntent();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New talk", shadowOf(shown).getContentTitle().toString());
        assertEquals("A talk", shadowOf(shown).getContentText().toString());
        // Opening it starts the push SDK's launcher with the push's own extras.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("42", open.getStringExtra("talk_id"));
    }
}
