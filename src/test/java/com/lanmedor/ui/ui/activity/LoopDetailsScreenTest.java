package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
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
 * Loop details: the loop screen, opened as UiActivityNavigator.openLoopDetailsActivity builds its intent, shows the
 * loop the backend holds (name, its posts) and subscribes to it at the backend.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp", application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoopDetailsScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void loopScreenShowsTheLoopAndItsPostsAndSubscribes() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UiActivityNavigator().openLoopDetailsActivity(host, "loop-1", false, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoopDetailsActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<LoopDetailsActivity> c = Robolectric.buildActivity(LoopDetailsActivity.class, intent).setup()) {
            LoopDetailsActivity activity = c.get();
            TextView name = activity.findViewById(R.id.tvLoopName);
            assertTrue(UiScreenSupport.awaitFrames(() -> "Stub Group".equals(name.getText().toString())));
            assertEquals(1, UiScreenSupport.calls(session.backend, "GET conversation/details"));
            // the loop's community is kept for the posts tab (edits, live updates)
            assertEquals("c-1", activity.getCommunityModel().getCommunityId());
            RecyclerView posts = activity.findViewById(R.id.rvPosts);
            assertTrue("the loop's video is listed", UiScreenSupport.awaitFrames(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() >= 1));
            com.calrorix.android.view.ScreenPng.of(activity, "uicA_loop_details");

            activity.findViewById(R.id.llSubscribeUnsubscribe).performClick();
            View header = activity.findViewById(R.id.loopBasicDetails);
            assertTrue("subscribed: the bell animation replaces the bell",
                    UiScreenSupport.awaitFrames(() -> header.findViewById(R.id.ivBell).getVisibility() == View.GONE));
            assertEquals(View.VISIBLE, header.findViewById(R.id.lottieBell).getVisibility());
        }
        synchronized (session.backend.requestLog()) {
            assertTrue(session.backend.requestLog().stream().anyMatch(call -> call.endsWith(" conversation/subscription")));
        }
    }
}
