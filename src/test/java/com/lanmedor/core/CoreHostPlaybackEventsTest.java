/*
 * Runs IHREventHandler against a recording SDKSettings.eventCallback that keeps each event's name
 * and a copy of its payload in two lists, so names.get(i) matches events.get(i). The layout comes
 * from brand configs parsed from JSON: setUp selects video_layout_id 2, for which events are sent,
 * and one test switches to 1, for which the handler stays silent. A handler instance keeps the
 * open stream session and track between calls, so tests call start and end methods in sequence and
 * check which are dropped. tearDown resets both static settings.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.lanmedor.core.common.IHREventHandler;
import com.lanmedor.core.data.model.AttributesModel;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * The playback events (and the mute state in them) the host receives for the vertical
 * highlights layout (IHREventHandler): a stream session opened before the first track, one track
 * at a time, their ends closing them, the clip's station or podcast in a click, and nothing for
 * other layouts.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreHostPlaybackEventsTest {
    /**
     * Index-aligned with events: entry i is the name of payload i.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    /**
     * One handler per test, so no open stream or track carries over.
     */
    private final IHREventHandler handler = new IHREventHandler();

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.initSdk(ApplicationProvider.getApplicationContext());
        layout(2);
        // Payloads are copied, so later changes by the handler cannot alter what was recorded.
        SDKSettings.eventCallback = (name, map) -> { names.add(name); events.add(new HashMap<>(map)); };
    }

    @After
    public void tearDown() {
        SDKSettings.eventCallback = null;
        SDKSettings.INSTANCE.updateBrandConfigs(null);
    }

    /**
     * Only video_layout_id and the start-with-sound flag are set; every other brand setting keeps
     * its default.
     */
    private static void layout(int id) {
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson(
                "{\"video_layout_id\":" + id + ",\"mobile_configs\":{\"is_start_with_sound\":true}}", BrandConfigModel.class));
    }

    /**
     * Each call site wraps this in a fresh HashMap, so the handler never gets the same map twice.
     */
    private static HashMap<String, Object> clip(int startPosition) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("clip_id", "m-1");
        p.put("start_position", startPosition);
        return p;
    }

    @Test
    public void aTrackOpensTheStreamAndEachEndClosesItsOwn() {
        // the feed plays without sound: the host is told so with every event
        com.lanmedor.core.common.GenuinAudioManager.INSTANCE.startAsMuted();
        // Marks the next track as user-started, so its start and end carry is_autoplay false.
        handler.setTrackStartViaAutoPlay(false);
        // The first start yields two events, Stream_Start then Track_Start.
        handler.logTrackStart(new HashMap<>(clip(4)));
        // a second start while the track is open is dropped
        handler.logTrackStart(new HashMap<>(clip(9)));
        // This end reports start position 4 from the accepted start, not 9 from the dropped one,
        // and a listen time of 0.
        handler.logTrackEnd(new HashMap<>());
        handler.logSessionEnd(new HashMap<>());
        // nothing open any more: ends are ignored
        handler.logTrackEnd(new HashMap<>());
        handler.logSessionEnd(new HashMap<>());

        // Four events in all: the dropped start and the two late ends add nothing.
        assertEquals(List.of("Stream_Start", "Track_Start", "Track_End", "Stream_End"), names);
        // One session id, generated at stream start, is shared by all four events.
        String session = (String) events.get(0).get("session_id");
        assertFalse(session.isEmpty());
        for (Map<String, Object> e : events) {
            assertEquals(session, e.get("session_id"));
            assertEquals("highlights", e.get("type"));
            assertEquals(true, e.get("is_muted"));
        }
        assertEquals(false, events.get(1).get("is_autoplay"));
        assertEquals(4, events.get(2).get("start_position"));
        assertEquals(0, events.get(2).get("listen_time"));
        assertEquals(false, events.get(2).get("is_autoplay"));

        // the next track starts a new stream, as autoplay again
        handler.logTrackStart(new HashMap<>(clip(0)));
        // Events 4 and 5 are the new Stream_Start and Track_Start; is_autoplay is true again, so
        // the false setting covered only one track.
        assertEquals("Stream_Start", names.get(4));
        assertNotEquals(session, events.get(4).get("session_id"));
        assertEquals(true, events.get(5).get("is_autoplay"));
    }

    @Test
    public void aClickNamesTheClipsStationOrPodcast() {
        MessageModel podcast = new MessageModel();
        podcast.setMessageId("m-7");
        AttributesModel attrs = new AttributesModel();
        attrs.setType("podcast");
        attrs.setPodcastId("pod-1");
        attrs.setTitle("Stub Podcast");
        podcast.setAttributes(attrs);
        handler.logClick(podcast, true, "podcast_highlights_fullscreen");

        AttributesModel episode = new AttributesModel();
        episode.setType("podcast");
        episode.setPodcastId("pod-1");
        episode.setEpisodeId("ep-3");
        podcast.setAttributes(episode);
        handler.logClick(podcast, false, "card");

        MessageModel live = new MessageModel();
        AttributesModel station = new AttributesModel();
        station.setType("station");
        station.setStationId("st-5");
        live.setAttributes(station);
        handler.logClick(live, false, "card");

        assertEquals(List.of("Click", "Click", "Click"), names);
        // The parent id joins the type prefix and the podcast id, "podcast|pod-1"; once an episode
        // id is set the second click uses it instead, "podcast|ep-3".
        assertEquals("podcast|pod-1", events.get(0).get("parent_station_id"));
        assertEquals("Stub Podcast", events.get(0).get("parent_station_name"));
        assertEquals("podcast_highlights_fullscreen", events.get(0).get("location"));
        assertEquals("m-7", events.get(0).get("clip_id"));
        assertEquals("podcast|ep-3", events.get(1).get("parent_station_id"));
        // A station clip is reported with sub_type "live" and prefix "live", giving "live|st-5".
        assertEquals("live", events.get(2).get("sub_type"));
        assertEquals("live|st-5", events.get(2).get("parent_station_id"));
    }

    @Test
    public void otherLayoutsSendNothing() {
        // Layout 1 is not the vertical highlights layout, so start, play and click send nothing
        // and no track start time is recorded.
        layout(1);
        assertFalse(IHREventHandler.Companion.isIHVideoLayout());
        handler.logTrackStart(new HashMap<>(clip(0)));
        handler.logPlay(new HashMap<>());
        handler.logClick(new MessageModel(), false, "card");
        assertTrue(names.isEmpty());
        assertEquals(0L, handler.getTrackSessionStartTime());
    }
}
