/*
 * Checks, under Robolectric, what the older app does when a download ends. Each test stores a talk
 * row and a download record, sets the shadow download manager's request to a final status, and
 * then calls either the completion receiver or the download helper's refresh directly. The first
 * test expects the receiver to mark the talk's high copy as finished, clear its downloading flag,
 * drop the download record and post one notification. The second expects a refresh over a failed
 * download to mark the talk not downloaded and delete its partial file.
 */
package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.TedApplication;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.data.helper.DownloadHelper;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.DataUpdateCheckBroadcastReceiver;
import com.calrorix.android.service.DownloadCompleteBroadcastReceiver;
import com.calrorix.android.service.NotificationBroadcastReceiver;
import com.calrorix.android.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;


/** Download completion: DownloadCompleteBroadcastReceiver on the download manager's broadcast. */
@RunWith(RobolectricTestRunner.class)
// The older code keeps what it builds in static fields, as in one process: each class gets its own sandbox.
@Config(instrumentedPackages = "com.calrorix.android.old.download")
public class DownloadCompletionTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application, whose system-service shadows are where the tests read back
        // enqueued downloads and posted notifications.
        app = ApplicationProvider.getApplicationContext();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        // Rebuilds the singleton over this test's Application, which the reset above makes
        // possible; without the reset it would return the one made over an earlier test's
        // Application.
        TedApplication.getInstance();
        // As the splash screen does before anything reads the data.
        TedContainer.getInstance().getDbHelper().createDataBase();
    }

    @Test
    public void completedDownloadMarksTheTalkAndNotifies() {
        // Talk 42 is the id the download record below points to; it is saved as downloading so the
        // test can see the receiver clear the flag.
        Talk talk = new Talk();
        talk.setId(42);
        talk.setTitle("A talk");
        talk.setDownloading(true);
        TalkHelper.insertTalk(talk);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is only recorded by the shadow download manager, so nothing is fetched from
        // localhost; the returned id ties together the shadow request, the helper's record and the
        // broadcast.
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/talk.mp4")));
        // The outer shadowOf wraps the request the manager's shadow returns, so the status is set
        // on that one request and a query for this id reports it as successful.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DownloadHelper downloads = (DownloadHelper) TedContainer.getInstance().getDownloadHelper();
        // Links download id to talk 42 and the high type, which is how the receiver finds the talk
        // and the field to update.
        downloads.addDownload(app, id, 42, DownloadHelper.TYPE_HIGH);

        // The receiver is called directly, not through the broadcast system; the intent only needs
        // the action and the download id.
        new DownloadCompleteBroadcastReceiver().onReceive(app,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        Talk stored = TalkHelper.getTalkById(42);
        // The test expects 2 for a finished high download, the same value the older video helper
        // test sets for a downloaded talk.
        assertEquals(2, stored.getDownloadedHigh());
        assertEquals(false, stored.isDownloading());
        // The record for this id is expected to be gone once the download has been handled.
        assertNull(downloads.getDownloadById(app, id));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so a second post or none at all fails here.
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void refreshLeavesAFailedDownloadNotDownloaded() throws Exception {
        Talk talk = new Talk();
        talk.setId(43);
        talk.setTitle("A talk");
        talk.setVideoHighUrl("http://localhost/talk.mp4");
        // Starts in the downloading state so that the refresh has a state to move away from.
        talk.setDownloadedHigh(DownloadHelper.STATUS_DOWNLOADING);
        TalkHelper.insertTalk(talk);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/talk.mp4")));
        // A failed status, read by the refresh when it walks the stored downloads.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        DownloadHelper downloads = (DownloadHelper) TedContainer.getInstance().getDownloadHelper();
        downloads.addDownload(app, id, 43, DownloadHelper.TYPE_HIGH);
        // A partial file is created where the refresh is expected to look for this talk's high
        // download, so the test can check that it gets deleted.
        File partial = new File(DownloadHelper.getDownloadPath(), "43_2.mp4");
        // mkdirs returns false when the directory is already there, hence the isDirectory
        // fallback; the assertion only fails if neither holds.
        assertTrue(partial.getParentFile().mkdirs() || partial.getParentFile().isDirectory());
        assertTrue(partial.createNewFile());

        // Refresh runs over every stored download record, not just this one; here it holds only id
        // 43's.
        downloads.refreshDownloadsInDb();

        assertEquals(DownloadHelper.STATUS_NOT_DOWNLOADED, TalkHelper.getTalkById(43).getDownloadedHigh());
        assertFalse(partial.exists());
    }
}
