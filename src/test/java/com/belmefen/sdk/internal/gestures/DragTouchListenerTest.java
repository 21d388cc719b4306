/*
 * Feeds DragTouchListener synthetic touch sequences on a 300-pixel-wide view and checks three
 * things: the dismiss count, the view's horizontal translation, and whether the gesture was
 * consumed.
 */
package com.belmefen.sdk.internal.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Swiping the in-app banner: past a third of its width it is dismissed, less springs back, a tap stays a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class DragTouchListenerTest {
    /**
     * Counts dismiss callbacks across all three swipes, so each assertion compares against the
     * running total.
     */
    private int dismissed;

    /**
     * Turns the x positions into DOWN, then MOVEs, then UP, all at y 10 and 10 ms apart. It
     * returns only what the listener answered for the last event, the UP.
     */
    private boolean swipe(DragTouchListener listener, View banner, float... xs) {
        boolean handled = false;
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, i * 10L, action, xs[i], 10f, 0);
            handled = listener.onTouch(banner, event);
            event.recycle();
        }
        return handled;
    }

    @Test
    public void farSwipesDismissShortOnesSpringBackAndTapsStayClicks() {
        View banner = new View(ApplicationProvider.getApplicationContext());
        banner.layout(0, 0, 300, 80);
        DragTouchListener listener = new DragTouchListener(banner, () -> dismissed++);

        // Travel is 150 − 10 = 140, which passes a third of 300 (100), so the banner is dismissed.
        assertTrue(swipe(listener, banner, 10f, 60f, 150f));
        assertEquals(1, dismissed);

        // Travel of 80 stays under 100: there is no dismissal, and the banner is put back at
        // translation 0.
        assertTrue(swipe(listener, banner, 10f, 40f, 90f));
        assertEquals(1, dismissed);
        assertEquals(0f, banner.getTranslationX(), 0f);

        // Travel of 4 counts as a tap, and false leaves the event to the view's own click
        // handling.
        assertFalse(swipe(listener, banner, 10f, 12f, 14f));
        assertEquals(1, dismissed);
    }
}
