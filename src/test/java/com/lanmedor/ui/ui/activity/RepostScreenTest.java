/*
 * Drives the repost screen in Robolectric against the backend of the SignedIn rule, and finds rows
 * by the text of their loop name. The single test opens the activity with the source video, parent
 * and content-type extras. It waits until a row named "Stub Group" is laid out, then clicks that
 * row's repost card twice. Counting POST repost/create entries in the backend's request log shows
 * that only the first click reaches the backend.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Repost: opened with the extras UiActivityNavigator.openRepostNewActivity puts, the screen lists the loops the backend
 * offers as destinations (placeholders until they arrive); tapping one's Repost posts repost/create and the row turns
 * "reposted" and can't be tapped again.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepostScreenTest {
    /**
     * Gives the test a signed-in session whose backend keeps the request log that the assertions
     * read.
     */
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    /**
     * Returns the first laid-out child whose tvLoopName text equals name, or null when none
     * matches; a row outside the 720x1280 frame that is not a child is not found.
     */
    private static View rowNamed(RecyclerView list, String name) {
        // Measures and lays out on every call because RecyclerView creates its children only
        // during layout; without this, rows the adapter already holds could be missed right after
        // the data arrives.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView loopName = list.getChildAt(i).findViewById(R.id.tvLoopName);
            // contentEquals compares the displayed CharSequence directly, so styled text still
            // matches a plain String; a child without tvLoopName is skipped.
            if (loopName != null && name.contentEquals(loopName.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aVideoIsRepostedToALoopOnce() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(context, RepostNewActivity.class).putExtra("sourceVideoId", "m-1")
                .putExtra("sourceParentId", "loop-1").putExtra("sourceContentType", 2);
        try (ActivityController<RepostNewActivity> c = Robolectric.buildActivity(RepostNewActivity.class, intent).setup()) {
            RepostNewActivity activity = c.get();
            RecyclerView list = activity.findViewById(R.id.rvCommunities);
            // await polls the condition, so the test waits for the destinations to load instead of
            // failing while the first rows are still showing.
            assertTrue(UiScreenSupport.await(() -> rowNamed(list, "Stub Group") != null));
            assertTrue(session.backend.requestLog().contains("GET repost_destinations"));
            View row = rowNamed(list, "Stub Group");
            View repost = row.findViewById(R.id.cardRepost);
            assertTrue(repost.isEnabled());
            com.calrorix.android.view.ScreenPng.of(activity, "repost");

            // The card was enabled before this click, so the change checked next comes from this
            // click alone.
            repost.performClick();
            // The row is looked up afresh in each check because the adapter may rebind or replace
            // its view after the repost; a held view could be stale. The card must stay visible
            // while it becomes disabled.
            assertTrue(UiScreenSupport.await(() -> !rowNamed(list, "Stub Group").findViewById(R.id.cardRepost).isEnabled()
                    && rowNamed(list, "Stub Group").findViewById(R.id.cardRepost).getVisibility() == View.VISIBLE));
            // Exactly one create call after the first click is the baseline that the second click
            // must leave unchanged.
            assertEquals(1, session.backend.requestLog().stream().filter("POST repost/create"::equals).count());
            // View.performClick runs the click listener even on a disabled view, so this checks
            // that the screen itself refuses a second repost, not only that the card is disabled.
            rowNamed(list, "Stub Group").findViewById(R.id.cardRepost).performClick();
            // The real sleep gives any background request time to go out, and idling the main
            // looper runs what it posted, so a late second POST would appear in the count.
            Thread.sleep(500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals("a reposted row can't repost again", 1,
                    session.backend.requestLog().stream().filter("POST repost/create"::equals).count());
        }
    }
}
