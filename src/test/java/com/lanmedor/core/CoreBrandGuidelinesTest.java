/*
 * Drives BrandGuidelinesActivity against a stub backend, with a signed-in session and a brand id
 * of 7 set before each test. setUp points RetrofitBuilder at the stub and initialises the SDK. It
 * then signs in by calling the stub's autologin directly and copying the token headers into the
 * SDK's stored values, and subscribes the test to EventBus. open() builds the activity and polls
 * until the guideline list holds one item, so each test starts from a loaded screen. tearDown
 * unsubscribes and restores the saved base URL, because both outlast the test.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.ui.activity.BrandGuidelinesActivity;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Brand guidelines: the screen lists the brand's guidelines from the backend, Continue works only
 * once the user agrees, back does not leave, and accepting tells the backend and the login flow and
 * closes the screen.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreBrandGuidelinesTest {
    /**
     * A new stub server for each test; its requestLog records calls as "METHOD path" strings,
     * which the tests search.
     */
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    /**
     * Base URL in force before the test, put back in tearDown because RetrofitBuilder keeps it
     * beyond this instance.
     */
    private String savedUrl;
    private final List<KSLoginFlowEvent> loginEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson("{\"brand_id\":7}", BrandConfigModel.class));
        // Signs in straight against the stub with OkHttp rather than through the SDK; only the
        // response headers are used.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/sso/autologin")).post(CoreStubBackendRule.json("{}")).build()).execute();
        CoreTestSupport.put("genu_user", "u-1");
        // The SDK's stored tokens become the stub's, so the activity's later calls carry a session
        // the stub issued.
        CoreTestSupport.put("gn-access-token", r.header("gn-access-token"));
        CoreTestSupport.put("gn-refresh-token", r.header("gn-refresh-token"));
        // Releases the connection, since the body is never read.
        r.close();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    /**
     * Called once per KSLoginFlowEvent; the accept test requires exactly one.
     */
    @Subscribe
    public void onLoginFlow(KSLoginFlowEvent event) { loginEvents.add(event); }

    private BrandGuidelinesActivity open() throws Exception {
        BrandGuidelinesActivity activity = Robolectric.buildActivity(BrandGuidelinesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvGuidelines);
        // Polls until the adapter exists and holds the stub's single guideline. On timeout, the
        // message prints the request log to show whether the fetch reached the stub.
        assertTrue("guidelines: " + backend.server.requestLog(), CoreTestSupport.await(() ->
                list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        return activity;
    }

    @Test
    public void agreeingThenContinueAcceptsAndCloses() throws Exception {
        BrandGuidelinesActivity activity = open();
        assertTrue(backend.server.requestLog().contains("GET brand/guidelines"));
        // Continue starts disabled before any agreement.
        assertFalse(activity.findViewById(R.id.btnContinue).isEnabled());

        // The click goes to the card, not the checkbox, and the card toggles the checkbox.
        activity.findViewById(R.id.cvAgree).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkboxAgree)).isChecked());
        assertTrue(activity.findViewById(R.id.btnContinue).isEnabled());
        activity.findViewById(R.id.btnContinue).performClick();

        // Polled rather than checked at once, because the close can follow the accept call's
        // answer.
        assertTrue(CoreTestSupport.await(activity::isFinishing));
        assertTrue(backend.server.requestLog().contains("POST accept_brand_guidelines"));
        // Exactly one: a duplicate post would fail here.
        assertEquals(1, loginEvents.size());
        assertTrue(loginEvents.get(0).isBrandGuidelineAccept());
    }

    @Test
    public void withoutAgreementNothingIsAcceptedAndBackStays() throws Exception {
        BrandGuidelinesActivity activity = open();
        // agreeing and taking it back disables Continue again
        activity.findViewById(R.id.cvAgree).performClick();
        // The second click unchecks the box.
        activity.findViewById(R.id.cvAgree).performClick();
        assertFalse(activity.findViewById(R.id.btnContinue).isEnabled());
        // callOnClick runs the listener even on a disabled view, so this checks that the screen
        // itself refuses to accept without agreement.
        activity.findViewById(R.id.btnContinue).callOnClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Drains the main looper, so any finish the back press posted has run before isFinishing
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertFalse(backend.server.requestLog().contains("POST accept_brand_guidelines"));
        assertTrue(loginEvents.isEmpty());
    }
}
