package com.calrorix.android.view.splash;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;
import com.calrorix.android.view.BrowserActivity;
import com.calrorix.android.view.detail.DetailActivity;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.myted.TalkListActivity;
import com.calrorix.android.view.home.myted.TalkListType;
import com.calrorix.android.view.home.talks.TalksAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher's splash settles the language, starts the content update (run by the host, AppHost, as on a device)
 * and opens home, which then shows the server's talks. Links reach the splash through the manifest and open their
 * destination.
 */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashRoutingTest {

    /** Idles the main looper until the activity has started another one (the presenter works off the main thread). */
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void launcherSplashOpensHomeAndFinishes() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        com.calrorix.android.view.ScreenPng.of(splash, "splash");

        Intent next = nextStarted(splash);

        assertNotNull("splash started nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the content update starts beside the services every screen binds (the player)
        Intent update = shadowOf(splash).getNextStartedService();
        while (update != null && !UpdaterService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(splash).getNextStartedService();
        }
        assertNotNull(update);
        assertEquals(UpdaterService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("extra:startup_update", false));

        // the update runs and home, opened at once, fills with the server's talks when it is done
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        boolean shown = false;
        for (int i = 0; i < 3000 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = home.findViewById(R.id.recyclerView);
            shown = list != null && list.getAdapter() instanceof TalksAdapter && ((TalksAdapter) list.getAdapter())
                    .getItemList().stream().anyMatch(item -> item.item instanceof Talk && "Ada Lane: How bridges carry load".equals(((Talk) item.item).title));
            Thread.sleep(10);
        }
        assertTrue("home shows the server's talks", shown);
    }

    @Test
    public void aTalkLinkOpensTheTalkAnUnknownTalkTheBrowserAndAnotherDestinationHome() throws Exception {
        String[][] links = {
                {"https://www.calrorix.com/talks/ada_lane_bridges", DetailActivity.class.getName()},
                {"https://www.calrorix.com/talks/no_such_talk", BrowserActivity.class.getName()},
                {"ted://elsewhere", HomeActivity.class.getName()}};
        for (String[] link : links) {
            // as `am start -d`: the manifest's filters take the link to the splash
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            assertEquals(link[0], SplashActivity.class.getName(), ApplicationProvider.getApplicationContext().getPackageManager()
                    .queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY).get(0).activityInfo.name);
            Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class, view).setup().get());
            assertEquals(link[0], link[1], next.getComponent().getClassName());
        }
        // a talk's short link, whose server redirects it to the talk's page (an absolute Location), opens the talk
        Intent shortLink = new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class).setData(Uri.parse("http://go.local/101"));
        assertEquals(DetailActivity.class.getName(), nextStarted(Robolectric.buildActivity(SplashActivity.class, shortLink).setup().get())
                .getComponent().getClassName());
    }

    /**
     * A first launch on a Spanish device: the splash finds Español among the languages of the database the app ships, makes
     * it the subtitle language and imports the older app's favourites (its "Favorites" preference), which My TED's
     * favourites list then shows.
     */
    @Test
    @Config(qualifiers = "es")
    public void aFirstLaunchImportsTheOlderAppsFavouritesAndSetsTheSubtitleLanguage() throws Exception {
        android.content.SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(
                ApplicationProvider.getApplicationContext());
        preferences.edit().putString("Favorites", "101, 103").commit(); // as the older app left them
        ReferenceApplicationUnderTest.contentUpdate();
        assertEquals("es", preferences.getString("subtitle_language_abbreviation", null));
        Intent favourites = new Intent(ApplicationProvider.getApplicationContext(), TalkListActivity.class)
                .putExtra(TalkListType.class.getSimpleName(), TalkListType.FAVORITES);
        TalkListActivity list = Robolectric.buildActivity(TalkListActivity.class, favourites).setup().get();
        String shown = "";
        for (int i = 0; i < 1000 && !(shown.contains("Ada Lane") && shown.contains("Cleo Park")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shown = texts(list.findViewById(R.id.activityTalkListRecyclerView));
        }
        assertTrue(shown, shown.contains("Ada Lane") && shown.contains("Cleo Park") && !shown.contains("Ben Ortiz"));
    }

    private static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            b.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }
}
