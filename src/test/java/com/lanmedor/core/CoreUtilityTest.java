/*
 * Robolectric tests, without a backend, of static formatting and timing helpers in Utility,
 * LinkDelayType and the Gson-read LinkoutDelay model, each checked against fixed inputs and
 * expected strings.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.LinkDelayType;
import com.lanmedor.core.data.model.LinkoutDelay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Link-out and timing rules: link-out delay config and its analytics names, counters and durations as shown. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreUtilityTest {
    @Test
    public void linkOutDelays() {
        Gson gson = new Gson();
        // absent config: link-outs appear once on screen, after 10 s when switched to custom
        LinkoutDelay none = gson.fromJson("{}", LinkoutDelay.class);
        assertEquals(LinkDelayType.ON_SCREEN.getValue(), none.getType());
        assertEquals(10, none.getAppearAfter());
        LinkoutDelay custom = gson.fromJson("{\"type\":1,\"appear_after\":4}", LinkoutDelay.class);
        assertEquals(LinkDelayType.CUSTOM.getValue(), custom.getType());
        assertEquals(4, custom.getAppearAfter());
        // Only codes 2 and 3 are named here; unknown code 9 gives an empty name.
        assertEquals("immediately", LinkDelayType.getLinkOutDelayType(2));
        assertEquals("on_screen", LinkDelayType.getLinkOutDelayType(3));
        assertEquals("", LinkDelayType.getLinkOutDelayType(9));
        assertEquals("in_app", Utility.getLinkRedirectionInText(true));
        assertEquals("external", Utility.getLinkRedirectionInText(false));
    }

    @Test
    public void countsAndDurations() {
        assertEquals("999", Utility.formatNumber(999L));
        // 1250 gives "1.2K" and 2,599,999,999 gives "2.5B", so the one decimal is cut rather than
        // rounded up, and "1M" drops a ".0".
        assertEquals("1.2K", Utility.formatNumber(1250L));
        assertEquals("1M", Utility.formatNumber(1_000_000L));
        assertEquals("2.5B", Utility.formatNumber(2_599_999_999L));
        assertEquals("12K", Utility.formatNumber("12000"));
        assertEquals("0", Utility.formatNumber((String) null));
        // 75 s is one minute and 15 s with minutes padded to two digits; 3725 s is 1 h 2 min 5 s,
        // where the hour is not padded.
        assertEquals("01:15", Utility.formatMinutesSeconds(75));
        assertEquals("1:02:05", Utility.formatMinutesSeconds(3725));
        // 3900 s is 1 h 5 min; under a minute only seconds are shown.
        assertEquals("1 hr 5 min", Utility.formatPodcastDuration(3900));
        assertEquals("42 sec", Utility.formatPodcastDuration(42));
        assertEquals("1,234.5", Utility.formatBalance(1234.5));
    }

    @Test
    public void secondTapWithinASecondIsIgnored() {
        // Moves the shadow clock 5 s past any tap an earlier test recorded, so the first call
        // counts as a fresh tap. The clock does not move on its own between the next two calls, so
        // the second lands within the same second; after 1100 ms a tap is accepted again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(Utility.isMultipleTimeClicked());
        assertTrue(Utility.isMultipleTimeClicked());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        assertFalse(Utility.isMultipleTimeClicked());
    }
}
