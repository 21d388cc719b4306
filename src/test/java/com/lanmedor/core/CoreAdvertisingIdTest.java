package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.DeviceViewModel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device registration with the advertising ID (DeviceViewModel.callUpdateDevice(context, false), the SDK's device
 * refresh): with the ad-id permission the update waits for AdvertisingIdWorker, run by WorkManager (as the host runs it,
 * AppHost), and sends the ID it read; without the permission the device is updated at once, with no ID and no work.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class,
        shadows = CoreAdvertisingIdTest.PlayServicesAdId.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
public class CoreAdvertisingIdTest {
    private static final String AD_ID_PERMISSION = "com.google.android.gms.permission.AD_ID";

    /** Play Services' ad-id lookup (no Play Services under Robolectric): the device's advertising ID. */
    @Implements(AdvertisingIdClient.class)
    public static class PlayServicesAdId {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("ad-1234", false);
        }
    }

    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Context context = ApplicationProvider.getApplicationContext();
    private AppCompatActivity activity;
    private WorkManager workManager;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        savedUrl = RetrofitBuilder.getBaseUrl();
        CoreTestSupport.signedIn(context, backend);
        CoreTestSupport.put("device_uuid", "device-u-1");
        workManager = WorkManager.getInstance(context);
        // a screen of the app in front (the ad-id work is observed against the process's lifecycle)
        activity = CoreTestSupport.hostActivity(R.style.GenuinSDKTheme);
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    private long deviceUpdates() {
        synchronized (backend.server.requestLog()) {
            return backend.server.requestLog().stream().filter("PUT users/device/update"::equals).count();
        }
    }

    @Test
    public void theAdIdIsReadInTheBackgroundAndSentWithTheDevice() throws Exception {
        shadowOf((Application) context).grantPermissions(AD_ID_PERMISSION);
        // the SDK's device refresh with an unchanged push token (its only caller is the host's, none in this app)
        DeviceViewModel.Companion.getInstance().callUpdateDevice(activity, false);

        assertTrue(backend.server.requestLog().toString(), CoreTestSupport.await(() -> deviceUpdates() == 1));
        assertEquals("ad-1234", backend.server.posted("device").get("advertisement_id"));
        assertEquals("device-u-1", backend.server.posted("device").get("device_uuid"));
        assertEquals("ad-1234", SharedPrefUtils.getStringPreference(context, "advertise_id"));
        List<WorkInfo> work = workManager.getWorkInfosByTag("session_get_ad_id").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
    }

    @Test
    public void withoutThePermissionTheDeviceIsUpdatedAtOnceWithoutAnId() throws Exception {
        shadowOf((Application) context).denyPermissions(AD_ID_PERMISSION);
        // the SDK's device refresh with an unchanged push token (its only caller is the host's, none in this app)
        DeviceViewModel.Companion.getInstance().callUpdateDevice(activity, false);

        assertTrue(backend.server.requestLog().toString(), CoreTestSupport.await(() -> deviceUpdates() == 1));
        assertEquals("", backend.server.posted("device").get("advertisement_id"));
        assertTrue(workManager.getWorkInfosByTag("session_get_ad_id").get().isEmpty());
    }
}
