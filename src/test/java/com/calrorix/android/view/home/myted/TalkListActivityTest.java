/*
 * Opens TalkListActivity once for each of three list types and checks what each one shows while it
 * has no items. The type is passed as an intent extra keyed by the enum's simple class name. After
 * waiting for the empty-state view, the test checks that the empty-state text and the toolbar
 * title equal the string resources held on that type.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Each saved-talk list opens from the my-lists tab under its title and, while empty, shows its own empty state. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkListActivityTest {

    /**
     * setup drives the activity through create, start and resume. The loop then idles the main
     * looper and sleeps 10 ms per round, for at most 500 rounds (about 5 seconds), until the empty
     * state becomes visible. It returns even on timeout, leaving the caller's visibility assertion
     * to report the failure.
     */
    private static TalkListActivity open(TalkListType type) throws InterruptedException {
        // as HomeMyTedFragment.goToTalkList starts it
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TalkListActivity.class)
                .putExtra(TalkListType.class.getSimpleName(), type);
        TalkListActivity activity = Robolectric.buildActivity(TalkListActivity.class, intent).setup().get();
        View empty = activity.findViewById(R.id.emptyState);
        for (int i = 0; i < 500 && empty.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void emptyListsShowTheirOwnEmptyState() throws Exception {
        // Each type gets a fresh activity, and the type's name is the assertion message, so a
        // failure names the list that broke.
        for (TalkListType type : new TalkListType[]{TalkListType.FAVORITES, TalkListType.HISTORY, TalkListType.MY_LIST}) {
            TalkListActivity activity = open(type);
            com.calrorix.android.view.ScreenPng.of(activity, "talk_list_" + type.name().toLowerCase());
            assertEquals(type.name(), View.VISIBLE, activity.findViewById(R.id.emptyState).getVisibility());
            // Expected texts come from the type's own resource ids, so the check follows whatever
            // the string resources define instead of fixed wording.
            assertEquals(activity.getString(type.talkListEmptyState.textRes),
                    String.valueOf(((TextView) activity.findViewById(R.id.talkListEmptyStateTextView)).getText()));
            assertEquals(activity.getString(type.toolbarTitleRes),
                    String.valueOf(((Toolbar) activity.findViewById(R.id.activityTalkListToolbar)).getTitle()));
        }
    }
}
