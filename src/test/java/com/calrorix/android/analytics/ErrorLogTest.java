/*
 * Checks that KibanaHelper posts an error report through KibanaQueue, and that a refused post
 * stays queued until a later flush succeeds. The test runs on PlainHostApplication, so the app's
 * own start-up does not run. A loopback server records each request as its X-Original-Host header
 * plus its body and answers with the status held in status. The test's client carries the host
 * override interceptor, which sends the collector's requests to that server. The first post meets
 * 503, then status becomes 200 and two calls to initialized flush the queue: the first resends the
 * same report, and the second sends nothing.
 */
package com.calrorix.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.utility.HostOverride;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;

/** Error reports are posted to the log collector, and kept for a later try while it fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class ErrorLogTest {
    private HttpServer server;
    /**
     * Synchronized because the server's thread adds entries while the test thread reads them.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Starts at 503 so the first post is refused. The AtomicInteger makes the test's change
     * visible to the server thread.
     */
    private final AtomicInteger status = new AtomicInteger(503);

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The header carries the host the client addressed before the override sent the
            // request here, and the test checks it.
            received.add(exchange.getRequestHeaders().getFirst("X-Original-Host") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of 0 means a chunked body. Closing the stream ends the response.
            exchange.sendResponseHeaders(status.get(), 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[0]);
            }
        });
        server.start();
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(HostOverride.PROPERTY);
        server.stop(0);
    }

    /**
     * Polls for at most 200 × 20 ms = 4 s and returns quietly on timeout, leaving the callers'
     * assertions to fail.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 200 && received.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void reportIsPostedAndRetriedUntilAccepted() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostOverride.interceptor(context)).build();
        KibanaQueue queue = new KibanaQueue(client);
        KibanaHelper helper = new KibanaHelper(new ObjectMapper(), context, queue);

        helper.print("Source Error", new IOException("boom"), Collections.singletonMap("Label", "talk 42"));
        waitFor(1);
        assertEquals(1, received.size());
        // Splitting at the first space gives the host, then a form body of "message=" followed by
        // URL-encoded JSON.
        String[] hostAndBody = received.get(0).split(" ", 2);
        assertEquals("error-collector.example", hostAndBody[0]);
        assertTrue(hostAndBody[1].startsWith("message="));
        JsonNode report = new ObjectMapper().readTree(URLDecoder.decode(hostAndBody[1].substring("message=".length()), "UTF-8"));
        // The message joins the source, the exception's message and its simple class name. The
        // map's "Label" entry comes back as metaLabel.
        assertTrue(report.get("message").asText().startsWith("Source Error: boom (IOException)"));
        assertEquals("talk 42", report.get("metaLabel").asText());
        assertEquals("android", report.get("context").asText());

        // the collector refused it: the next flush sends it again, and then it is gone
        status.set(200);
        // initialized flushes the queue. The report the 503 refused is sent again, byte for byte.
        queue.initialized();
        waitFor(2);
        assertEquals(received.get(0), received.get(1));
        queue.initialized();
        // There is nothing to wait for here, so a fixed pause shows that the accepted report was
        // removed and not sent a third time.
        Thread.sleep(300);
        assertEquals(2, received.size());
    }
}
