package com.calrorix.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Pair;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.model.Language;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.splash.SplashActivity;
import com.calrorix.android.view.video.MediaPlayer;
import com.google.android.gms.analytics.HitBuilders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.inject.Provider;

/** The app's Google Analytics custom dimensions (from the component's wiring) and Leanplum's tracking rule. */
@RunWith(AppHost.class)
public class AnalyticsDimensionsTest {

    @SuppressWarnings("unchecked")
    private static <T> T fromComponent(String providerField) throws Exception {
        Object component = ReferenceApplication.component();
        Field field = component.getClass().getDeclaredField(providerField);
        field.setAccessible(true);
        return ((Provider<T>) field.get(component)).get();
    }

    @Test
    public void userSettingsAndPlayerDimensionsAreSet() throws Exception {
        UserDataStore userDataStore = fromComponent("providesUserDataStoreProvider");
        AppCustomDimensionsStrategy strategy = fromComponent("appCustomDimensionsStrategyProvider");

        userDataStore.setVideoQuality(new MediaPlayer.PlaybackQuality(-1, 720));
        userDataStore.setLimitDataUsage(false);
        Map<String, String> hit = strategy.applyCustomDimensions(new HitBuilders.EventBuilder()).build();
        String settings = hit.get("&cd" + AppCustomDimensionsStrategy.CUSTOM_DIMENSION_USER_SETTINGS);
        assertTrue(settings, settings.startsWith("limit_mobile_data:0,"));
        assertTrue(settings, settings.contains(",quality:hd,"));
        assertTrue(settings, settings.endsWith(",max_video_streaming_quality:N/A"));
        assertEquals("en", hit.get("&cd5"));

        userDataStore.setVideoQuality(new MediaPlayer.PlaybackQuality(-1, 480));
        settings = strategy.applyCustomDimensions(new HitBuilders.EventBuilder()).build()
                .get("&cd" + AppCustomDimensionsStrategy.CUSTOM_DIMENSION_USER_SETTINGS);
        assertTrue(settings, settings.contains(",quality:ask,"));

        MediaPlayer player = (MediaPlayer) Proxy.newProxyInstance(MediaPlayer.class.getClassLoader(),
                new Class<?>[]{MediaPlayer.class}, (proxy, method, args) ->
                        "getCurrentSubtitleLanguages".equals(method.getName())
                                ? new Pair<>(new Language("English", "en", null, 1, 0), new Language("Français", "fr", null, 2, 0))
                                : null);
        userDataStore.setFallbackSubtitlesEnabled(false);
        Map<String, String> playerHit = AppCustomDimensionsStrategy.trackMediaPlayerDimensions(
                new HitBuilders.EventBuilder(), userDataStore, player).build();
        assertEquals("sub_lang:en,dual_subs:1,fallback_subs:0",
                playerHit.get("&cd" + AppCustomDimensionsStrategy.CUSTOM_DIMENSION_SUBTITLE_STATE));
        // Only the video player reports its ad structure.
        assertFalse(playerHit.containsKey("&cd" + AppCustomDimensionsStrategy.CUSTOM_DIMENSION_AD_STRUCTURE));
    }

    @Test
    public void leanplumTracksEveryScreenButTheSplash() {
        Activity other = Robolectric.buildActivity(Activity.class).get();
        assertTrue(LeanplumDelegate.supportsTracking(other));
        assertFalse(LeanplumDelegate.supportsTracking(Robolectric.buildActivity(SplashActivity.class).get()));
    }
}
