package com.calrorix.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.view.account.AuthorizationActivity;
import com.calrorix.android.view.account.SignInActivity;
import com.calrorix.android.view.detail.DetailActivity;
import com.calrorix.android.view.rating.RateBottomSheetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The talk detail, rating, sign-in and feedback screens, opened as the app opens them (through ReferenceApplication, the
 * manifest's application); each writes its PNG to target/screens/.
 */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailSignInFeedbackTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void png(Activity activity, String name) throws Exception {
        ScreenPng.of(activity, name);
    }

    /** A talk's detail screen opens from the intent the lists build, with the talk the content update stored; its rating sheet opens. */
    @Test
    public void talkDetailOpens() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        DetailActivity detail = open(DetailActivity.class, new IntentFactory().newDetailInstanceForTalkId(101, Section.UP_NEXT_DETAIL));
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        for (int i = 0; i < 500 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(rows.getAdapter().getItemCount() > 0);
        png(detail, "detail_talk");
        // its rate action opens the rating sheet for the talk (DetailActivity.launchRateBottomSheet)
        RateBottomSheetActivity sheet = open(RateBottomSheetActivity.class,
                RateBottomSheetActivity.createIntent(context, 101, "Ada Lane: How bridges carry load", "ada_lane_bridges"));
        assertNotNull(sheet.findViewById(R.id.recycler_view));
        png(sheet, "rating");
    }

    /** The sign-in page comes from the server the setting names; its callback leads to SignInActivity with the code. */
    @Test
    public void signInPageAndCallback() throws Exception {
        String server = "http://127.0.0.1:" + ReferenceApplicationUnderTest.SERVER.port();
        AuthorizationActivity authorization = open(AuthorizationActivity.class, new Intent(context, AuthorizationActivity.class));
        WebView webView = authorization.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(server + "/oauth/authorize?client_id="));
        png(authorization, "sign_in");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server + "/oauth/callback?code=account-7001"));
        Intent next = shadowOf(authorization).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("account-7001", next.getStringExtra("extra:code"));
    }
}
