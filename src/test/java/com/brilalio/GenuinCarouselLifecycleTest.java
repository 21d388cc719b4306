package com.brilalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanmedor.ui.ui.UiScreenSupport.awaitFrames;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lanmedor.core.ui.customview.AutoplayRecyclerView;
import com.lanmedor.core.ui.customview.embed.GenuinEmbedView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The React Native carousel (GenuinCarouselView) on the host's screen, against the SDK backend stand-in:
 * it follows its host activity (paused with it, resumed with it) and, when the full-screen feed hands back
 * the post the user got to, it scrolls itself to that tile and plays it.
 */
public class GenuinCarouselLifecycleTest extends RnHostTestBase {

    @Override
    protected void initSdk() {
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // as the host app does in Application.onCreate
        BrilaLioPluginModule.Companion.initSDK(app, "stub-key", true, "", "");
    }

    @Test
    public void carouselFollowsItsHostAndScrollsToTheFeedsPost() throws Exception {
        // the host's React screen, and <GenuinCarouselView embedId="embed-1"/> on it
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class);
        screen.get().setTheme(com.lanmedor.core.R.style.GenuinSDKTheme);
        AppCompatActivity hostScreen = screen.setup().get();
        host.context.onHostResume(hostScreen);
        GenuinCarouselViewManager manager = host.viewManager("GenuinCarouselView");
        GenuinEmbedView carousel = manager.createViewInstance(new ThemedReactContext(host.context, hostScreen, null, -1));
        hostScreen.setContentView(carousel);
        manager.updateProperties(carousel, new ReactStylesDiffMap(JavaOnlyMap.of("embedId", "embed-1")));
        AutoplayRecyclerView tiles = (AutoplayRecyclerView) carousel.getRecyclerView();
        assertTrue("tiles: " + backend.requestLog(), awaitFrames(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 2));
        assertFalse(tiles.isAutoplayPaused());

        // the host goes to the background: the carousel pauses; back in front: it plays on
        screen.pause();
        assertTrue(tiles.isAutoplayPaused());
        screen.resume();
        assertFalse(tiles.isAutoplayPaused());

        // back from the full-screen feed at the second post: the carousel scrolls itself there (its list's
        // own pass at rest waits for that) and then plays that tile
        carousel.getEmbedInterface().scroll(carousel.getFeed().get(1).getFeedPosition(), true);
        assertTrue(carousel.isAutoScrolling());
        assertTrue(awaitFrames(() -> !carousel.isAutoScrolling()));
        assertTrue(awaitFrames(() -> carousel.getAdapter().getFocusPosition() == 1));
        assertEquals(1, carousel.getLastExpandedCell());
        com.calrorix.android.view.ScreenPng.of(hostScreen, "rn_carousel_follows_feed");

    }
}
