/*
 * Shows BottomSheetCategorySelectionFragment against the stub backend of CoreStubBackendRule,
 * signed in through CoreTestSupport, and drives it by clicking chips and buttons. setUp waits
 * until two categories have loaded, since the load is asynchronous. Chips are found by forcing
 * layout on the category list and each nested topic list, because a RecyclerView creates no child
 * views before layout. Saved topics are read back with a direct GET on the stub, and completions
 * records each onComplete value so tests can check it is reported once.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.ui.fragment.BottomSheetCategorySelectionFragment;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Interest selection: the topic sheet loads the categories from the backend, keeps the topics the
 * user already follows, enables Continue from three topics and saves the choice (users/topics), telling
 * its caller once whether topics were saved; Surprise me saves every topic, the close button saves none.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreInterestSelectionTest {
    /**
     * Provides the stub server, its base URL and the request log used in assertions.
     */
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private AppCompatActivity activity;
    /**
     * The Retrofit base URL from before sign-in, restored in tearDown so a changed address does
     * not stay in the shared builder.
     */
    private String savedUrl;
    /**
     * One entry per onComplete call, holding whether topics were saved.
     */
    private final List<Boolean> completions = new ArrayList<>();
    private BottomSheetCategorySelectionFragment sheet;

    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.hostActivity(R.style.Theme_MaterialComponents_Light_NoActionBar);
        savedUrl = RetrofitBuilder.getBaseUrl();
        CoreTestSupport.signedIn(activity, backend);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // Set to false so the sheet treats the user as new; the save test checks it becomes true.
        SDKSettings.isOnboardingTopicSelectionDone = false; // a user who has not picked topics yet

        sheet = BottomSheetCategorySelectionFragment.newInstance();
        // The cast selects the Kotlin function type that setOnComplete takes.
        sheet.setOnComplete((Function1<Boolean, Unit>) saved -> { completions.add(saved); return Unit.INSTANCE; });
        sheet.show(activity.getSupportFragmentManager(), "topics");
        // On timeout the failure message includes the stub's request log.
        assertTrue("categories: " + backend.server.requestLog(),
                CoreTestSupport.await(() -> sheet.getCategoryList().size() == 2));
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    private View sheetView(int id) {
        return sheet.requireView().findViewById(id);
    }

    /** The chips of every category, laid out as on a phone screen. */
    private List<TextView> chips() {
        RecyclerView categories = (RecyclerView) sheetView(R.id.rvCategories);
        layout(categories);
        List<TextView> chips = new ArrayList<>();
        for (int i = 0; i < categories.getChildCount(); i++) {
            RecyclerView topics = categories.getChildAt(i).findViewById(R.id.rvSubCategories);
            layout(topics);
            for (int j = 0; j < topics.getChildCount(); j++) chips.add((TextView) topics.getChildAt(j));
        }
        return chips;
    }

    /**
     * Measures 1080 wide exactly and up to 1920 tall, then lays out at least 1 pixel tall so an
     * empty list still gets a layout pass.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1));
    }

    private TextView chip(String topic) {
        // contentEquals compares the chip's text as a CharSequence; an absent label throws, so a
        // renamed topic fails clearly.
        for (TextView c : chips()) if (topic.contentEquals(c.getText())) return c;
        throw new AssertionError("no chip " + topic);
    }

    private JSONArray savedTopics() throws Exception {
        // A separate OkHttpClient GET on the stub, expecting JSON whose data object holds a
        // topicIds array.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/users/topics")).build()).execute()) {
            return new org.json.JSONObject(r.body().string()).getJSONObject("data").getJSONArray("topicIds");
        }
    }

    @Test
    public void threeTopicsAreSavedAndTheCallerToldOnce() throws Exception {
        View cont = sheetView(R.id.btnContinue);
        // one topic is followed already (the backend marks it): Continue waits for three
        assertEquals(5, chips().size());
        assertFalse(cont.isEnabled());
        chip("Live").performClick();
        assertFalse(cont.isEnabled());
        chip("Football").performClick();
        assertTrue(cont.isEnabled());

        cont.performClick();

        assertTrue(CoreTestSupport.await(() -> !completions.isEmpty()));
        assertEquals(List.of(true), completions);
        assertTrue(backend.server.requestLog().contains("POST users/topics"));
        // The exact array, order included, is compared, so saving in a different order fails.
        assertEquals("[\"13\",\"11\",\"21\"]", savedTopics().toString());
        // Running queued main-thread work lets the dismissal finish before isAdded is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(sheet.isAdded());
        // the dismissal that follows does not report a second time
        assertEquals(1, completions.size());
        // saved: the interest sheet is not asked for again
        assertTrue(SDKSettings.isOnboardingTopicSelectionDone);
    }

    @Test
    public void untickingBelowThreeDisablesContinueAgain() {
        // With the followed topic, Live and Jazz make three; unticking Jazz drops back to two.
        chip("Live").performClick();
        chip("Jazz").performClick();
        assertTrue(sheetView(R.id.btnContinue).isEnabled());
        chip("Jazz").performClick();
        assertFalse(sheetView(R.id.btnContinue).isEnabled());
        // a click that slips through saves nothing below three topics
        sheet.onClick(sheetView(R.id.btnContinue));
        assertFalse(backend.server.requestLog().contains("POST users/topics"));
    }

    @Test
    public void surpriseMeSavesEveryTopic() throws Exception {
        // Surprise me saves all five topic ids across both categories.
        sheetView(R.id.btnSurpriseMe).performClick();
        assertTrue(CoreTestSupport.await(() -> !completions.isEmpty()));
        assertEquals(List.of(true), completions);
        assertEquals("[\"11\",\"12\",\"13\",\"21\",\"22\"]", savedTopics().toString());
    }

    @Test
    public void closingSavesNothingAndReportsOnce() {
        chip("Live").performClick();
        // Closing with a ticked topic still reports false once and posts nothing.
        sheetView(R.id.ivClose).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(List.of(false), completions);
        assertFalse(backend.server.requestLog().contains("POST users/topics"));
    }
}
