/*
 * Builds RateBottomSheetActivity only as a holder for an injected RateSheetPresenter, then
 * attaches a proxy view to that presenter. The proxy records every method name called on it and
 * captures the ratings, the check listener and the latest check-state map. The tests then drive
 * the presenter through that listener and submitClicked. Rx io and main-thread schedulers are
 * replaced with the immediate scheduler before each test and restored after it, so presenter work
 * runs synchronously on the test thread. The first test compares the server's vote counts, fetched
 * from its ratings.json, before and after a submit. The second checks where enable and disable
 * calls fall in the recorded call order.
 */
package com.calrorix.android.view.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.model.Rating;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Rating a talk: the sheet lists the rating words the app's start synced from the content server, keeps at most
 * three ticks (a fourth drops the earliest) and posts the ticked ones for the talk to the ratings service.
 */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
public class RateSheetPresenterTest {

    /**
     * Names of every view method called, in call order; the second test reads positions in this
     * list.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Rating> shown = new ArrayList<>();
    /**
     * The latest map passed to updateCheckState. Its key order, kept by LinkedHashMap, is read as
     * the tick order.
     */
    private LinkedHashMap<?, ?> lastChecked;
    private RateSheetPresenter.RatingCheckStateListener checkListener;

    /**
     * The Android hook is registered only after a reset because RxAndroidPlugins accepts a single
     * registration. AndroidSchedulers is reset so it stops using its cached main-thread scheduler
     * and consults the new hook.
     */
    @Before public void immediateSchedulers() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    /**
     * Restores the default schedulers so later tests in the same JVM do not inherit the immediate
     * ones.
     */
    @After public void resetSchedulers() {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    /** The app's presenter as RateBottomSheetActivity gets it, on this test's view, opened on talk 101 after the app's start. */
    private RateSheetPresenter open() throws InterruptedException {
        ReferenceApplicationUnderTest.contentUpdate();
        RateBottomSheetActivity sheet = new RateBottomSheetActivity();
        // The activity is never created; injection alone fills its presenter field.
        ReferenceApplication.component().inject(sheet);
        sheet.presenter.attach((RateSheetPresenter.RateBottomSheetView) Proxy.newProxyInstance(
                RateSheetPresenter.RateBottomSheetView.class.getClassLoader(),
                new Class<?>[] {RateSheetPresenter.RateBottomSheetView.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    // setRatings receives SelectRatingItem wrappers, which are unwrapped to their
                    // ratings in the order given.
                    if (m.getName().equals("setRatings")) for (Object item : (List<?>) a[0]) shown.add(((SelectRatingItem) item).getRating());
                    if (m.getName().equals("setCheckListener")) checkListener = (RateSheetPresenter.RatingCheckStateListener) a[0];
                    if (m.getName().equals("updateCheckState")) lastChecked = (LinkedHashMap<?, ?>) a[0];
                    return null;
                }));
        sheet.presenter.present(101, "Ada Lane: How bridges carry load", "ada_lane_bridges");
        // GetRatings reads after the ratings' update, which runs on that update's own thread
        for (int i = 0; i < 1000 && checkListener == null; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
        // Callers must use the presenter only after this wait, since checkListener is set only
        // once the ratings have been delivered.
        return sheet.presenter;
    }

    /** The votes the content server counts for talk 101, per rating word id (0 where none). */
    private static long[] votes(Rating... words) throws Exception {
        // Fetches the server's current ratings.json on every call, so each call sees the counts as
        // they stand at that moment.
        JsonNode rows = new ObjectMapper().readTree(new URL("http://127.0.0.1:" + ReferenceApplicationUnderTest.SERVER.port()
                + "/ratings.json")).get("ratings");
        long[] counts = new long[words.length];
        // Only rows for talk 101 count, and ids are compared as text, so numeric and string JSON
        // values both match. A word with no row keeps 0, and if several rows match, the last one
        // wins.
        for (JsonNode row : rows) {
            for (int i = 0; i < words.length; i++) {
                if (row.get("talkid").asText().equals("101") && row.get("ratingwordid").asText().equals(String.valueOf(words[i].id))) {
                    counts[i] = row.get("rating").asLong();
                }
            }
        }
        return counts;
    }

    @Test
    public void aFourthTickDropsTheEarliestAndSubmitPostsTheRestToTheServer() throws Exception {
        RateSheetPresenter presenter = open();
        List<String> names = new ArrayList<>();
        for (Rating rating : shown) names.add(rating.name);
        assertEquals(Arrays.asList("Funny", "Informative", "Inspiring", "Courageous"), names);
        // Ticks all four moods in order. With at most three kept, the first one (Funny) is
        // dropped, so the last map holds the ids of the other three in tick order.
        for (Rating rating : shown) checkListener.checkStateChanged(rating, true);
        assertEquals(Arrays.asList(shown.get(1).id, shown.get(2).id, shown.get(3).id), new ArrayList<>(lastChecked.keySet()));

        Rating[] words = shown.toArray(new Rating[0]);
        // Counts are read before the submit so the test checks deltas: Funny must stay unchanged
        // and each of the other three must rise by exactly one.
        long[] before = votes(words);
        presenter.submitClicked();
        // With immediate schedulers the post finishes inside submitClicked, so the success
        // callback has already been recorded.
        assertTrue(calls.contains("ratingSubmissionSuccess"));
        long[] after = votes(words);
        assertEquals(before[0], after[0]);
        for (int i = 1; i < 4; i++) assertEquals(shown.get(i).name, before[i] + 1, after[i]);
    }

    @Test
    public void submitIsEnabledOnlyWhileSomethingIsTicked() throws Exception {
        open();
        // Right after initRecycler, submit is disabled because nothing is ticked yet.
        assertEquals("disableSubmitButton", calls.get(calls.indexOf("initRecycler") + 1));
        checkListener.checkStateChanged(shown.get(0), true);
        // The check reads the second-to-last recorded call, so exactly one more view call must
        // follow the enable or disable after each tick change.
        assertEquals("enableSubmitButton", calls.get(calls.size() - 2));
        checkListener.checkStateChanged(shown.get(0), false);
        assertEquals("disableSubmitButton", calls.get(calls.size() - 2));
    }
}
