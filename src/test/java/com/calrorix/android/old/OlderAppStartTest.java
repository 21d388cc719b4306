package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.service.DataUpdaterService;
import com.calrorix.android.view.ScreenPng;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.SplashScreenActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.fragment.FeaturedFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older app in the manifest's application, beside the current app's database, on the content server:
 * its splash goes on to MainActivity, its update service fetches the catalogue, a tab lists it and a talk opens.
 */
@RunWith(AppHost.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReferenceApplicationUnderTest.class, instrumentedPackages = "com.calrorix.android.old.start")
public class OlderAppStartTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    private boolean updated() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (DataUpdaterService.BROADCAST_ACTION_UPDATE_SUCCESS.equals(sent.getAction())) return true;
        }
        return false;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void splashUpdatesFromTheContentServerAndMainShowsItsTalks() throws Exception {
        SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent(app, SplashScreenActivity.class));
        assertNotNull(splash.findViewById(com.calrorix.android.R.id.ideas));
        ScreenPng.of(splash, "old_start_splash");
        // The splash copies the shipped database in off the main thread, waits two seconds, then opens
        // MainActivity and asks for the content update.
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The update service runs as the host starts it and says when it is done.
        for (int i = 0; i < 500 && !updated(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(updated());

        MainActivity main = start(MainActivity.class, next);
        ViewPager pager = main.findViewById(com.calrorix.android.R.id.viewPager);
        // Inspire Me, Featured, All talks (archives) and My talks.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        FeaturedFragment featured = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeaturedFragment) featured = (FeaturedFragment) f;
        }
        ListView list = featured.getView().findViewById(R.id.list);
        // The newest talks load off the main thread: the content server's three, the newest in the header.
        for (int i = 0; i < 250 && list.getCount() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Cleo Park: Poems for crowded streets", ((TextView) header.findViewById(R.id.talkTitle)).getText().toString());
        assertEquals("Ben Ortiz: Why we need to sleep", ((Talk) list.getItemAtPosition(1)).getTitle());
        assertEquals("Ada Lane: How bridges carry load", ((Talk) list.getItemAtPosition(2)).getTitle());
        ScreenPng.of(main, "old_start_featured");

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        TalkDetailActivity talk = start(TalkDetailActivity.class, detail);
        TextView title = talk.findViewById(R.id.talkTitleSpeaker);
        for (int i = 0; i < 250 && (title == null || title.getText().length() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            title = talk.findViewById(R.id.talkTitleSpeaker);
        }
        // The speaker before the colon, the title after it.
        assertEquals("Ada Lane", title.getText().toString());
        assertEquals("How bridges carry load", ((TextView) talk.findViewById(R.id.talkTitleOnly)).getText().toString().trim());
        ScreenPng.of(talk, "old_start_talk_detail");
    }
}
