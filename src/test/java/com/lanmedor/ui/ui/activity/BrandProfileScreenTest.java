/*
 * Drives the brand-profile path in two stages. A bare host activity runs the navigator with a
 * brand model, and the intent it would start is captured from the host's shadow. That same intent
 * then launches ViewProfileActivity against the signed-in stub backend. The first stage checks the
 * extras and the analytics event; the second waits for the name to render and checks which backend
 * calls the screen made, read from the session rule's request log.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanmedor.core.data.model.BrandModel;
import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Profiles: a brand's profile, opened as UiActivityNavigator.openViewProfileActivity does for a brand (its system user,
 * the brand itself): the brand is asked for by its id and shown by name, and its communities are asked for by brand.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandProfileScreenTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own session and backend,
     * whose request log the profile assertions read.
     */
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void aBrandsProfileShowsTheBrand() throws Exception {
        BrandModel brand = new BrandModel();
        brand.setBrandId(7);
        brand.brandSystemUserId = "u-brand-7";
        brand.setName("Stub Brand");
        Intent intent;
        // The host activity only receives the navigator's start call; the controller is released
        // once the started intent is captured, before the profile screen is built.
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            new UiActivityNavigator().openViewProfileActivity(host.get(), brand, null);
            intent = shadowOf(host.get()).getNextStartedActivity();
        }
        // The navigator marks the profile as a brand and passes brandSystemUserId as userId, not
        // the numeric brand id 7.
        assertTrue(intent.getBooleanExtra("isBrand", false));
        assertEquals("u-brand-7", intent.getStringExtra("userId"));
        assertTrue(UiScreenSupport.logged("Brand Profile Opened"));
        try (ActivityController<ViewProfileActivity> c = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup()) {
            ViewProfileActivity activity = c.get();
            // The name view is looked up inside the condition because it is filled only once the
            // profile answer arrives; the request log is the failure message, so a failed wait
            // shows what the screen asked for.
            assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(() -> activity.findViewById(R.id.tvUserName) != null
                    && "Stub Brand".equals(((TextView) activity.findViewById(R.id.tvUserName)).getText().toString())));
            // Checked without waiting: by the time the name shows, the profile/info call has been
            // made.
            assertTrue(session.backend.requestLog().contains("POST profile/info"));
            // The communities call may still be in flight after the name shows, so it is awaited
            // on its own.
            assertTrue(UiScreenSupport.await(() -> session.backend.requestLog().contains("GET profile/brand/communities")));
            // Taken after both calls so the image shows the filled-in profile.
            com.calrorix.android.view.ScreenPng.of(activity, "brand_profile");
        }
    }
}
