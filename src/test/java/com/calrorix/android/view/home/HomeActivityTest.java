package com.calrorix.android.view.home;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.home.talks.HomeTalksListItem;
import com.calrorix.android.view.home.talks.TalksAdapter;
import com.calrorix.android.view.feedback.FeedbackActivity;

import android.content.Intent;
import android.view.View;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Home opens on the talks tab, whose newest list is fetched from the content server into the database.
 * The toolbar overflow offers sign-in (no account) and opens feedback; no mini-player while nothing plays.
 */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    @Test
    public void talksTabListsTheNewestTalks() throws Exception {
        // the splash starts the content update before it opens home (SplashRoutingTest); home lists what the
        // database holds when it opens: let the update finish first
        ReferenceApplicationUnderTest.contentUpdate();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        RecyclerView list = null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3000 && names.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = home.findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() instanceof TalksAdapter) {
                for (HomeTalksListItem item : ((TalksAdapter) list.getAdapter()).getItemList()) {
                    if (item.item instanceof Talk) names.add(((Talk) item.item).title);
                }
            }
            Thread.sleep(10);
        }

        assertTrue("no talks shown", !names.isEmpty());
        // newest first, from stubs/server/content-data.json
        assertTrue(names.toString(), names.contains("Ada Lane: How bridges carry load"));
        assertEquals(names.size(), new java.util.HashSet<>(names).size());
        // each talk card's speaker line, taken from the name's "Speaker: Title" form
        List<String> speakers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView speaker = list.getChildAt(i).findViewById(R.id.speakerTextView);
            if (speaker != null) speakers.add(String.valueOf(speaker.getText()));
        }
        assertTrue(speakers.toString(), !speakers.isEmpty() && List.of("Ada Lane", "Ben Ortiz", "Cleo Park").containsAll(speakers));
        // each tab, as the bottom navigation opens it
        com.calrorix.android.view.ScreenPng.of(home, "home_talks");
        com.google.android.material.bottomnavigation.BottomNavigationView tabs = home.findViewById(R.id.bottomNavigation);
        for (HomePresenter.Section section : new HomePresenter.Section[]{HomePresenter.Section.DISCOVER,
                HomePresenter.Section.PODCASTS, HomePresenter.Section.MY_TED}) {
            tabs.setSelectedItemId(section.ordinal());
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            com.calrorix.android.view.ScreenPng.of(home, "home_" + section.name().toLowerCase());
        }
    }

    /** The talks the talks tab's list shows, once it shows some. */
    private static List<String> shownTalks(HomeActivity home) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3000 && names.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = home.findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() instanceof TalksAdapter) {
                for (HomeTalksListItem item : ((TalksAdapter) list.getAdapter()).getItemList()) {
                    if (item.item instanceof Talk) names.add(((Talk) item.item).title);
                }
            }
            Thread.sleep(10);
        }
        return names;
    }

    /** The talks tab's row picked, as the user taps it. */
    private static void pick(HomeActivity home, int name) {
        android.view.ViewGroup tabs = home.findViewById(R.id.headerCells);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (home.getString(name).contentEquals(((android.widget.TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
        }
    }

    /** Trending picked, then Newest again before Trending's talks came: Trending's late list does not take Newest's place. */
    @Test
    public void aRowsLateListDoesNotReplaceThePickedRows() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> newest = shownTalks(home);
        assertTrue("no talks shown", !newest.isEmpty());
        // Trending's load waits until Newest's has shown
        List<Runnable> held = new ArrayList<>();
        rx.plugins.RxJavaHooks.setOnIOScheduler(s -> rx.schedulers.Schedulers.from(held::add));
        try {
            pick(home, R.string.trending);
        } finally {
            rx.plugins.RxJavaHooks.setOnIOScheduler(null);
        }
        pick(home, R.string.newest);
        assertEquals(newest, shownTalks(home));
        assertTrue(!held.isEmpty());
        for (Runnable load : held) new Thread(load).start();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(newest, shownTalks(home));
    }

    /** A row whose talks fail to load (the network gone) leaves no loading spinner over the list. */
    @Test
    public void aRowsFailedLoadEndsItsLoading() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue("no talks shown", !shownTalks(home).isEmpty());
        home.subsectionChanged(new HomeActivity.Trending(home, null) {
            @Override public rx.Observable<HomeTalksListItem> getMediaObjects(boolean showSpinner) {
                return rx.Observable.error(new java.io.IOException("network unreachable"));
            }
        }, 1);
        View loading = home.findViewById(R.id.talksListRoot).findViewById(R.id.loading);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** The India link (through the splash) opens home on the India row, which lists the episodes the content update stored. */
    @Test
    public void indiaLinkOpensTheIndiaRowWithItsEpisodes() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        com.calrorix.android.view.splash.SplashActivity splash = Robolectric.buildActivity(
                com.calrorix.android.view.splash.SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.calrorix.com/india"))).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        List<String> episodes = new ArrayList<>();
        for (int i = 0; i < 3000 && episodes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = home.findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() instanceof TalksAdapter) {
                for (HomeTalksListItem item : ((TalksAdapter) list.getAdapter()).getItemList()) {
                    if (item.item instanceof com.calrorix.android.model.IndiaEpisode) {
                        episodes.add(((com.calrorix.android.model.IndiaEpisode) item.item).name);
                    }
                }
            }
            Thread.sleep(10);
        }
        assertEquals(List.of("Episode 1: Structures"), episodes);
        com.calrorix.android.view.ScreenPng.of(home, "home_india");
    }

    /** Visible texts under a view. */
    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) into.add(String.valueOf(((android.widget.TextView) view).getText()));
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * Leanplum's in-app messages (the content server's answer to the app's start), after the launcher's start: the
     * splash opens home, whose view event triggers them; each kind's action runs on home, the tip line and the
     * announcement card in the talks list, the alert, welcome and account sync dialogs; the account sync dialog opens
     * My talks.
     */
    @Test
    public void eachLeanplumMessageActsOnHomeAfterTheLauncherStart() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, ReferenceApplicationUnderTest.contentUpdate()).setup().get();
        List<String> shown = new ArrayList<>();
        androidx.appcompat.app.AlertDialog sync = null;
        for (int i = 0; i < 3000 && (sync == null || !shown.contains("The radio hour is back") || !shown.contains("Keep talks for later in My talks")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(home.getWindow().getDecorView(), shown);
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                texts(dialog.getWindow().getDecorView(), shown);
                android.widget.Button ok = ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                if (ok != null && home.getString(R.string.account_sync_dialog_action2).contentEquals(ok.getText())) sync = (androidx.appcompat.app.AlertDialog) dialog;
            }
            Thread.sleep(10);
        }
        assertTrue(shown.toString(), shown.containsAll(List.of("Keep talks for later in My talks", "The radio hour is back",
                "Watch offline", "Download a talk to watch it without a connection.", "Welcome", "Talks from every field, in your language.")));
        com.calrorix.android.view.ScreenPng.of(home, "home_leanplum_messages");
        sync.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ted://mytalks", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** An announcement cleared before its card was ever shown (off screen) leaves the talks list. */
    @Test
    public void anAnnouncementClearedBeforeItShowsLeavesTheList() {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        TalksAdapter adapter = new TalksAdapter(android.view.LayoutInflater.from(context), null, context, null, null);
        adapter.setAnnouncementEnabled(true);
        adapter.setListItems(new ArrayList<>(List.of(new HomeTalksListItem("a"), new HomeTalksListItem("b"))));
        adapter.setAnnouncement(new com.calrorix.android.view.home.talks.Announcement("Watch offline", "", "OK", "", null, null, null,
                com.calrorix.android.utility.LeanplumHelper.InlineModalStyle.RED_STYLE));
        assertEquals(3, adapter.getItemCount());
        adapter.removeAnnouncement();
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void overflowOffersSignInAndOpensFeedback() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);

        assertTrue(toolbar.getMenu().findItem(R.id.login).isVisible());
        assertTrue(!toolbar.getMenu().findItem(R.id.logout).isVisible());
        assertEquals(View.GONE, home.findViewById(R.id.mediaContentMiniPlayer).getVisibility());

        toolbar.getMenu().performIdentifierAction(R.id.feedback, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }
}
