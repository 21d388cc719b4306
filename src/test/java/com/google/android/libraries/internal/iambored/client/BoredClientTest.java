/*
 * Checks that registering content sends a broadcast built from the registration only once the
 * package manager resolves the registration's intent to a receiver, and how an incoming intent is
 * recognised. Robolectric's shadow application records sent broadcasts and its shadow package
 * manager supplies the resolve result.
 */
package com.google.android.libraries.internal.iambored.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import androidx.test.core.app.ApplicationProvider;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class BoredClientTest {

    /** Content goes out as a broadcast only when a receiver on the device can take it. */
    @Test
    public void registeredContentIsBroadcastOnlyToAReceiver() {
        Context context = ApplicationProvider.getApplicationContext();
        ContentRegistration registration = new ContentRegistration(context).setTitle("A talk").setText("Watch it")
                .setNetworkAccess(ContentRegistration.BoredNetworkAccess.WIFI);
        BoredClient.registerContent(registration, context);
        // With nothing yet resolvable, registerContent sends no broadcast.
        assertTrue(shadowOf((Application) context).getBroadcastIntents().isEmpty());

        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.example.bored";
        receiver.activityInfo.name = "com.example.bored.Receiver";
        // The resolve info is keyed on the intent the registration itself creates, so the lookup
        // made by the second registerContent finds this receiver.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(registration.createIntent(), receiver);
        BoredClient.registerContent(registration, context);
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        // Only one broadcast is recorded across both calls, so the first call sent none.
        assertEquals(1, sent.size());
        assertEquals(ContentRegistration.UPDATE_CONTENT_ACTION_STRING, sent.get(0).getAction());
        assertEquals("A talk", sent.get(0).getStringExtra(ContentRegistration.TITLE_FIELD));
        // The network access enum value is sent as its name string.
        assertEquals("WIFI", sent.get(0).getStringExtra(ContentRegistration.NETWORK_ACCESS_FIELD));

        // A null intent is not recognised; an intent with the flag extra set to true is.
        assertFalse(BoredClient.isBoredIntent(null));
        assertTrue(BoredClient.isBoredIntent(new Intent().putExtra(BoredClient.IS_BORED_INTENT_FIELD, true)));
    }
}
