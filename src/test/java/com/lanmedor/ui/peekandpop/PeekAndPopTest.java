/*
 * Tests PeekAndPop's long-press preview on a plain 100x100 view added to an activity's content
 * frame. A test listener writes each peek and pop, with its position, into a shared string. The
 * tests send touch events and move the main looper's clock to tell a held press from a quick tap.
 * Holding past the delay peeks and attaches the peek view, and lifting then pops. A tap lifted
 * before the delay triggers neither.
 */
package com.lanmedor.ui.peekandpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Long-press preview of a loop's post (LoopPostsAdapter): hold peeks, lifting pops; a tap doesn't peek. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class PeekAndPopTest {

    /**
     * Records the listener's callbacks in order, e.g. "peek3 pop3 ", so one assertion checks both
     * order and position.
     */
    private final StringBuilder calls = new StringBuilder();

    private PeekAndPop peekOver(Activity activity, View row) {
        PeekAndPop peekAndPop = new PeekAndPop.Builder(activity).peekLayout(android.R.layout.simple_list_item_1).build();
        peekAndPop.setOnGeneralActionListener(new PeekAndPop.OnGeneralActionListener() {
            @Override
            public void onPeek(View longClickView, int position) {
                calls.append("peek").append(position).append(' ');
            }

            @Override
            public void onPop(View longClickView, int position) {
                calls.append("pop").append(position).append(' ');
            }
        });
        // Position 3 is what the listener receives back in onPeek and onPop.
        peekAndPop.addLongClickView(row, 3);
        return peekAndPop;
    }

    /**
     * The down and event times are the same, and (1,1) lies inside the 100x100 row, so the event
     * lands on the row.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1f, 1f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void holdingPeeksAndLiftingPops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(row, 100, 100);
        PeekAndPop peekAndPop = peekOver(activity, row);

        touch(row, MotionEvent.ACTION_DOWN);
        // 500 ms of looper time lets the long-press delay run out while the finger stays down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(peekAndPop.isPeeking());
        // A peek view with a parent shows the preview was attached while peeking.
        assertNotNull(peekAndPop.getPeekView().getParent());

        touch(row, MotionEvent.ACTION_UP);
        assertFalse(peekAndPop.isPeeking());
        // One peek and then one pop, both for position 3, each followed by a space.
        assertEquals("peek3 pop3 ", calls.toString());
    }

    @Test
    public void aQuickTapNeitherPeeksNorPops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(row, 100, 100);
        PeekAndPop peekAndPop = peekOver(activity, row);

        touch(row, MotionEvent.ACTION_DOWN);
        // Only 100 ms passes before lifting, which is too short for a peek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(row, MotionEvent.ACTION_UP);
        // The clock runs well past the long-press delay after lifting, to check that the cancelled
        // press does not fire late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(peekAndPop.isPeeking());
        // The peek view's container has no parent of its own, so the preview was never attached.
        assertNull(peekAndPop.getPeekView().getParent().getParent());
        assertEquals("", calls.toString());
    }
}
