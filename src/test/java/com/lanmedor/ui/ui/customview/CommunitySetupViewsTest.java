package com.lanmedor.ui.ui.customview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Pair;

/**
 * The community screen's setup card (E7): the flipper shows one card at a time (the "step done" card, then back to the
 * next step's progress), and the ring's share is done/total, kept within the circle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CommunitySetupViewsTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void flipperShowsOneChildAndWrapsRound() {
        FlipperView flipper = new FlipperView(context);
        View progress = new View(context), done = new View(context);
        flipper.addView(progress);
        flipper.addView(done);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, done.getVisibility());

        flipper.next(1, false);           // the step just done
        assertEquals(1, flipper.getDisplayedIndex());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());

        flipper.next(-1, false);          // after the last child: the first again
        assertEquals(0, flipper.getDisplayedIndex());
        assertEquals(View.VISIBLE, progress.getVisibility());
        flipper.next(7, false);           // out of range: the next child
        assertEquals(1, flipper.getDisplayedIndex());
    }

    @Test
    public void ringShareIsDoneOverTotalWithinTheCircle() {
        CircleProgressView ring = new CircleProgressView(context);
        ring.setProgress(new Pair<>(2, 100f));
        assertEquals(0.02f, ring.getFraction(), 1e-6);
        ring.setProgress(new Pair<>(3, 4f));
        assertEquals(0.75f, ring.getFraction(), 1e-6);
        ring.setProgress(new Pair<>(9, 4f));
        assertEquals(1f, ring.getFraction(), 1e-6);
        ring.setProgress(new Pair<>(1, 0f));
        assertEquals(0f, ring.getFraction(), 1e-6);
    }
}
