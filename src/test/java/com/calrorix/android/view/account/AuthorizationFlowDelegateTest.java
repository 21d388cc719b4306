package com.calrorix.android.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.calrorix.android.interactor.GetAccountSyncQueue;
import com.calrorix.android.interactor.ParseProfile;
import com.calrorix.android.model.account.AccountServerConfiguration;
import com.calrorix.android.model.account.ProfileSnapshot;
import com.calrorix.android.view.account.server.SignInServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import rx.Observable;

/** Sign-in (B11): the code from the sign-in page is traded for a token and then for the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AuthorizationFlowDelegateTest {

    private SignInServer server;
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before public void startServer() throws Exception {
        server = new SignInServer();
    }

    @After public void stopServer() {
        server.stop();
    }

    private AuthorizationFlowDelegate delegate() {
        HttpUrl local = HttpUrl.get(server.url());
        // the service's hosts are pointed at the stand-in on this machine
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme("http").host(local.host()).port(local.port()).build()).build())).build();
        AccountServerConfiguration configuration = new AccountServerConfiguration(
                server.url() + "/oauth/authorize", server.url() + "/oauth/token", "key", "secret",
                server.url() + "/oauth/callback");
        GetAccountSyncQueue noQueue = new GetAccountSyncQueue(androidx.test.core.app.ApplicationProvider.getApplicationContext(), null, null) {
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
    public void aGrantedCodeSignsTheUserIn() throws Exception {
        delegate().initializeLogin("granted");
        ProfileSnapshot profile = (ProfileSnapshot) await();
        assertEquals("Ada", profile.firstName);
        assertEquals("long-lived-granted", profile.token);
        assertEquals(4242, profile.id);
        assertTrue(server.requests.get(0).contains("\"code\":\"granted\""));
        assertTrue(server.requests.get(0).contains("\"grant_type\":\"authorization_code\""));
        assertTrue(server.requests.get(1).contains("access_token=short-granted"));
    }

    @Test
    public void aRefusedCodeReportsTheServiceError() throws Exception {
        delegate().initializeLogin("bad");
        assertEquals("Error: invalid_grant (The code is not valid)", await());
        assertEquals(1, server.requests.size());
    }
}
