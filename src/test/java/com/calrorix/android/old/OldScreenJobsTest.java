package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.android.PlainHostApplication;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.view.ScreenPng;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.SearchActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** The older screens' jobs, started from their intents as the host starts them; a PNG of each in target/screens/. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PlainHostApplication.class, instrumentedPackages = "com.calrorix.android.old.jobs")
public class OldScreenJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        TedApplication.getInstance();
        // The host binds RadioService for the screens that ask for it.
        RadioService radio = Robolectric.buildService(RadioService.class).create().get();
        Intent bind = new Intent(app, RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RadioService.class), radio.onBind(bind));
        // As the splash screen does: the shipped database, then a talk in it.
        TedContainer.getInstance().getDbHelper().createDataBase();
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        db.execSQL("INSERT INTO talk (talk_id, title, description, thumb_image_url, large_image_url) VALUES (?, ?, ?, ?, ?)",
                new Object[] {7, "Ideas worth spreading", "A talk about ideas", "http://localhost:1/t_113x85.jpg", "http://localhost:1/t.jpg"});
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void mainActivityShowsEachOfItsFourTabs() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        ViewPager pager = main.findViewById(R.id.viewPager);
        String[] names = {"old_main_inspire_me", "old_main_featured", "old_main_all_talks", "old_main_my_talks"};
        for (int i = 0; i < names.length; i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            ScreenPng.of(main, names[i]);
        }
    }

    @Test
    public void searchFindsTheTalkAndOpensItsDetail() throws Exception {
        SearchActivity search = start(SearchActivity.class,
                new Intent(app, SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ideas"));
        ListView results = search.findViewById(R.id.resultsView);
        waitFor(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, results.getVisibility());
        ScreenPng.of(search, "old_search");

        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(TalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7L, detail.getLongExtra(TalkDetailActivity.EXTRA_ID, 0));
        assertEquals("SEARCH", detail.getStringExtra(TalkDetailActivity.EXTRA_SOURCE));
        assertEquals("ideas", detail.getStringExtra(TalkDetailActivity.EXTRA_META));

        // The talk detail screen, from the intent the search sent.
        TalkDetailActivity talk = start(TalkDetailActivity.class, detail);
        waitFor(() -> talk.getWindow().getDecorView().findViewById(android.R.id.content) != null);
        assertNotNull(talk.getWindow().getDecorView());
        ScreenPng.of(talk, "old_talk_detail");

        // Nothing found: the screen says so.
        SearchActivity none = start(SearchActivity.class,
                new Intent(app, SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz"));
        View error = none.findViewById(R.id.resultsErrorView);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(none.findViewById(R.id.resultsView).getVisibility() == View.GONE);
    }
}
