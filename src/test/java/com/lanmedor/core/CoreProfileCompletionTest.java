/*
 * Exercises InterruptProfileCompletionManager.interruptIfNecessary, which shows a sheet over the
 * feed and later calls the resume callback; feedResumed counts those calls. setUp builds a
 * signed-in user by hand: a user id, tokens fetched straight from the stub's sso/autologin, a
 * user_object with an empty name and photo, and a brand config that enables the complete-profile
 * popup. The interruption-active flag is static, so it is reset both before and after each test.
 * The tests cover saving a name, closing either sheet once and the upload steps for a picked
 * photo.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.lanmedor.core.common.InterruptProfileCompletionManager;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.ui.fragment.BottomSheetCompleteProfileFragment;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Profile completion: a signed-in user without a name or photo gets the complete-profile sheet over the feed;
 * saving a name stores it and the feed carries on.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreProfileCompletionTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private FragmentActivity activity;
    private String savedUrl;
    /**
     * Counts calls to the resume callback, so the tests can check it ran exactly once.
     */
    private final AtomicInteger feedResumed = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is applied after setup() but before any sheet is shown, so the sheets inflate
        // under it.
        activity.setTheme(com.lanmedor.core.R.style.GenuinSDKTheme);
        CoreTestSupport.initSdk(activity);
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.put("genu_user", "u-1");
        // A direct OkHttp call to the stub's autologin supplies real token headers without going
        // through SSOManager; the tokens are then stored where the SDK reads them.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/sso/autologin")).post(CoreStubBackendRule.json("{}")).build()).execute();
        CoreTestSupport.put("gn-access-token", r.header("gn-access-token"));
        CoreTestSupport.put("gn-refresh-token", r.header("gn-refresh-token"));
        // Closing the response releases its connection once the headers have been read.
        r.close();
        // A nickname with an empty name and profile_image is the incomplete profile that makes the
        // sheet appear.
        CoreTestSupport.put("user_object", "{\"nickname\":\"ann\",\"name\":\"\",\"profile_image\":\"\"}");
        SDKSettings.isOnboardingTopicSelectionDone = true;
        // Kept off here; the username test switches it on, together with a username_popup config,
        // to get the username sheet instead.
        SDKSettings.isUsernameGenerated = false;
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson(
                "{\"mobile_configs\":{\"complete_profile_popup\":{\"enable\":true,\"popup_after\":3}}}", BrandConfigModel.class));
        // A flag left active by an earlier test would make interruptIfNecessary refuse to start.
        InterruptProfileCompletionManager.Companion.setInterruptionFlowActive(false);
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        InterruptProfileCompletionManager.Companion.setInterruptionFlowActive(false);
    }

    @Test
    public void incompleteProfileGetsTheSheetAndSavingANameResumesTheFeed() throws Exception {
        // Returns true when it has started an interruption; the callback counts each resume of the
        // feed.
        assertTrue(InterruptProfileCompletionManager.Companion.interruptIfNecessary(
                activity, activity.getSupportFragmentManager(), () -> { feedResumed.incrementAndGet(); return kotlin.Unit.INSTANCE; }));
        // The sheet is added through a fragment transaction, which only becomes findable by its
        // tag once pending transactions have run.
        activity.getSupportFragmentManager().executePendingTransactions();
        BottomSheetCompleteProfileFragment sheet = (BottomSheetCompleteProfileFragment)
                activity.getSupportFragmentManager().findFragmentByTag("completeProfileDialog");
        assertNotNull(sheet);
        // while the sheet is up, no other interruption starts
        assertFalse(InterruptProfileCompletionManager.Companion.interruptIfNecessary(
                activity, activity.getSupportFragmentManager(), () -> kotlin.Unit.INSTANCE));

        ((EditText) sheet.requireView().findViewById(com.lanmedor.core.R.id.etProfileName)).setText("Ann Lee");
        // Saving goes through the backend, hence the wait below rather than an immediate check.
        sheet.requireView().findViewById(com.lanmedor.core.R.id.btnCompleteProfile).performClick();

        assertTrue(CoreTestSupport.await(() -> feedResumed.get() == 1));
        // The saved name is written back into the stored user_object JSON.
        assertEquals("Ann Lee", new JSONObject(SharedPrefUtils.getStringPreference(activity, "user_object")).getString("name"));
        assertFalse(InterruptProfileCompletionManager.Companion.isInterruptionFlowActive());
        // Checked again after the wait, so a repeated resume would fail the test.
        assertEquals(1, feedResumed.get());
    }

    @Test
    public void closingTheSheetEndsTheFlowOnce() throws Exception {
        InterruptProfileCompletionManager.Companion.interruptIfNecessary(
                activity, activity.getSupportFragmentManager(), () -> { feedResumed.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        activity.getSupportFragmentManager().executePendingTransactions();
        BottomSheetCompleteProfileFragment sheet = (BottomSheetCompleteProfileFragment)
                activity.getSupportFragmentManager().findFragmentByTag("completeProfileDialog");
        // The close icon ends the flow without saving anything.
        sheet.requireView().findViewById(com.lanmedor.core.R.id.ivCloseProfile).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        CoreTestSupport.await(() -> feedResumed.get() > 0);
        // The wait above ignores its result; this exact count is the real check, and it rejects
        // both zero and two resumes.
        assertEquals(1, feedResumed.get());
        assertFalse(InterruptProfileCompletionManager.Companion.isInterruptionFlowActive());
    }

    /** Closing the username sheet ends the flow, so the next interruption can start. */
    @Test
    public void closingTheUsernameSheetEndsTheFlow() throws Exception {
        // With a generated username and the username_popup config, the username sheet is shown
        // instead of the profile sheet.
        SDKSettings.isUsernameGenerated = true;
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson(
                "{\"mobile_configs\":{\"username_popup\":{\"enable\":true,\"popup_after\":3}}}", BrandConfigModel.class));
        assertTrue(InterruptProfileCompletionManager.Companion.interruptIfNecessary(
                activity, activity.getSupportFragmentManager(), () -> { feedResumed.incrementAndGet(); return kotlin.Unit.INSTANCE; }));
        // The username sheet is found as the latest dialog, not by a fragment tag.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(com.lanmedor.core.R.id.llCloseLayout).performClick();
        // The static flag is put back before the asserts, so a failing assert cannot leave it set
        // for other tests.
        SDKSettings.isUsernameGenerated = false;
        // No wait is needed: closing resumes the feed straight from the click.
        assertEquals(1, feedResumed.get());
        assertFalse(InterruptProfileCompletionManager.Companion.isInterruptionFlowActive());
    }

    /** A photo picked on the sheet is stored (upload URL, the upload) and saved on the profile. */
    @Test
    public void aPickedPhotoReachesTheBackend() throws Exception {
        InterruptProfileCompletionManager.Companion.interruptIfNecessary(
                activity, activity.getSupportFragmentManager(), () -> kotlin.Unit.INSTANCE);
        activity.getSupportFragmentManager().executePendingTransactions();
        BottomSheetCompleteProfileFragment sheet = (BottomSheetCompleteProfileFragment)
                activity.getSupportFragmentManager().findFragmentByTag("completeProfileDialog");
        // Add Photo starts an activity for a result, which plays the role of the gallery.
        sheet.requireView().findViewById(com.lanmedor.core.R.id.btnAddPhoto).performClick();
        // the gallery answers with the picked picture
        java.io.File picked = new java.io.File(activity.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            // A 4x4 PNG is enough to give the sheet a real image file to upload.
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Sends RESULT_OK with the file's Uri back through the activity, as a gallery pick would.
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        // Waits for the final profile PATCH, then checks that the upload-URL request and the PUT
        // to the upload path were logged as well.
        assertTrue(backend.server.requestLog().toString(), CoreTestSupport.await(() ->
                backend.server.requestLog().contains("PATCH users/update_user_profile")));
        assertTrue(backend.server.requestLog().contains("POST users/video/upload/create_upload_url"));
        assertTrue(backend.server.requestLog().stream().anyMatch(c -> c.startsWith("PUT upload/uploads/")));
    }
}
