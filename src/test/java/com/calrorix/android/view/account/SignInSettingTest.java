package com.calrorix.android.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.calrorix.android.di.AppModule;
import com.calrorix.android.interactor.GetAccountSyncQueue;
import com.calrorix.android.interactor.ParseProfile;
import com.calrorix.android.model.account.AccountServerConfiguration;
import com.calrorix.android.model.account.ProfileSnapshot;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.view.account.server.SignInServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import rx.Observable;

/**
 * Sign-in (B11) through the app's own wiring: the host override setting points the sign-in pages
 * (AppModule's AccountServerConfiguration) and the app's HTTP client at the stand-in sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInSettingTest {

    private SignInServer server;
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before public void startServer() throws Exception {
        server = new SignInServer();
    }

    @After public void stopServer() {
        System.clearProperty(HostOverride.PROPERTY);
        server.stop();
    }

    private AuthorizationFlowDelegate delegate() {
        // the setting (app.host.override) points the app's client and sign-in pages at the stand-in
        System.setProperty(HostOverride.PROPERTY, server.url());
        Application app = ApplicationProvider.getApplicationContext();
        AppModule module = new AppModule();
        module.setApplication(app);
        OkHttpClient client = module.provideOkHttpClient(app, new UserAgentProvider(app, new StaticConfiguration(app)));
        AccountServerConfiguration configuration = module.provideAccountServerConfiguration();
        assertEquals(server.url() + "/oauth/callback", configuration.getCallback());
        GetAccountSyncQueue noQueue = new GetAccountSyncQueue(app, null, null) {
            @Override public Observable<Void> execute() {
                return Observable.empty();
            }
        };
        AuthorizationFlowDelegate delegate = new AuthorizationFlowDelegate(configuration, client,
                new ObjectMapper(), noQueue, new ParseProfile(null, null));
        delegate.attach(new AuthorizationFlowDelegate.FlowCallback() {
            @Override public void onFailure(Throwable throwable) { result.set(throwable); }

            @Override public void onInvalid(String error) { result.set(error); }

            @Override public void onSuccess(ProfileSnapshot profileSnapshot) { result.set(profileSnapshot); }
        });
        return delegate;
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result.get();
    }

    @Test
    public void theSignInPageAndServiceFollowTheSetting() throws Exception {
        delegate().initializeLogin("granted");
        ProfileSnapshot profile = (ProfileSnapshot) await();
        assertEquals("Ada", profile.firstName);
        assertEquals("long-lived-granted", profile.token);
        assertEquals(4242, profile.id);
        assertTrue(server.requests.get(0).startsWith("POST /oauth/token"));
        assertTrue(server.requests.get(0).contains("\"code\":\"granted\""));
        assertTrue(server.requests.get(0).contains("\"grant_type\":\"authorization_code\""));
        assertTrue(server.requests.get(1).startsWith("POST /api/v1/users/signin/android_v1.json?access_token=short-granted"));
    }

    @Test
    public void aRefusedCodeReportsTheServiceError() throws Exception {
        delegate().initializeLogin("bad");
        assertEquals("Error: invalid_grant (The code is not valid)", await());
        assertEquals(1, server.requests.size());
    }
}
