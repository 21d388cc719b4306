/*
 * Checks that UpdateBored, given a talk row in the shipped database and an installed receiver,
 * first broadcasts the clear action and then an update carrying the talk's title and a URI built
 * from its slug. The talk is inserted directly through GetDatabase's connection. Robolectric's
 * package manager is taught to resolve both actions, so the broadcasts have a target.
 */
package com.calrorix.android.interactor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.libraries.internal.iambored.client.ContentRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A talk from the database is registered with the "bored" client, after clearing the old one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class ContentRegistrationTest {

    @Test
    public void randomTalkIsRegistered() {
        Application app = ApplicationProvider.getApplicationContext();
        GetDatabase getDatabase = new GetDatabase(app);
        SQLiteDatabase database = getDatabase.execute().toBlocking().single();
        ContentValues values = new ContentValues();
        values.put("talk_id", 7);
        values.put("title", "Why we sleep");
        values.put("slug", "why_we_sleep");
        values.put("is_hidden", 0);
        // insertOrThrow fails the test at once if the row cannot be added, rather than letting the
        // broadcast assertions fail later.
        database.insertOrThrow("talk", null, values);

        // a client that receives the registration is installed
        for (String action : new String[]{ContentRegistration.UPDATE_CONTENT_ACTION_STRING, ContentRegistration.CLEAR_CONTENT_ACTION_STRING}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "bored.client";
            info.activityInfo.name = "Receiver";
            // Registers a receiver in the shadowed package manager for each of the two actions the
            // test later expects to see broadcast.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
        }

        GetTalks getTalks = new GetTalks(getDatabase, new GetLanguages(getDatabase, PreferenceManager.getDefaultSharedPreferences(app)),
                null, new GetRecentlyTranslatedTalkIds(PreferenceManager.getDefaultSharedPreferences(app)));
        new UpdateBored(getTalks, app).execute();

        // Robolectric records broadcasts in the order they are sent. Index 0 is the clear and
        // index 1 the update for talk 7, whose slug why_we_sleep ends the URI.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(ContentRegistration.CLEAR_CONTENT_ACTION_STRING, sent.get(0).getAction());
        assertEquals(ContentRegistration.UPDATE_CONTENT_ACTION_STRING, sent.get(1).getAction());
        assertEquals("Why we sleep", sent.get(1).getStringExtra(ContentRegistration.TEXT_FIELD));
        assertEquals("ted://talk_video/why_we_sleep", sent.get(1).getStringExtra(ContentRegistration.URI_FIELD));
    }
}
