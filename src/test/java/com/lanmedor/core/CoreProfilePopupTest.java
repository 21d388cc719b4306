/*
 * Shows ProfilePopupManager over a FrameLayout in a bare Activity and checks what each of its rows
 * does. setUp points RetrofitBuilder at the rule's backend, gets tokens from that backend's
 * autologin response and stores them with a cached user, then installs a dynamic proxy as the UI
 * navigator so navigation calls are recorded instead of opening screens. The shown helper opens a
 * new popup for each use; the tests click rows and read the recorded navigations, the backend's
 * request log and the KSLogoutEvents received.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmedor.core.data.eventbus.KSLogoutEvent;
import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.other.NavigatorRegistry;
import com.lanmedor.core.other.UiActivityNavigatorListener;
import com.lanmedor.core.ui.customview.ProfilePopupManager;
import com.lanmedor.lanmedor.SDKSettings;

import java.lang.reflect.Proxy;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Profile popup of the feed: it shows the signed-in user's handle, opens the user's profile and the
 * settings through the UI SDK, and logs out (auth/signout, then the session is wiped and the logout
 * event posted) only when the user confirms.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreProfilePopupTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private Activity activity;
    private FrameLayout anchor;
    private String savedUrl;
    private final List<String> navigations = new ArrayList<>();
    private final List<Object> navigationArgs = new ArrayList<>();
    private final List<KSLogoutEvent> logouts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        // Saved before being overwritten so tearDown can restore it for other tests.
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(activity);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // Tokens are taken from the autologin response headers, so the session holds tokens issued
        // by the same backend that later receives auth/signout.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/sso/autologin")).post(CoreStubBackendRule.json("{}")).build()).execute();
        CoreTestSupport.put("genu_user", "u-1");
        CoreTestSupport.put("gn-access-token", r.header("gn-access-token"));
        CoreTestSupport.put("gn-refresh-token", r.header("gn-refresh-token"));
        // Closes the response, whose body is never read, to release the connection.
        r.close();
        // The nickname ana is what the popup shows as @ana and what the profile navigation passes
        // on.
        CoreTestSupport.put("user_object", "{\"user_id\":\"u-1\",\"nickname\":\"ana\",\"name\":\"Ana\"}");
        // the UI SDK's navigator, recording what the popup asks it to open
        NavigatorRegistry.INSTANCE.setUiNavigator((UiActivityNavigatorListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UiActivityNavigatorListener.class}, (proxy, method, args) -> {
                    navigations.add(method.getName());
                    // Keeps args[1], or null when a call has fewer than two arguments; for
                    // openViewProfileActivity this is the MembersModel checked in the test.
                    navigationArgs.add(args != null && args.length > 1 ? args[1] : null);
                    // A proxy must return the method's return type: a null for a primitive boolean
                    // would fail on unboxing, so boolean methods get false and the rest null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The registry is a singleton, so the recording proxy is removed to keep it out of later
        // tests.
        NavigatorRegistry.INSTANCE.setUiNavigator(null);
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    @Subscribe
    public void onLogout(KSLogoutEvent event) { logouts.add(event); }

    /** The popup's window, shown over the anchor as the feed shows it. */
    private PopupWindow shown() {
        new ProfilePopupManager(activity, anchor).show();
        // Runs pending main-thread work so the popup is on screen before it is looked up.
        ShadowLooper.idleMainLooper();
        return org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void popupShowsTheUserAndOpensTheirProfile() {
        PopupWindow popup = shown();
        assertTrue(popup.isShowing());
        TextView handle = popup.getContentView().findViewById(R.id.tvEmail);
        assertEquals("@ana", handle.getText().toString());

        popup.getContentView().findViewById(R.id.llViewProfile).performClick();

        assertEquals(List.of("openViewProfileActivity"), navigations);
        assertEquals("ana", ((MembersModel) navigationArgs.get(0)).getNickname());
        // Choosing a row closes the popup, which is why the next check opens a new one.
        assertFalse(popup.isShowing());

        shown().getContentView().findViewById(R.id.llAccountSettings).performClick();
        assertEquals("openSettingsNewActivity", navigations.get(1));
    }

    @Test
    public void logoutSignsOutOnlyWhenConfirmed() throws Exception {
        shown().getContentView().findViewById(R.id.llLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling must leave the session as it was: no auth/signout request and still logged
        // in.
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(backend.server.requestLog().contains("POST auth/signout"));
        assertTrue(SDKSettings.INSTANCE.isLoggedIn(activity));

        shown().getContentView().findViewById(R.id.llLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_yes).performClick();

        // The logout event is posted after the signout call, so it is awaited; the request log is
        // printed on timeout.
        assertTrue(backend.server.requestLog().toString(), CoreTestSupport.await(() -> !logouts.isEmpty()));
        assertTrue(backend.server.requestLog().contains("POST auth/signout"));
        // The session is wiped in the background, so the logged-out state is awaited too.
        assertTrue(CoreTestSupport.await(() -> !SDKSettings.INSTANCE.isLoggedIn(activity)));
    }
}
