/*
 * Drives the surprise-me flow in two halves. First the tab's presenter runs against a
 * dynamic-proxy view that records the moods it is given and the click listener handed with them.
 * Then SurpriseMeTimeActivity is built for the first mood, and its action is clicked to inspect
 * the intent it starts. Bounded looper-idling loops wait for the moods and the label because both
 * arrive asynchronously.
 */
package com.calrorix.android.view.home.surpriseme;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;
import com.calrorix.android.model.Rating;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.SurpriseMeTimeActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Surprise me lists the moods, a picked mood opens the time dial, and go opens a talk for that mood and time. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurpriseMeTest {
    @Test
    public void moodThenTimeOpensTheDetail() throws Exception {
        final List<Rating> shown = new ArrayList<>();
        final List<Rating> launched = new ArrayList<>();
        // A one-element array lets the lambda store the listener, since locals captured by a
        // lambda must be effectively final.
        final HomeSurpriseMePresenter.OnClickRatingListener[] click = new HomeSurpriseMePresenter.OnClickRatingListener[1];
        // The proxy answers every view method. setRatings stores the list and the listener in
        // argument order (list, then listener), and launchSurpriseMeDetail records its rating. Any
        // other call returns false for a boolean return type and null otherwise, because returning
        // null for a primitive boolean from a proxy would throw.
        HomeSurpriseMePresenter.HomeSurpriseMeView view = (HomeSurpriseMePresenter.HomeSurpriseMeView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{HomeSurpriseMePresenter.HomeSurpriseMeView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setRatings")) {
                        shown.addAll((List<Rating>) args[0]);
                        click[0] = (HomeSurpriseMePresenter.OnClickRatingListener) args[1];
                    } else if (method.getName().equals("launchSurpriseMeDetail")) {
                        launched.add((Rating) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // the tab's presenter, as the fragment gets it
        HomeSurpriseMePresenter presenter = new HomeSurpriseMeFragment().presenter;
        presenter.attach(view);
        presenter.present();
        // Waits up to 1000 rounds of 10 ms (about 10 seconds) until setRatings has delivered at
        // least one mood.
        for (int i = 0; i < 1000 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the moods the server has, in the tab's fixed order
        List<String> names = new ArrayList<>();
        for (Rating r : shown) names.add(r.name);
        assertEquals(java.util.Arrays.asList("Funny", "Informative", "Inspiring", "Courageous"), names);

        // Calling the captured listener directly with the first mood should make the presenter
        // call launchSurpriseMeDetail with that same rating.
        click[0].onClickRating(shown.get(0));
        assertEquals(shown.get(0), launched.get(0));

        // The activity is built from the intent newInstance makes for the first mood, Funny, so
        // its sublabel is expected to name that mood.
        SurpriseMeTimeActivity time = Robolectric.buildActivity(SurpriseMeTimeActivity.class,
                SurpriseMeTimeActivity.newInstance(ApplicationProvider.getApplicationContext(), shown.get(0))).setup().get();
        TextView label = time.findViewById(R.id.surpriseMeSublabel);
        for (int i = 0; i < 500 && !String.valueOf(label.getText()).contains("Funny"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(label.getText()), String.valueOf(label.getText()).contains("Funny"));
        // The dial shows 15 without being turned, and that same value must reach the detail intent
        // below.
        assertEquals("15", String.valueOf(((TextView) time.findViewById(R.id.timeTextView)).getText()));

        com.calrorix.android.view.ScreenPng.of(time, "surprise_me_time");
        time.findViewById(R.id.surpriseMeAction).performClick();
        Intent detail = shadowOf(time).getNextStartedActivity();
        assertNotNull(detail);
        // The detail intent must carry the mood's id (3 for Funny here), the dial's 15 and the
        // START_DETAIL flag. The getters default to 0 or false, so a missing extra fails the
        // check.
        assertEquals(3L, detail.getLongExtra(IntentFactory.EXTRA_SURPRISE_ME_ID, 0));
        assertEquals(15, detail.getIntExtra(IntentFactory.EXTRA_SURPRISE_ME_TIME, 0));
        assertTrue(detail.getBooleanExtra(IntentFactory.START_DETAIL, false));
    }
}
