package com.brilalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.ui.customview.embed.GenuinEmbedView;
import com.lanmedor.core.ui.fragment.FeedEmbedFragment;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.lanmedor.SDKSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Map;

/**
 * The video SDK plugin's view managers as JS drives them: props, then the create/pause/resume commands, on the core's
 * embed fragment and carousel view (the carousel loads from the SDK's backend stand-in).
 */
public class GenuinViewManagersTest extends RnHostTestBase {
    private ThemedReactContext themed;

    @Override
    protected void initSdk() {
        GenuInApplication.setAppContext(app);
        // What initSDK stores first: the brand's key.
        SDKSettings.INSTANCE.setBrandApiKey("test-key");
    }

    @Before
    public void setUp() {
        themed = new ThemedReactContext(host.context, activity, null, -1);
    }

    private FrameLayout hostView(FrameLayout view, int id) {
        view.setId(id);
        activity.setContentView(view);
        return view;
    }

    /** The fragment shown in the host activity under this tag (a manager's create command commits it there), or null. */
    private androidx.fragment.app.Fragment shown(String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void embedFeedCreateMakesTheEmbedFragmentFromItsProps() throws Exception {
        GenuinFeedEmbedViewManager manager = new GenuinFeedEmbedViewManager(host.context);
        assertEquals("GenuinEmbedFeedView", manager.getName());
        assertEquals(3, manager.getCommandsMap().size());
        FrameLayout view = hostView(manager.createViewInstance(themed), 4711);
        // Before create there is no fragment: pause and resume do nothing.
        manager.receiveCommand(view, "pause_feed_embed", JavaOnlyArray.of(4711));
        manager.receiveCommand(view, "resume_feed_embed", JavaOnlyArray.of(4711));
        assertNull(shown("4711"));

        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "embedId", "e-1", "uniqueId", null, "isShowProfileEnabled", true,
                "params", JavaOnlyMap.of("plan", "pro", "level", 3, "gone", null))));
        manager.receiveCommand(view, "create_feed_embed", JavaOnlyArray.of(4711));
        assertTrue(shown("4711") instanceof FeedEmbedFragment);
        Bundle args = shown("4711").getArguments();
        assertEquals("e-1", args.getString("embedId"));
        // A null prop reaches the fragment as empty; numbers as doubles; null map values not at all.
        assertEquals("", args.getString("uniqueId"));
        assertTrue(args.getBoolean("isShowProfileEnabled"));
        assertFalse(args.getBoolean("isDirectDeepLinkEnabled"));
        Map<?, ?> params = (Map<?, ?>) args.getSerializable("params");
        assertEquals(3.0, params.get("level"));
        assertFalse(params.containsKey("gone"));
        // Shown in the host activity: committed under the view's id and resumed.
        assertTrue(shown("4711").isResumed());
    }

    @Test
    public void standardWallMakesAViewPerInstanceAndTheWallFromItsProps() throws Exception {
        GenuinStandardWallViewManager manager = new GenuinStandardWallViewManager(host.context);
        FrameLayout view = manager.createViewInstance(themed);
        assertNotSame(view, manager.createViewInstance(themed));
        hostView(view, 4712);
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "embedId", "wall-1", "ssoToken", null, "isDirectDeepLinkWithLoginEnabled", true)));
        manager.receiveCommand(view, "create_standard_wall", JavaOnlyArray.of(4712));
        // Shown in the host activity under its tag and resumed.
        Bundle args = shown("StandardWall").getArguments();
        assertEquals("wall-1", args.getString("embedId"));
        assertEquals("", args.getString("ssoToken"));
        assertTrue(args.getBoolean("isDirectDeepLinkWithLoginEnabled"));
        assertTrue(shown("StandardWall").isResumed());
    }

    @Test
    public void carouselAppliesTheStoredPropsWhenEmbedIdArrivesAndOnlyWithAnActivity() {
        GenuinCarouselViewManager manager = new GenuinCarouselViewManager();
        GenuinEmbedView view = manager.createViewInstance(themed);
        activity.setContentView(view);
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "uniqueId", "u-1", "isDirectDeepLinkWithLoginEnabled", true, "tileCornerRadius", 12,
                "carouselInsetLeft", 4, "ssoToken", "sso-1", "params", JavaOnlyMap.of("plan", "pro"))));
        // The other props reach the view only when embedId is set.
        assertNull(view.getUniqueId());
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("embedId", "c-1")));

        assertEquals("c-1", view.getEmbedId());
        assertEquals("u-1", view.getUniqueId());
        // Login deep links turn on direct deep links too.
        assertTrue(view.isDirectDeepLinkEnabled());
        assertEquals("sso-1", view.getSsoToken());
        assertEquals("pro", view.getParams().get("plan"));
        assertEquals((int) Utility.dpToPx(12f, activity), view.getTileCornerRadius());
        // Insets not given fall back to 16/8/16/0 dp.
        assertEquals((int) Utility.dpToPx(4f, activity), view.getLeftInset());
        assertEquals((int) Utility.dpToPx(8f, activity), view.getTopInset());
        assertEquals(0, view.getBottomInset());
        manager.receiveCommand(view, "pause_carousel", JavaOnlyArray.of(view.getId()));
        manager.receiveCommand(view, "resume_carousel", JavaOnlyArray.of(view.getId()));

        // Without an activity nothing is applied or loaded.
        host.context.onHostDestroy();
        GenuinEmbedView other = manager.createViewInstance(themed);
        assertFalse(other.getId() == view.getId());
        manager.updateProperties(other, new ReactStylesDiffMap(JavaOnlyMap.of("embedId", "c-2")));
        assertNull(other.getEmbedId());
    }

    @Test
    public void carouselCreatedAtAnOffsetKeepsItsSizeOnEachFrame() {
        GenuinCarouselViewManager manager = new GenuinCarouselViewManager();
        GenuinEmbedView view = manager.createViewInstance(themed);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 200);
        params.leftMargin = 40;
        params.topMargin = 50;
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, params);
        activity.setContentView(parent);
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("uniqueId", "u-1")));
        shadowOf(Looper.getMainLooper()).idle();
        // the command's layout pass runs on every frame: frames come only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        manager.receiveCommand(view, "create_carousel", JavaOnlyArray.of(view.getId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // each frame lays it out where it is, at the size it had
        assertEquals(40, view.getLeft());
        assertEquals(50, view.getTop());
        assertEquals(300, view.getWidth());
        assertEquals(200, view.getHeight());
    }

    @Test
    public void aCarouselDroppedAfterRepeatedCreatesIsNoLongerLaidOutOnFrames() {
        GenuinCarouselViewManager manager = new GenuinCarouselViewManager();
        GenuinEmbedView view = manager.createViewInstance(themed);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, new FrameLayout.LayoutParams(300, 200));
        activity.setContentView(parent);
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("uniqueId", "u-1")));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true);
        manager.receiveCommand(view, "create_carousel", JavaOnlyArray.of(view.getId()));
        manager.receiveCommand(view, "create_carousel", JavaOnlyArray.of(view.getId()));
        // the carousel's screen closes: React takes the view out and drops it
        parent.removeView(view);
        manager.onDropViewInstance(view);
        view.layout(0, 0, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // no frame lays the dropped view out again
        assertEquals(10, view.getWidth());
        assertEquals(10, view.getHeight());
    }

    @Test
    public void twoCarouselsOfDifferentSizesEachKeepTheirOwnSizeOnFrames() {
        GenuinCarouselViewManager manager = new GenuinCarouselViewManager();
        GenuinEmbedView big = manager.createViewInstance(themed);
        GenuinEmbedView small = manager.createViewInstance(themed);
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(120, 80);
        below.topMargin = 250;
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(big, new FrameLayout.LayoutParams(300, 200));
        parent.addView(small, below);
        activity.setContentView(parent);
        manager.updateProperties(big, new ReactStylesDiffMap(JavaOnlyMap.of("uniqueId", "u-1")));
        manager.updateProperties(small, new ReactStylesDiffMap(JavaOnlyMap.of("uniqueId", "u-2")));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true);
        manager.receiveCommand(big, "create_carousel", JavaOnlyArray.of(big.getId()));
        manager.receiveCommand(small, "create_carousel", JavaOnlyArray.of(small.getId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // each is laid out at the size it had, not at the other's
        assertEquals(300, big.getWidth());
        assertEquals(200, big.getHeight());
        assertEquals(120, small.getWidth());
        assertEquals(80, small.getHeight());
    }
}
