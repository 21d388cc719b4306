/*
 * Checks the display info wrapper when only the default display exists: one shared instance
 * reporting a single display whose size comes from the Robolectric screen qualifiers and whose
 * offset is the origin.
 */
package com.draratro.nfx.largescreen.multidisplay.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The qualifiers fix the screen at 400 by 700 dp at mdpi, where one dp is one pixel, so the
 * expected sizes are 400 and 700 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class, qualifiers = "w400dp-h700dp-mdpi")
public class MultiDisplayInfoWrapperTest {

    /** Without the vendor's framework jar there is one display: the default one, at the origin. */
    @Test
    public void withoutTheVendorJarTheDefaultDisplayIsTheOnlyOne() {
        Context context = ApplicationProvider.getApplicationContext();
        MultiDisplayInfoWrapper info = MultiDisplayInfoWrapper.getInstance(context);
        // A second getInstance with the same context returns the same object.
        assertSame(info, MultiDisplayInfoWrapper.getInstance(context));
        assertEquals(1, info.getCount());
        assertEquals(400, info.getWidth(0));
        assertEquals(700, info.getHeight(0));
        assertEquals(new Point(0, 0), info.getOffset(0));
        assertEquals(0, info.getOffsetX(0));
        assertEquals(0, info.getOffsetY(0));
        DisplayMetrics metrics = new DisplayMetrics();
        info.getMetrics(0, metrics);
        assertEquals(400, metrics.widthPixels);

        // An id past the single display and a negative id both throw IndexOutOfBoundsException;
        // fail is reached only if no exception is thrown.
        for (int id : new int[] {1, -1}) {
            try {
                info.getWidth(id);
                fail("display " + id);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
    }
}
