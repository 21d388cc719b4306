/*
 * Checks that ParsePodcasts fetches an RSS feed through the host-overridden client and reads the
 * channel into a Podcast.Series and the items into Podcasts. The feed is requested from
 * feeds.example and the override sends it to LocalJsonServer. The recorded X-Original-Host keeps
 * the original host. The series key passed to execute is set on the episode beside the title read
 * from the channel.
 */
package com.calrorix.android.interactor;

import static org.junit.Assert.assertEquals;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.util.Pair;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.model.Podcast;
import com.calrorix.android.utility.HostOverride;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.OkHttpClient;

/** A podcast RSS feed is fetched and read into its series and episodes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class FeedsTest {
    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalJsonServer();
        // Only the property is set here; the client is built inside the test with the override
        // interceptor.
        System.setProperty(HostOverride.PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(HostOverride.PROPERTY);
        server.close();
    }

    @Test
    public void podcastFeedIsParsed() {
        // Two items. The first has a description and an hours-minutes-seconds duration. The second
        // lacks a description, so an item without one must still be read.
        server.answer("/feeds/sincerely.rss", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\" version=\"2.0\"><channel>"
                + "<title>Sincerely</title><description>Letters</description>"
                + "<itunes:image href=\"https://img.example/s.jpg\"/>"
                + "<item><title>First</title><description>One</description><guid>ep-1</guid>"
                + "<enclosure url=\"https://audio.example/1.mp3\" type=\"audio/mpeg\"/>"
                + "<itunes:duration>1:02:03</itunes:duration></item>"
                + "<item><title>Second</title><guid>ep-2</guid>"
                + "<enclosure url=\"https://audio.example/2.mp3\" type=\"audio/mpeg\"/>"
                + "<itunes:duration>95</itunes:duration></item>"
                + "</channel></rss>");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HostOverride.interceptor(ApplicationProvider.getApplicationContext())).build();

        // The first argument is the series key, kept apart from the channel title Sincerely that
        // the feed supplies.
        Pair<Podcast.Series, List<Podcast>> feed = new ParsePodcasts(client)
                .execute("sincerely x", "https://feeds.example/feeds/sincerely.rss").toBlocking().single();

        assertEquals("Sincerely", feed.first.title);
        assertEquals("Letters", feed.first.description);
        assertEquals("https://img.example/s.jpg", feed.first.image);
        assertEquals(2, feed.second.size());
        Podcast first = feed.second.get(0);
        assertEquals("ep-1", first.id);
        assertEquals("First", first.title);
        assertEquals("https://audio.example/1.mp3", first.audioUrl);
        // 1:02:03 is 1*3600 + 2*60 + 3 = 3723 seconds.
        assertEquals(3723, first.duration); // h:mm:ss
        assertEquals("sincerely x", first.series);
        assertEquals("Sincerely", first.seriesTitle);
        assertEquals(95, feed.second.get(1).duration); // plain seconds
        assertEquals("GET feeds.example /feeds/sincerely.rss", server.requests.get(0));
    }
}
