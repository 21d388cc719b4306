/*
 * Checks that SvgCache caches coloured icon bitmaps by their colouring. The same raw resource with
 * the same colour and search colours returns the identical Bitmap, while another colour gives a
 * different one. Colour and search-colour arrays of unequal length are rejected.
 */
package com.calrorix.android.view.svg;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.test.core.app.ApplicationProvider;
import com.calrorix.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** SvgCache keys each icon by its colouring: one drawing per colouring, kept apart from the others; colours and searches pair up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.calrorix.android.PlainHostApplication.class)
public class SvgCacheTest {

    private final SvgCache cache = new SvgCache(ApplicationProvider.getApplicationContext());

    @Test
    public void eachColouringIsDrawnOnceAndKeptApart() {
        Bitmap first = cache.getBitmapForId(R.raw.ic_search, Color.BLUE, SvgCache.SVG_SEARCH_COLOR);
        // assertSame compares references, so a second drawing with equal pixels would still fail.
        assertSame(first, cache.getBitmapForId(R.raw.ic_search, Color.BLUE, SvgCache.SVG_SEARCH_COLOR));
        assertNotSame(first, cache.getBitmapForId(R.raw.ic_search, Color.GREEN, SvgCache.SVG_SEARCH_COLOR));
    }

    @Test(expected = IllegalArgumentException.class)
    public void coloursAndSearchesMustPairUp() {
        // One colour against zero search colours: the lengths differ, so IllegalArgumentException
        // is expected.
        cache.getBitmapForId(R.raw.ic_close, new int[] {Color.RED}, new int[0]);
    }
}
