package com.calrorix.android.view.home.podcasts;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A podcast series opens with its episodes, read from the RSS feed the content server serves; an episode opens its detail. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PodcastsTest {
    @Test
    public void seriesOpensWithItsEpisodesFromTheFeed() throws Exception {
        // as the podcasts tab starts it for a tapped series
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PodcastActivity.class)
                .putExtra("extra:podcast_series", "work life");
        PodcastActivity activity = Robolectric.buildActivity(PodcastActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_podcasts);
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // the series header and its one episode
        assertEquals(2, list.getAdapter().getItemCount());
        com.calrorix.android.view.ScreenPng.of(activity, "podcast_series");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("WorkLife", String.valueOf(toolbar.getTitle()));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // the episode opens its detail, titled with the episode under the series' header image
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        com.calrorix.android.view.detail.DetailActivity episode = Robolectric.buildActivity(
                com.calrorix.android.view.detail.DetailActivity.class, detail).setup().get();
        android.widget.TextView title = null;
        for (int i = 0; i < 1000 && title == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            title = episode.findViewById(R.id.detailTitle);
        }
        assertEquals("Rest at work", String.valueOf(title.getText()));
        com.calrorix.android.view.ScreenPng.of(episode, "podcast_episode");
    }

    /**
     * A radio episode: the radio-hour list (HomeRadioHourFragment, on the home screen whose app bar it joins, as its code
     * expects; no tab starts it) loads the episodes; a tapped episode opens its detail with its segments and related talks.
     */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void aRadioEpisodeOpensItsDetailWithItsSegmentsAndTalks() throws Exception {
        com.calrorix.android.ReferenceApplicationUnderTest.contentUpdate();
        com.calrorix.android.view.home.HomeActivity home = Robolectric.buildActivity(com.calrorix.android.view.home.HomeActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.pageContainer, new com.calrorix.android.view.home.radiohour.HomeRadioHourFragment()).commitNow();
        View card = null;
        for (int i = 0; i < 1000 && card == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            card = home.findViewById(R.id.radioCardContent);
        }
        card.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        com.calrorix.android.view.detail.DetailActivity episode = Robolectric.buildActivity(
                com.calrorix.android.view.detail.DetailActivity.class, detail).setup().get();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Why we need to sleep"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shown = texts(episode.getWindow().getDecorView());
        }
        com.calrorix.android.view.ScreenPng.of(episode, "radio_episode");
        // the newest episode: its one segment and the talk it plays
        assertTrue(shown, shown.contains("Rest") && shown.contains("Sleep") && shown.contains("Why we need to sleep"));
    }

    private static String texts(View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            b.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }
}
