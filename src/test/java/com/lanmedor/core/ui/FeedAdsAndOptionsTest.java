package com.lanmedor.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaContent;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.lanmedor.core.CoreTestSupport;
import com.lanmedor.core.CoreStubBackendRule;
import com.lanmedor.core.R;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.core.enums.ExploreVideoType;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.EmbedManager;
import com.lanmedor.core.ui.adapter.FeedRTAdapter;
import com.lanmedor.core.ui.fragment.FeedEmbedFragment;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.ui.ui.UiScreenSupport;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The swipe feed's ads and per-post options, as the host embeds the feed (FeedEmbedFragment) against the
 * SDK backend stand-in (stubs/server):
 * An ad slot on the feed page (feed_ad_slots of the seed) is filled from its waterfall: a native ad shows in the
 * slot's page; with no fill anywhere the slot falls through native -> display -> its house video;
 * The post's options sheet: report (reason sheet -> POST report -> success dialog) and not interested
 * (reason -> POST user_not_interested, the post marked; the sheet then offers the undo, which unmarks it).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FeedAdsAndOptionsTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Context context = ApplicationProvider.getApplicationContext();
    private SharedPreferences prefs;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        prefs = CoreTestSupport.initSdk(context);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        SDKSettings.INSTANCE.setBrandApiKey("stub-key");
        EmbedManager.getInstance().reset();
        NativeAdLoader.FILL.clear();
        BannerAd.FILL.clear();
        // the SDK's double-tap guard keeps the last tap's time for the process; each test's clock starts afresh
        UiScreenSupport.nextTapCounts();
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
        NativeAdLoader.FILL.clear();
        BannerAd.FILL.clear();
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private AppCompatActivity activity;

    /** The host's screen with the feed of embed [embedId] in it, once the feed shows its first page. */
    private FeedEmbedFragment openFeed(String embedId, int posts) throws Exception {
        FeedEmbedFragment fragment = CoreTestSupport.hostFeed(embedId);
        activity = (AppCompatActivity) fragment.requireActivity();
        assertTrue("feed: " + backend.server.requestLog(), await(() -> fragment.getFeedViewPager().getAdapter() != null
                && fragment.getFeedViewPager().getAdapter().getItemCount() >= posts));
        return fragment;
    }

    private static FeedRTAdapter.ViewHolder cell(FeedEmbedFragment fragment, int position) {
        return (FeedRTAdapter.ViewHolder) fragment.getFeedViewPager().findViewHolderForAdapterPosition(position);
    }

    private void signIn(String userId) throws Exception {
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/sso/autologin")).post(CoreStubBackendRule.json("{}")).build()).execute();
        prefs.edit().putString("gn-access-token", r.header("gn-access-token"))
                .putString("gn-refresh-token", r.header("gn-refresh-token"))
                .putString("genu_user", "{\"user_id\":\"" + userId + "\",\"nickname\":\"stub_user\"}")
                .putString("user_object", "{\"user_id\":\"" + userId + "\",\"nickname\":\"stub_user\"}")
                .putString("user_id", userId).commit();
        r.close();
    }

    // ------------------------------------------------------------------ ads in the feed

    @Test
    public void adSlotOnTheFeedPageShowsItsNativeAd() throws Exception {
        NativeAd ad = new NativeAd("Stub headline", "Stub body", "Install", "Stub advertiser", null, new MediaContent(0f, false), null);
        NativeAdLoader.FILL.queue(ad);
        FeedEmbedFragment fragment = openFeed("embed-ads", 3);
        // the page's ad slot is the feed's first cell, the two posts follow
        assertEquals(ExploreVideoType.ADS, fragment.getFeedItems().get(0).getType());
        assertEquals(ExploreVideoType.LOOP, fragment.getFeedItems().get(1).getType());
        assertTrue(await(() -> cell(fragment, 0) != null && cell(fragment, 0).getNativeAd() == ad
                && cell(fragment, 0).getBinding().nativeAdContainer.getChildCount() > 0));
        FeedRTAdapter.ViewHolder slot = cell(fragment, 0);
        assertEquals(View.VISIBLE, slot.getBinding().rlAdContainer.getVisibility());
        assertEquals(View.VISIBLE, slot.getBinding().nativeAdContainer.getVisibility());
        // its first source filled it: no display ad, no house video
        assertNull(slot.getDisplayAd());
        assertNull(slot.getPlayer());
        // the ad's view with its headline and call to action, as wide as the slot's page once laid out (it is added
        // while its container is being laid out, so its own layout request stops there: the test asks again, as the
        // view root does after a layout pass on a device)
        View adView = slot.getBinding().nativeAdContainer.getChildAt(0);
        adView.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(fragment.getFeedViewPager().getWidth(), adView.getWidth());
        assertEquals("Stub headline", ((android.widget.TextView) adView.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((android.widget.TextView) adView.findViewById(R.id.ad_cta_text)).getText().toString());
        com.calrorix.android.view.ScreenPng.of(activity, "feed_native_ad");
    }

    @Test
    public void adSlotWithoutFillFallsThroughToItsHouseVideo() throws Exception {
        FeedEmbedFragment fragment = openFeed("embed-ads", 3);
        // native (no fill) -> display (no fill) -> the slot's house video in its player
        assertTrue(await(() -> cell(fragment, 0) != null && cell(fragment, 0).getPlayer() != null));
        FeedRTAdapter.ViewHolder slot = cell(fragment, 0);
        assertNull(slot.getNativeAd());
        assertNull(slot.getDisplayAd());
        assertEquals(backend.server.baseUrl() + "/v/house-1.mp4",
                slot.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // an embed without ad slots gets none
        EmbedManager.getInstance().reset();
        FeedEmbedFragment plain = openFeed("embed-1", 2);
        for (Object item : plain.getFeedItems())
            assertFalse(((com.lanmedor.core.data.model.ExploreViewModel<?>) item).getType() == ExploreVideoType.ADS);
    }

    @Test
    public void feedPageItemsBecomeCellsByTheirType() throws Exception {
        org.json.JSONArray feeds = new org.json.JSONArray("[{\"chat_id\":\"l-1\",\"messages\":[{\"message_id\":\"m\"}]},"
                + "{\"type\":4,\"order\":[\"display_ad\"],\"display_ad\":[{\"tag_id\":\"d-1\",\"cpm\":1}]},"
                + "{\"type\":11,\"chat_id\":\"l-2\"},{\"type\":7,\"chat_id\":\"l-3\"},5]");
        List<com.lanmedor.core.data.model.ExploreViewModel<?>> cells =
                com.lanmedor.core.data.viewmodel.FeedViewModel.parseFeedData(context, feeds);
        // a loop, the ad slot (its waterfall as sent), a clickable post; a type the feed doesn't page stays a loop;
        // an item that isn't an object is skipped
        assertEquals(4, cells.size());
        assertEquals(ExploreVideoType.LOOP, cells.get(0).getType());
        assertEquals(ExploreVideoType.ADS, cells.get(1).getType());
        assertEquals(ExploreVideoType.CLICKABLE_POST, cells.get(2).getType());
        assertEquals(ExploreVideoType.LOOP, cells.get(3).getType());
        com.lanmedor.core.data.model.BGAdsModel slot = (com.lanmedor.core.data.model.BGAdsModel) cells.get(1).getObj();
        assertEquals("d-1", slot.getDisplayAds().get(0).getTagId());
        assertEquals(1, cells.get(1).getFeedPosition());
    }

    /** An end-of-feed suggestion checked, scrolled off and back, shows checked; the next tap unchecks it. */
    @Test
    public void aCheckedSuggestionShowsCheckedWhenItsRowComesBack() throws Exception {
        FeedEmbedFragment feed = openFeed("embed-1", 2);
        FeedRTAdapter adapter = (FeedRTAdapter) feed.getFeedViewPager().getAdapter();
        java.util.ArrayList<com.lanmedor.core.data.model.CommunityModel> communities = new java.util.ArrayList<>();
        for (int i = 0; i < 40; i++) {
            com.lanmedor.core.data.model.CommunityModel community = new com.lanmedor.core.data.model.CommunityModel();
            community.setName("Community " + i);
            communities.add(community);
        }
        adapter.setEndOfFeedCommunitiesData(communities, null);
        androidx.recyclerview.widget.RecyclerView rows = ((FeedRTAdapter.EndOfFeedCommunitiesViewHolder) adapter.createViewHolder(feed.getFeedViewPager(),
                ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL.getValue())).getRvCommunities();
        activity.addContentView(rows, new FrameLayout.LayoutParams(400, 300));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.CheckBox first = (android.widget.CheckBox) ((android.view.ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView).getChildAt(1);
        first.performClick();
        assertEquals(1, adapter.getEofJoinedCommunities().size());

        rows.scrollToPosition(39);
        shadowOf(Looper.getMainLooper()).idle();
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.CheckBox shown = (android.widget.CheckBox) ((android.view.ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView).getChildAt(1);
        assertTrue(shown.isChecked());
        shown.performClick();
        assertTrue(adapter.getEofJoinedCommunities().isEmpty());
    }

    // ------------------------------------------------------------------ per-post options

    /** Taps the current post's options button; returns the sheet it opens. */
    private Dialog openOptions(FeedEmbedFragment fragment) {
        // a tap right after another one is ignored by the SDK's double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View options = fragment.getFeedViewPager().findViewWithTag("ll_rt_options" + fragment.getFeedViewPager().getCurrentItem());
        assertNotNull(options);
        options.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet.findViewById(R.id.txtReport));
        return sheet;
    }

    /** A tap on a sheet's row (after the SDK's double-tap guard's wait). */
    private static void tap(View row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<?, ?> body(Object posted) {
        return (Map<?, ?>) posted;
    }

    @Test
    public void reportFromTheOptionsSheetReachesTheBackend() throws Exception {
        signIn("u-1");
        FeedEmbedFragment fragment = openFeed("embed-1", 2);
        Dialog sheet = openOptions(fragment);
        // another's post: report and not interested are offered, delete is not
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.txtReport).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.txtNotInterested).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.txtDelete).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sheet.findViewById(R.id.txtReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the reason sheet: Continue waits for a reason
        Dialog reasons = ShadowDialog.getLatestDialog();
        View go = reasons.findViewById(R.id.btnContinue);
        assertFalse(go.isEnabled());
        reasons.findViewById(R.id.rbReportReason2).performClick();
        assertTrue(go.isEnabled());
        go.performClick();

        List<Object> reports = backend.server.listState("report");
        assertTrue(backend.server.requestLog().toString(), await(() -> reports.size() == 1));
        assertEquals("m-1", body(reports.get(0)).get("content_id"));
        assertEquals(2.0, ((Number) body(reports.get(0)).get("type")).doubleValue(), 0);
        assertEquals(2.0, ((Number) body(body(reports.get(0)).get("feedback")).get("type")).doubleValue(), 0);
        // the backend's answer -> the "reported" dialog
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay) != null));
    }

    @Test
    public void notInterestedMarksThePostAndCanBeUndone() throws Exception {
        signIn("u-1");
        FeedEmbedFragment fragment = openFeed("embed-1", 2);
        Dialog sheet = openOptions(fragment);
        sheet.findViewById(R.id.txtNotInterested).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the reasons sheet: "not this topic"
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.tvTopicIssue).performClick();

        List<Object> sent = backend.server.listState("user_not_interested");
        assertTrue(backend.server.requestLog().toString(), await(() -> sent.size() == 1));
        assertEquals("m-1", body(sent.get(0)).get("content_id"));
        assertEquals(Boolean.TRUE, body(sent.get(0)).get("is_not_interested"));
        assertEquals(3.0, ((Number) body(body(sent.get(0)).get("feedback")).get("type")).doubleValue(), 0);
        // the SDK stores the list off the main thread: the mark lands after the request may have gone out
        assertTrue(await(() -> SharedPrefUtils.INSTANCE.getArrayPrefs(context, "not_interested_list").contains("m-1")));

        // the post is marked: its sheet now offers the undo, which tells the backend and unmarks it
        Dialog again = openOptions(fragment);
        again.findViewById(R.id.txtNotInterested).performClick();
        assertTrue(await(() -> sent.size() == 2));
        assertEquals(Boolean.FALSE, body(sent.get(1)).get("is_not_interested"));
        assertTrue(await(() -> !SharedPrefUtils.INSTANCE.getArrayPrefs(context, "not_interested_list").contains("m-1")));
    }

    @Test
    public void ownPostCanBeEditedDownloadedAndDeleted() throws Exception {
        CoreTestSupport.hostSignsIn((android.app.Application) context);
        FeedEmbedFragment fragment = openFeed("embed-own", 2); // the signed-in user's post first
        Dialog sheet = openOptions(fragment);
        // one's own post: edit, download and delete; no report, no not-interested
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvEditPost).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvDownloadVideo).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.txtDelete).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.txtReport).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.txtNotInterested).getVisibility());

        // edit opens the post editor on the post
        tap(sheet.findViewById(R.id.tvEditPost));
        android.content.Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.lanmedor.ui.ui.activity.EditLoopPostActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("m-own", ((com.lanmedor.core.data.model.MessageModel) edit.getSerializableExtra("message")).getMessageId());

        // download: the video comes from the backend into the gallery's videos (DCIM/Genuin)
        tap(openOptions(fragment).findViewById(R.id.tvDownloadVideo));
        android.net.Uri videos = android.provider.MediaStore.Video.Media.getContentUri(android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY);
        assertTrue(backend.server.requestLog().toString(), await(() -> shadowOf(context.getContentResolver()).getInsertStatements().stream()
                .anyMatch(i -> i.getUri().equals(videos) && "DCIM/Genuin".equals(i.getContentValues().getAsString("relative_path")))));
        assertTrue(backend.server.requestLog().contains("GET v/m-own.mp4"));
        assertEquals("stub media /v/m-own.mp4", new String(java.nio.file.Files.readAllBytes(new java.io.File(context.getCacheDir(), "m-own.mp4").toPath())));

        // delete asks first; yes -> DELETE conversation/video, and the post leaves the feed
        tap(openOptions(fragment).findViewById(R.id.txtDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_yes).performClick();
        assertTrue(backend.server.requestLog().toString(),
                await(() -> backend.server.requestLog().contains("DELETE conversation/video")));
        assertTrue(await(() -> fragment.getFeedItems().stream().noneMatch(m -> "m-own".equals(m.getConvId()))));
        assertTrue(fragment.getFeedItems().stream().anyMatch(m -> "m-own-2".equals(m.getConvId())));
    }
}
