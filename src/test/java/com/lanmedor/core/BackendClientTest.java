/*
 * Points the SDK's Retrofit base URL at the backend rule's server for each test and restores it
 * afterwards, then checks how raw answer strings become APIResponse envelopes and how the two
 * listener kinds pass them on. BaseAPIListener turns a string success into a typed Response and a
 * failure into onError; APIRequestListener hands both outcomes on with its request id.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanmedor.core.data.remote.webservices.APIRequestListener;
import com.lanmedor.core.data.remote.webservices.APIResponse;
import com.lanmedor.core.data.remote.webservices.BaseAPIListener;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's network layer (against the local stand-in backend): answers are read as the backend's
 * envelope, and listeners get them in the form they ask for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class BackendClientTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private String saved;

    @Before
    public void point() {
        // The base URL is process-wide state, so its previous value is kept for restore.
        saved = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
    }

    @After
    public void restore() {
        // Restoring in @After keeps a failing test from leaving later tests pointed at this rule's
        // server.
        RetrofitBuilder.setBaseUrl(saved);
    }

    @Test
    public void envelopeAndListenerForms() throws Exception {
        // A body that is not JSON still yields an envelope: code 0, no data, and the raw text
        // kept.
        APIResponse notJson = APIResponse.from("<html>");
        assertEquals(0, notJson.getCode());
        assertNull(notJson.getData());
        assertEquals("<html>", notJson.getRaw());

        List<Object> seen = new ArrayList<>();
        BaseAPIListener parsed = new BaseAPIListener() {
            @Override public void onSuccess(Response<APIResponse> response) {
                seen.add(response.code());
                seen.add(response.body().getMessage());
            }
            @Override public void onError(String errorResponse, Throwable throwableError) {
                seen.add("error:" + errorResponse);
            }
        };
        // The string is parsed into an APIResponse and handed to onSuccess as a Response, giving
        // code 200 and the message "success".
        parsed.onSuccess("{\"code\":200,\"message\":\"success\",\"data\":{}}");
        // onFailure passes the message to onError; the list order shows both calls were handled
        // before returning.
        parsed.onFailure("offline");
        assertEquals(List.of(200, "success", "error:offline"), seen);

        List<Object> withId = new ArrayList<>();
        APIRequestListener report = new APIRequestListener() {
            @Override public Object getRequestId() { return "report-1"; }
            @Override public void onSuccessResponse(String response, Object id) { withId.add(id); }
            @Override public void onFailureResponse(String message, Object id) { withId.add(message + "@" + id); }
        };
        // Both outcomes carry the id from getRequestId, so a caller can tell which request
        // answered.
        report.onSuccess("{}");
        report.onFailure("timeout");
        assertEquals(List.of("report-1", "timeout@report-1"), withId);
    }
}
