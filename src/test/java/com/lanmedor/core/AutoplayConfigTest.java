/*
 * Fetches embed and placement JSON from the backend rule, parses it with Gson into the SDK's
 * models and checks the AutoplayConfig that the companion factories derive; the rule tests feed
 * hand-written JSON to pin down defaults and precedence. CoreStubBackendRule.data performs the
 * HTTP call and returns a JSONObject, which is turned back into a string for Gson.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lanmedor.core.core.enums.ScrollBehaviorType;
import com.lanmedor.core.data.model.AutoplayConfig;
import com.lanmedor.core.data.model.EmbedModel;
import com.lanmedor.core.data.model.PlacementModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The embed and placement configurations the backend sends are parsed into the SDK's models
 * (as EmbedManager and PlacementManager do) and decide autoplay, looping, auto-advance and
 * auto-scroll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class AutoplayConfigTest {
    /**
     * The rule serves the backend's answers during each test; url builds an address on it from a
     * path and query.
     */
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient();

    @Test
    public void embedFromBackendAutoplaysWholeVideos() throws Exception {
        JSONObject data = CoreStubBackendRule.data(client,
                new Request.Builder().url(backend.url("/api/v3/embed?id=embed-9")).build());
        EmbedModel embed = gson.fromJson(data.toString(), EmbedModel.class);
        assertEquals("embed-9", embed.getId());
        assertEquals(ScrollBehaviorType.FREE_SCROLL, embed.getCustomization().getScrollBehavior());

        // An embed config is an SDK entry point and, with no play duration, plays each video whole
        // without auto-scrolling.
        AutoplayConfig config = AutoplayConfig.Companion.embedConfig(embed);
        assertTrue(config.getShouldAutoplay());
        assertFalse(config.getShouldVideoLoop());
        assertTrue(config.isSDKEntryPoint());
        assertTrue(config.shouldPlayFullVideo());
        assertFalse(config.getShouldAutoScroll());
    }

    @Test
    public void placementFromBackendAdvancesAndScrolls() throws Exception {
        JSONObject data = CoreStubBackendRule.data(client,
                new Request.Builder().url(backend.url("/api/v3/placement?id=p-2")).build());
        PlacementModel placement = gson.fromJson(data.toString(), PlacementModel.class);
        AutoplayConfig config = AutoplayConfig.Companion.placementConfig(placement);
        assertTrue(config.getShouldAutoplay());
        // A placement with a play duration of 5 plays only that long instead of the whole video,
        // and scrolls on by itself.
        assertEquals(5, config.getPlayDuration());
        assertFalse(config.shouldPlayFullVideo());
        assertTrue(config.getShouldAutoScroll());
    }

    @Test
    public void embedRules() {
        // no customization: autoplay on, whole video, no loop
        AutoplayConfig none = AutoplayConfig.Companion.embedConfig(gson.fromJson("{}", EmbedModel.class));
        assertTrue(none.getShouldAutoplay());
        assertFalse(none.getShouldVideoLoop());
        AutoplayConfig nullEmbed = AutoplayConfig.Companion.embedConfig(null);
        // A null embed gives a config equal to the one from an empty object, so the configs
        // compare by value.
        assertEquals(none, nullEmbed);
        // autoplay switched off, looping on
        AutoplayConfig off = AutoplayConfig.Companion.embedConfig(gson.fromJson(
                "{\"customization\":{\"autoplay\":false,\"is_loop_video\":true}}", EmbedModel.class));
        assertFalse(off.getShouldAutoplay());
        assertTrue(off.getShouldVideoLoop());
        // an unset autoplay flag inside a customization block means off
        AutoplayConfig unset = AutoplayConfig.Companion.embedConfig(gson.fromJson(
                "{\"customization\":{}}", EmbedModel.class));
        // Unlike the empty embed above, where a missing customization block means autoplay, an
        // empty block reads the missing flag as off.
        assertFalse(unset.getShouldAutoplay());
    }

    @Test
    public void placementRules() {
        // looping videos never auto-scroll, even when the view asks for it
        AutoplayConfig looping = AutoplayConfig.Companion.placementConfig(gson.fromJson(
                "{\"environments\":{\"app\":{\"configure_view\":{\"enable_auto_scroll\":true,"
                        + "\"media_play\":{\"enable_autoplay\":true,\"enable_loop_video\":true}}}}}",
                PlacementModel.class));
        assertTrue(looping.getShouldVideoLoop());
        // Looping outranks enable_auto_scroll, and the looped video is played whole.
        assertFalse(looping.getShouldAutoScroll());
        assertTrue(looping.shouldPlayFullVideo());
        // no media_play block: defaults (autoplay, whole video, no scroll)
        AutoplayConfig bare = AutoplayConfig.Companion.placementConfig(gson.fromJson(
                "{\"environments\":{\"app\":{\"configure_view\":{\"enable_auto_scroll\":true}}}}",
                PlacementModel.class));
        assertTrue(bare.getShouldAutoplay());
        assertFalse(bare.getShouldAutoScroll());
        // A null placement gives the same config as one without media_play.
        assertEquals(bare, AutoplayConfig.Companion.placementConfig(null));
        // the app's own feed plays five seconds a video
        AutoplayConfig app = AutoplayConfig.Companion.genuinAppConfig();
        assertEquals(5, app.getPlayDuration());
        assertFalse(app.isSDKEntryPoint());
    }
}
