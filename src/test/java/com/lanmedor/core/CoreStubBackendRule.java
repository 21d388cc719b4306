package com.lanmedor.core;

import com.lanmedor.stubs.server.StubBackend;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/** Starts the SDK backend stand-in (stubs/server) on a free local port for one test. */
public class CoreStubBackendRule extends ExternalResource {
    public StubBackend server;

    @Override
    protected void before() throws IOException {
        server = new StubBackend(0).start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String url(String path) {
        return server.baseUrl() + path;
    }

    /** The "data" member of the backend's envelope, as the SDK's listeners read it. */
    public static JSONObject data(OkHttpClient client, Request request) throws Exception {
        try (Response r = client.newCall(request).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data");
        }
    }

    public static RequestBody json(String body) {
        return RequestBody.create(body, MediaType.get("application/json"));
    }
}
