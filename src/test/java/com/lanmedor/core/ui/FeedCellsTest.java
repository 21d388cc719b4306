package com.lanmedor.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lanmedor.ui.ui.UiScreenSupport.awaitFrames;
import static com.lanmedor.ui.ui.UiScreenSupport.logged;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaContent;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.calrorix.android.AppHost;
import com.lanmedor.core.CoreStubBackendRule;
import com.lanmedor.core.CoreTestSupport;
import com.lanmedor.core.R;
import com.lanmedor.core.common.GenuinAudioManager;
import com.lanmedor.core.core.enums.ExploreVideoType;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.EmbedManager;
import com.lanmedor.core.ui.activity.FeedEmbedActivity;
import com.lanmedor.core.ui.adapter.FeedRTAdapter;
import com.lanmedor.core.ui.customview.embed.GenuinEmbedView;
import com.lanmedor.core.ui.fragment.FeedEmbedFragment;
import com.lanmedor.lanmedor.SDKSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The full-screen feed's cells as a host user reaches them: a carousel tile opens FeedEmbedActivity on the
 * SDK backend stand-in's embed "embed-cells" (a post with link-outs, an ad slot, a station clip with a custom CTA):
 * The post's link-out preview and CTA show, a link goes to the host's interceptor;
 * The native ad that loaded for the slot next to the post shows when the user swipes onto it;
 * The clip's custom CTA shows and a tap reaches the host's custom interaction callback;
 * a single tap on the feed toggles mute.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FeedCellsTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Context context = ApplicationProvider.getApplicationContext();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(context);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        SDKSettings.INSTANCE.setBrandApiKey("stub-key");
        EmbedManager.getInstance().reset();
        NativeAdLoader.FILL.clear();
        BannerAd.FILL.clear();
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
        SDKSettings.linkOutInterceptor = null;
        SDKSettings.customInteractionCallback = null;
        NativeAdLoader.FILL.clear();
    }

    private static FeedRTAdapter.ViewHolder cell(FeedEmbedFragment fragment, int position) {
        return (FeedRTAdapter.ViewHolder) fragment.getFeedViewPager().findViewHolderForAdapterPosition(position);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private FeedEmbedActivity screen;

    /** The host's carousel of the embed, as its view manager makes it; its first tile opens the full-screen feed. */
    private FeedEmbedFragment openFullScreenFeed(String embedId, int tiles, NativeAd ad) throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.GenuinSDKTheme);
        Activity host = c.setup().get();
        GenuinEmbedView carousel = new GenuinEmbedView(host);
        carousel.setEmbedParams(embedId, "u-" + embedId);
        carousel.setActivity(host);
        host.setContentView(carousel);
        carousel.load();
        assertTrue("tiles: " + backend.server.requestLog(), awaitFrames(() -> carousel.getRecyclerView().getAdapter() != null
                && carousel.getRecyclerView().getAdapter().getItemCount() == tiles));
        // the carousel takes a tile's tap 3 s after the last one (or the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        carousel.goToFullScreenFeed(0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull(open);
        // the host's screen goes behind the feed (its carousel pauses); the ad network may have an ad for the feed
        c.pause().stop();
        if (ad != null) NativeAdLoader.FILL.queue(ad);
        screen = Robolectric.buildActivity(FeedEmbedActivity.class, open).setup().get();
        FeedEmbedFragment feed = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof FeedEmbedFragment) feed = (FeedEmbedFragment) f;
        assertNotNull(feed);
        FeedEmbedFragment shown = feed;
        assertTrue(awaitFrames(() -> shown.getFeedViewPager().getAdapter() != null && shown.getFeedViewPager().getAdapter().getItemCount() >= tiles
                && cell(shown, 0) != null));
        return feed;
    }

    @Test
    public void fullScreenCellsShowLinkOutsTheSlotsAdAndTheCustomCta() throws Exception {
        List<Intent> intercepted = new ArrayList<>();
        SDKSettings.linkOutInterceptor = (intent, activity) -> intercepted.add(intent);
        List<Map<String, ?>> interactions = new ArrayList<>();
        SDKSettings.customInteractionCallback = (map, activity, callback) -> { interactions.add(map); };
        NativeAd ad = new NativeAd("Stub headline", "Stub body", "Install", "Stub advertiser", null, new MediaContent(0f, false), null);
        FeedEmbedFragment feed = openFullScreenFeed("embed-cells", 3, ad);
        feedScreen(screen, feed, intercepted, interactions, ad);
    }

    /** Two posts with the same link-out set: the answer to the one request gives it to both. */
    @Test
    public void eachPostWithTheSameLinkOutSetGetsIt() throws Exception {
        FeedEmbedFragment feed = openFullScreenFeed("embed-shared-links", 2, null);
        assertTrue("link-outs: " + backend.server.requestLog(), awaitFrames(() -> feed.getFeedItems().size() == 2
                && feed.getFeedItems().stream().allMatch(item -> item.getMessageModel().containsLinkOuts())));
    }

    /** The signed-in user's spark tap on a cell is sent to the backend and turns the cell's icon and count; a second tap takes it back. */
    @Test
    public void aSparkTapTurnsTheCellsIconAndCount() throws Exception {
        CoreTestSupport.hostSignsIn((android.app.Application) context);
        FeedEmbedFragment feed = openFullScreenFeed("embed-1", 2, null);
        com.lanmedor.core.databinding.DiscoverVideoItemBinding cell = cell(feed, 0).getBinding();
        assertEquals("5", cell.tvRTSparks.getText().toString());
        assertFalse(cell.sparkViewRT.getSpark());
        Bitmap unsparked = ((BitmapDrawable) cell.sparkViewRT.getDrawable()).getBitmap();

        cell.llRTSpark.performClick();
        assertTrue(cell.sparkViewRT.getSpark());
        assertFalse("the icon tells the states apart",
                unsparked.sameAs(((BitmapDrawable) cell.sparkViewRT.getDrawable()).getBitmap()));
        assertEquals("6", cell.tvRTSparks.getText().toString());
        assertTrue(backend.server.requestLog().toString(), awaitFrames(() -> Boolean.TRUE.equals(backend.server.posted("sparks").get("m-1"))));
        assertTrue(awaitFrames(() -> logged("Video Sparked")));
        com.calrorix.android.view.ScreenPng.of(screen, "feed_cells_sparked");

        cell.llRTSpark.performClick();
        assertFalse(cell.sparkViewRT.getSpark());
        assertEquals("5", cell.tvRTSparks.getText().toString());
        assertTrue(awaitFrames(() -> Boolean.FALSE.equals(backend.server.posted("sparks").get("m-1"))));
    }

    private void feedScreen(FeedEmbedActivity screen, FeedEmbedFragment feed, List<Intent> intercepted,
                            List<Map<String, ?>> interactions, NativeAd ad) throws Exception {
        assertTrue(awaitFrames(() -> feed.getFeedViewPager().getAdapter() != null && feed.getFeedViewPager().getAdapter().getItemCount() == 3));
        assertEquals(ExploreVideoType.ADS, feed.getFeedItems().get(1).getType());

        // the post's link-outs (GET linkouts for its id) show as a preview with the CTA
        assertTrue("link-outs: " + backend.server.requestLog(), awaitFrames(() -> feed.getRlLinkOutLayout() != null
                && feed.getRlLinkOutLayout().getVisibility() == View.VISIBLE
                && feed.getRvPreviewLayout().getAdapter() != null && feed.getRvPreviewLayout().getChildCount() > 0));
        assertEquals(View.VISIBLE, feed.getCardCTALayout().getVisibility());
        assertEquals("Shop now", feed.getTvCTALayout().getText().toString());
        com.calrorix.android.view.ScreenPng.of(screen, "feed_cells_link_outs");
        // a tap on the link goes to the host's interceptor
        RecyclerView links = feed.getRvPreviewLayout();
        links.getChildAt(0).findViewById(R.id.llSingleLinkOut).performClick();
        assertEquals(1, intercepted.size());
        assertEquals(backend.server.baseUrl() + "/shop", intercepted.get(0).getDataString());

        // a single tap on the feed toggles mute (once the double-tap wait is over)
        View pager = feed.getFeedViewPager();
        boolean mutedBefore = GenuinAudioManager.INSTANCE.isMuted();
        touch(pager, MotionEvent.ACTION_DOWN, 400);
        touch(pager, MotionEvent.ACTION_UP, 402);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout() + 50));
        assertNotEquals(mutedBefore, GenuinAudioManager.INSTANCE.isMuted());

        // the station clip's custom CTA shows its link-out's CTA; a tap reaches the host
        feed.getFeedViewPager().smoothScrollToPosition(2);
        assertTrue(awaitFrames(() -> feed.getFeedViewPager().getCurrentItem() == 2 && cell(feed, 2) != null
                && cell(feed, 2).getBinding().llIHCTA.getVisibility() == View.VISIBLE
                && feed.getCardIHCTALayout() != null && feed.getCardIHCTALayout().getVisibility() == View.VISIBLE));
        assertEquals("Listen live", cell(feed, 2).getBinding().tvIHCTAText.getText().toString());
        com.calrorix.android.view.ScreenPng.of(screen, "feed_cells_custom_cta");

        // the ad loaded for the slot next to the current post shows once the user swipes onto it
        feed.getFeedViewPager().smoothScrollToPosition(1);
        assertTrue("slot: " + (cell(feed, 1) == null ? "not bound" : "ad " + cell(feed, 1).getNativeAd())
                        + ", " + backend.server.requestLog(),
                awaitFrames(() -> feed.getFeedViewPager().getCurrentItem() == 1 && cell(feed, 1) != null
                        && cell(feed, 1).getNativeAd() == ad && cell(feed, 1).getBinding().nativeAdContainer.getChildCount() > 0));
        assertEquals(View.VISIBLE, cell(feed, 1).getBinding().nativeAdContainer.getVisibility());
        // the ad's view was added during the page change's layout: the next pass lays it out (as on a device)
        cell(feed, 1).getBinding().nativeAdContainer.getChildAt(0).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        com.calrorix.android.view.ScreenPng.of(screen, "feed_cells_slot_ad");

        // the clip's custom CTA reaches the host
        cell(feed, 2).getBinding().cardIHCTA.performClick();
        assertEquals(1, interactions.size());
        assertEquals("listen_live", String.valueOf(interactions.get(0).get("view")));
        assertEquals("st-1", interactions.get(0).get("station_id"));
        assertNotNull(interactions.get(0).get("deep_link"));
    }
}
