package com.calrorix.android.view.svg;

import static org.junit.Assert.assertEquals;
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

/** The raw SVG icons are drawn in the colour asked for, and each colouring is drawn once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.calrorix.android.PlainHostApplication.class)
public class SvgCacheTest {

    private final SvgCache cache = new SvgCache(ApplicationProvider.getApplicationContext());

    @Test
    public void theSearchColourIsDrawnInTheColourAskedFor() {
        Bitmap red = cache.getBitmapForId(R.raw.ic_close, Color.RED, SvgCache.SVG_SEARCH_COLOR);
        assertEquals(Color.RED, red.getPixel(red.getWidth() / 2, red.getHeight() / 2));
        // outside the icon's shape stays transparent
        assertEquals(Color.TRANSPARENT, red.getPixel(0, 0));
        Bitmap plain = cache.getBitmapForId(R.raw.ic_close, new int[0], new int[0]);
        assertEquals(SvgCache.SVG_SEARCH_COLOR, plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 2));
    }

    @Test
    public void eachColouringIsDrawnOnceAndKeptApart() {
        Bitmap first = cache.getBitmapForId(R.raw.ic_search, Color.BLUE, SvgCache.SVG_SEARCH_COLOR);
        assertSame(first, cache.getBitmapForId(R.raw.ic_search, Color.BLUE, SvgCache.SVG_SEARCH_COLOR));
        assertNotSame(first, cache.getBitmapForId(R.raw.ic_search, Color.GREEN, SvgCache.SVG_SEARCH_COLOR));
    }

    @Test(expected = IllegalArgumentException.class)
    public void coloursAndSearchesMustPairUp() {
        cache.getBitmapForId(R.raw.ic_close, new int[] {Color.RED}, new int[0]);
    }
}
