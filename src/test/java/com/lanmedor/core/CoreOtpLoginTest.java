package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmedor.core.common.CommunityMembershipManager;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.lanmedor.SDKSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * OTP login (KSLoginFlow) as the SDK starts it: a signed-out user's join opens the login sheet; an email asks the
 * backend for a code (auth/signinup/code) and turns the sheet to the code entry, with the resend offer held back by
 * the answer's retry time; a wrong code is refused on the sheet, the right one (auth/signinup/code/consume, with the
 * code request's session) signs the user in, closes the sheet and lets the join go on.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreOtpLoginTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private AppCompatActivity activity;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.hostActivity(R.style.GenuinSDKTheme);
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(activity);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // a user who has accepted the brand's guidelines before (else the guidelines screen comes first)
        SDKSettings.isBrandGuidelinesAccept = true;
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    private long calls(String call) {
        synchronized (backend.server.requestLog()) {
            return backend.server.requestLog().stream().filter(call::equals).count();
        }
    }

    @Test
    public void aSignedOutJoinLogsInWithTheEmailedCode() throws Exception {
        CommunityModel c = new CommunityModel();
        c.setCommunityId("c-1");
        c.setHandle("stubcommunity");
        c.setType(1);
        CommunityMembershipManager.Companion.joinCommunity(activity, c, "feed", null, false, true);

        // the login sheet, on its email panel
        assertTrue(CoreTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etEmail) != null));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View codePanel = sheet.findViewById(R.id.llPassword);
        assertEquals(View.GONE, codePanel.getVisibility());
        ((CustomEditTextWithError) sheet.findViewById(R.id.etEmail)).getEditText().setText("ana@example.com");
        sheet.findViewById(R.id.btnProfileContinue).performClick();

        // a code is sent; the sheet asks for it, naming the address, the resend offer held back for the retry time
        assertTrue(backend.server.requestLog().toString(),
                CoreTestSupport.await(() -> codePanel.getVisibility() == View.VISIBLE));
        assertEquals(1, calls("POST auth/signinup/code"));
        assertEquals("ana@example.com", ((TextView) sheet.findViewById(R.id.tvPhoneEmail)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvOTPTimer).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.txtDidntConnect).getVisibility());

        // a wrong code: refused on the sheet, nobody signed in, the join waits
        TextView code = sheet.findViewById(R.id.otpView);
        code.setText("000000");
        assertTrue(CoreTestSupport.await(() -> sheet.findViewById(R.id.txtInvalidOtpError).getVisibility() == View.VISIBLE));
        assertFalse(SDKSettings.INSTANCE.isLoggedIn(activity));
        assertTrue(sheet.isShowing());

        // the emailed code: signed in as the backend's user, the sheet closes and the join goes on
        code.setText("123456");
        assertTrue(backend.server.requestLog().toString(),
                CoreTestSupport.await(() -> calls("POST community/join_request") == 1));
        assertEquals(2, calls("POST auth/signinup/code/consume"));
        assertTrue(SDKSettings.INSTANCE.isLoggedIn(activity));
        assertEquals("u-1", SharedPrefUtils.getStringPreference(activity, "genu_user"));
        assertNotEquals("", SharedPrefUtils.getStringPreference(activity, "gn-access-token"));
        assertFalse(sheet.isShowing());
    }

    /**
     * "Continue with Google": the backend hands out its provider page, which the sign-in screen's WebView opens; the
     * page sends it back to the SDK's redirect URI with a code, and the login flow signs in with that code.
     */
    @Test
    public void googleSignInCompletesInTheWebView() throws Exception {
        CommunityModel c = new CommunityModel();
        c.setCommunityId("c-1");
        c.setHandle("stubcommunity");
        c.setType(1);
        CommunityMembershipManager.Companion.joinCommunity(activity, c, "feed", null, false, true);
        assertTrue(CoreTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cvLoginWithGoogle) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.cvLoginWithGoogle).performClick();
        android.content.Intent started = null;
        for (int i = 0; i < 3000 && started == null; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        com.lanmedor.core.ui.activity.SocialLoginWebViewActivity screen = org.robolectric.Robolectric.buildActivity(
                com.lanmedor.core.ui.activity.SocialLoginWebViewActivity.class, started).setup().get();
        android.webkit.WebView web = screen.findViewById(R.id.webView);

        // the WebView's part: it loads the provider's page, which redirects
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(
                org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                CoreSocialLoginWebViewTest.request(page.getHeaderField("Location")));

        assertTrue(screen.isFinishing());
        for (int i = 0; i < 3000 && calls("POST community/join_request") == 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(backend.server.requestLog().toString(), 1, calls("POST community/join_request"));
        assertEquals(1, calls("POST auth/signinup"));
        assertTrue(SDKSettings.INSTANCE.isLoggedIn(activity));
    }
}
