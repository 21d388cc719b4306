package com.lanmedor.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.MediaItem;
import androidx.media3.ui.PlayerView;

import com.lanmedor.core.data.model.AdConfigModel;
import com.lanmedor.core.data.model.BGAdsModel;
import com.lanmedor.core.data.model.GMAAdModel;
import com.lanmedor.core.data.model.HouseAdModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.VideoAdModel;
import com.lanmedor.core.databinding.GmaNativeAdsBinding;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaContent;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Ads in the feed: an ad slot is filled from its waterfall (BGAdManager). No ad server answers
 * here, so each VAST tag errors and the slot falls through to the next, then to its own ad tag,
 * and finally fails over to its own (house) video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreAdsTest {

    private static GMAAdModel gma(String tag, float cpm) {
        GMAAdModel m = new GMAAdModel();
        m.setTagId(tag);
        m.setCpm(cpm);
        return m;
    }

    private static VideoAdModel vast(String url, float cpm) {
        VideoAdModel m = new VideoAdModel();
        m.setAdsUrl(url);
        m.setCpm(cpm);
        return m;
    }

    private static BGAdsModel slot(List<String> order, String houseVideo, String selfTag) {
        BGAdsModel ads = new BGAdsModel();
        ads.setOrder(order == null ? null : new ArrayList<>(order));
        ads.setNativeAds(new ArrayList<>(Arrays.asList(gma("native-low", 1f), gma("", 9f), gma("native-high", 5f))));
        ads.setDisplayAds(new ArrayList<>(Arrays.asList(gma("display-1", 2f))));
        ads.setVideoAds(new ArrayList<>(Arrays.asList(vast("https://ads.test/vast-a", 3f), vast("https://ads.test/vast-b", 4f))));
        if (houseVideo != null) {
            MessageModel message = new MessageModel();
            message.setMediaUrl(houseVideo);
            if (selfTag != null) {
                AdConfigModel config = new AdConfigModel();
                config.setAdsURL(selfTag);
                message.setAdConfigModel(config);
            }
            LoopsModel loop = new LoopsModel();
            loop.setMessages(new ArrayList<>(Arrays.asList(message)));
            HouseAdModel house = new HouseAdModel();
            house.setLoopsModel(loop);
            ads.setHouseAdModel(house);
        }
        return ads;
    }

    private static List<String> steps(List<BGAdManager.AdSource> sources) {
        List<String> out = new ArrayList<>();
        for (BGAdManager.AdSource s : sources) {
            out.add(s.getSource() + (s.getGmaAdModel() != null ? ":" + s.getGmaAdModel().getTagId()
                    : s.getVastTag() != null ? ":" + s.getVastTag() : ""));
        }
        return out;
    }

    @Test
    public void adSlotFallsThroughItsWaterfallToTheHouseVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BGAdManager manager = new BGAdManager(activity);
        // (the app's merged exo_player_view layout is ExoPlayer 2's, whose views media3's PlayerView can't
        // take: this one gets a plain layout)
        PlayerView view = new PlayerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(androidx.media3.ui.R.attr.player_layout_id, "@android:layout/simple_list_item_1").build());
        ExoCustomPlayer player = manager.createExoCustomPlayer(null, view, false);
        BGAdsModel ads = slot(Arrays.asList("video_ad"), "asset:///house.mp4", "https://ads.test/self");
        List<String> failures = new ArrayList<>();
        List<String> started = new ArrayList<>();

        manager.processWaterfall(-1, 0, ads,
                (source, tag) -> { started.add(source); return Unit.INSTANCE; },
                error -> { failures.add(error); return Unit.INSTANCE; },
                source -> Unit.INSTANCE,
                done -> Unit.INSTANCE, player);
        for (int i = 0; i < 3000 && failures.isEmpty(); i++) {
            // the player's own thread prepares the slot; its ads loader answers on the main thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(2); } catch (InterruptedException ignored) { }
        }

        // every tag was tried (the higher cpm first, the slot's own tag last), none started
        assertEquals(Arrays.asList("No fill"), failures);
        assertTrue(started.isEmpty());
        MediaItem last = player.getCurrentMediaItem();
        assertEquals("https://ads.test/self", last.localConfiguration.adsConfiguration.adTagUri.buildUpon().clearQuery().build().toString());
        assertEquals("asset:///house.mp4", last.localConfiguration.uri.toString());
        player.release();
    }

    @Test
    public void waterfallFollowsTheSlotsOrderAndCpm() {
        BGAdManager manager = new BGAdManager(Robolectric.buildActivity(Activity.class).get());

        // the order's keys, each list by cpm (a source without a tag is skipped), the house video last
        assertEquals(Arrays.asList("display_ad:display-1", "native_ad:native-high", "native_ad:native-low",
                        "video_ad:https://ads.test/vast-b", "video_ad:https://ads.test/vast-a", "house_ad"),
                steps(manager.waterfall(slot(Arrays.asList("display_ad", "native_ad", "video_ad"), "asset:///h.mp4", null))));
        // keys the order names once only; no house video, no house step
        assertEquals(Arrays.asList("video_ad:https://ads.test/vast-b", "video_ad:https://ads.test/vast-a"),
                steps(manager.waterfall(slot(Arrays.asList("video_ad", "video_ad", "unknown"), null, null))));
        // without an order: native, display, video
        assertEquals("native_ad:native-high", steps(manager.waterfall(slot(null, null, null))).get(0));
        assertEquals(6, manager.waterfall(slot(new ArrayList<>(), "asset:///h.mp4", null)).size());
        assertTrue(manager.waterfall(null).isEmpty());
    }

    /** A 16:9 ad slot `widthDp` wide, showing a native ad; returns the ad's views. */
    private static GmaNativeAdsBinding showNativeAd(Activity activity, int widthDp, int[] impressions, int[] clicks) {
        BGAdManager manager = new BGAdManager(activity);
        FrameLayout container = new FrameLayout(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        int w = Math.round(widthDp * density), h = Math.round(widthDp * density * 9 / 16);
        activity.setContentView(container, new ViewGroup.LayoutParams(w, h));
        GmaNativeAdsBinding binding = GmaNativeAdsBinding.inflate(LayoutInflater.from(activity), container, false);
        NativeAd ad = new NativeAd("Headline", "Body text", "Install", "Advertiser", null, new MediaContent(0f, false), null);
        manager.displayNativeAd(ad, container, NativeAdBindingRefsKt.toRefs(binding), null, false,
                () -> { impressions[0]++; return Unit.INSTANCE; }, () -> { clicks[0]++; return Unit.INSTANCE; });
        container.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(binding.getRoot(), container.getChildAt(0));
        return binding;
    }

    @Test
    public void nativeAdShowsTheAssetsItsSlotHasRoomFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.lanmedor.core.R.style.Theme_MaterialComponents_DayNight_NoActionBar);
        int[] impressions = {0}, clicks = {0};

        // a narrow 16:9 slot (250dp): headline and call to action, no body, no advertiser line
        GmaNativeAdsBinding narrow = showNativeAd(activity, 250, impressions, clicks);
        assertEquals(View.VISIBLE, narrow.adHeadline.getVisibility());
        assertEquals("Install", narrow.adCtaText.getText().toString());
        assertEquals(View.GONE, narrow.adBody.getVisibility());
        assertEquals(View.GONE, narrow.adAdvertiser.getVisibility());
        // shown once -> one impression; the call to action reports the click
        assertEquals(1, impressions[0]);
        narrow.adCallToAction.performClick();
        assertEquals(1, clicks[0]);

        // a wide one (400dp) has room for both
        GmaNativeAdsBinding wide = showNativeAd(activity, 400, impressions, clicks);
        assertEquals(View.VISIBLE, wide.adBody.getVisibility());
        assertEquals(View.VISIBLE, wide.adAdvertiser.getVisibility());

        // the slot's shape picks the size rules; assets the ad lacks stay hidden
        assertEquals(BGAdManager.AdAspectRatio.ASPECT_16_9, BGAdManager.AdAspectRatio.Companion.from(1.78f));
        assertEquals(BGAdManager.AdAspectRatio.ASPECT_9_16, BGAdManager.AdAspectRatio.Companion.from(0.56f));
        assertEquals(BGAdManager.AdAspectRatio.ASPECT_1_1, BGAdManager.AdAspectRatio.Companion.from(1.05f));
        assertEquals(BGAdManager.AdAspectRatio.NONE, BGAdManager.AdAspectRatio.Companion.from(2.6f));
        BGAdManager manager = new BGAdManager(activity);
        assertEquals(View.GONE, manager.getAssetViewVisibility(null));
        assertEquals(View.GONE, manager.getAssetViewVisibility(""));
    }
}
