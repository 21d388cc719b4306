/*
 * Runs SSO login, token refresh and logout against the stub backend from CoreStubBackendRule, with
 * RetrofitBuilder pointed at it for each test and restored afterwards. Every test starts with
 * login(), which calls SSOManager.ssoLogin and then polls until the callback has answered and the
 * session preferences are filled. The checks read the stored preferences and the stub's request
 * log, which counts calls by method and path.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.SSOManager;
import com.lanmedor.core.data.viewmodel.WalletManager;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Login through the host's SSO token (brand configuration first, then sso/autologin), the
 * session it stores, the token refresh and replay of a call answered 401 (the wallet balance),
 * and logout.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreLoginTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Context context = ApplicationProvider.getApplicationContext();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        // The base URL is static, so it is saved here and put back in tearDown to keep later test
        // classes off this stub.
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(context);
        // With the brand configs cleared, login has to fetch them itself; the first test checks
        // the fetched name.
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        SDKSettings.INSTANCE.setBrandApiKey("stub-key");
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    private boolean login() throws Exception {
        // Stays null until the callback runs, which tells "not answered yet" apart from a false
        // result.
        AtomicReference<Boolean> result = new AtomicReference<>();
        SSOManager.INSTANCE.ssoLogin(context, "host-token-1", null, ok -> { result.set(ok); return Unit.INSTANCE; });
        assertTrue("login answered: " + backend.server.requestLog(), CoreTestSupport.await(() -> result.get() != null));
        // The request log in the message shows which calls were made when login fails.
        assertTrue("login ok: " + backend.server.requestLog(), result.get());
        // the session is stored in the background (the SSO token after the login flag)
        assertTrue(CoreTestSupport.await(() -> SDKSettings.INSTANCE.isLoggedIn(context)
                && !SharedPrefUtils.getStringPreference(context, "gn-access-token").isEmpty()
                && !SharedPrefUtils.getStringPreference(context, "client_sso_token").isEmpty()));
        // The only return is true; failures surface through the asserts above, and callers can
        // still write assertTrue(login()).
        return true;
    }

    @Test
    public void ssoLoginFetchesBrandThenStoresTheSession() throws Exception {
        assertTrue(login());
        assertEquals("Stub Brand", SDKSettings.INSTANCE.getBrandConfigs().getName());
        assertEquals("u-1", SharedPrefUtils.getStringPreference(context, "genu_user"));
        assertEquals("host-token-1", SharedPrefUtils.getStringPreference(context, "client_sso_token"));
        assertFalse(SharedPrefUtils.getStringPreference(context, "gn-access-token").isEmpty());
        assertTrue(SDKSettings.INSTANCE.isLoggedIn(context));
        // the same token again: no second login call (the first login's background calls may still arrive)
        assertEquals(1, backend.server.requestLog().stream().filter(r -> r.endsWith("sso/autologin")).count());
        assertTrue(login());
        assertEquals(1, backend.server.requestLog().stream().filter(r -> r.endsWith("sso/autologin")).count());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallReplayed() throws Exception {
        assertTrue(login());
        String firstToken = SharedPrefUtils.getStringPreference(context, "gn-access-token");
        // The stub now rejects the tokens it issued, so the next authenticated call is refused and
        // has to trigger a refresh.
        backend.server.expireAccessTokens();
        WalletManager.INSTANCE.setWalletEnabled(true);
        // Clearing the model means the wait below only succeeds on a balance fetched after the
        // refresh.
        WalletManager.INSTANCE.setWalletModel(null);
        WalletManager.INSTANCE.callAPIToGetWalletBalance(context);
        assertTrue(CoreTestSupport.await(() -> WalletManager.INSTANCE.getWalletModel() != null));
        // 250.0 is the stub's balance, compared with a small tolerance because it is a double.
        assertEquals(250.0, WalletManager.INSTANCE.getWalletModel().getCurrentBalance(), 0.001);
        // A changed stored token shows that the refreshed token was saved, not only used.
        assertFalse(firstToken.equals(SharedPrefUtils.getStringPreference(context, "gn-access-token")));
        assertTrue(backend.server.requestLog().contains("POST auth/session/refresh"));
    }

    @Test
    public void logoutSignsOutAndClearsTheUser() throws Exception {
        assertTrue(login());
        AtomicReference<Boolean> result = new AtomicReference<>();
        SSOManager.INSTANCE.ssoLogout(context, ok -> { result.set(ok); return Unit.INSTANCE; });
        assertTrue(CoreTestSupport.await(() -> result.get() != null));
        assertTrue(result.get());
        // Logged-in state is polled because it may clear after the logout callback has already
        // answered.
        assertTrue(CoreTestSupport.await(() -> !SDKSettings.INSTANCE.isLoggedIn(context)));
    }
}
