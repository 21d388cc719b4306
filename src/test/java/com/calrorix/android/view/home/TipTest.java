/*
 * Tests Tip's static parsing of comma-separated subsection names for one main section, and two
 * per-tip states: whether a click acts and whether the tip has been shown once.
 */
package com.calrorix.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which tabs and lists a tip is placed on, and when it acts on a click. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.calrorix.android.PlainHostApplication.class)
public class TipTest {

    /**
     * A no-op listener whose only role is being non-null, which hasAction checks for.
     */
    private static final Tip.OnClickTipListener LISTENER = new Tip.OnClickTipListener() {
        @Override public void onClick(Tip tip) {}

        @Override public void onClose(Tip tip) {}
    };

    @Test
    public void sectionNamesFromTheDashboardKeepOnlyThoseOfTheirTab() {
        // Traced: " TALKS_TRENDING" is kept despite its leading space and "talks_newest" despite
        // its case. PODCAST_ALL is dropped because it belongs to another tab and "nonsense" is
        // dropped as unknown, while input order is kept.
        assertEquals(Arrays.asList(Tip.Subsection.TALKS_NEWEST, Tip.Subsection.TALKS_TRENDING),
                Tip.Subsection.getValues("talks_newest, TALKS_TRENDING,PODCAST_ALL,nonsense",
                        Tip.MainSection.TALKS));
        assertEquals(Collections.singletonList(Tip.Subsection.PODCAST_ALL),
                Tip.Subsection.getValues("TALKS_ALL,PODCAST_ALL", Tip.MainSection.PODCASTS));
        // A null string and an empty string both give an empty list.
        assertTrue(Tip.Subsection.getValues(null, Tip.MainSection.TALKS).isEmpty());
        assertTrue(Tip.Subsection.getValues("", Tip.MainSection.MY_TALKS).isEmpty());
        // the default each action argument is given reads back as its tab's ALL value
        assertEquals(Collections.singletonList(Tip.Subsection.MY_TALKS_ALL),
                Tip.Subsection.getValues(Tip.Subsection.MY_TALKS_ALL.toString(), Tip.MainSection.MY_TALKS));
    }

    @Test
    public void aTipActsOnClickOnlyWhenItsTextHoldsALinkAndIsShownFirstOnce() {
        Tip link = new Tip("See <a href=\"app://x\">this</a>", LISTENER,
                EnumSet.of(Tip.Subsection.TALKS_ALL), null);
        Tip plain = new Tip("Just text", LISTENER, EnumSet.of(Tip.Subsection.TALKS_ALL), null);
        // Same linked text as link, but with no listener, so hasAction needs both a link and a
        // listener.
        Tip deaf = new Tip("See <a href=\"app://x\">this</a>", null, EnumSet.of(Tip.Subsection.TALKS_ALL), null);
        assertTrue(link.hasAction());
        assertFalse(plain.hasAction());
        assertFalse(deaf.hasAction());

        // The first-shown flag starts false and is set by tipFirstShown.
        assertFalse(link.hasTipBeenFirstShown());
        link.tipFirstShown();
        assertTrue(link.hasTipBeenFirstShown());
    }
}
