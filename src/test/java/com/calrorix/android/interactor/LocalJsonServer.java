/*
 * Serves canned JSON on the loopback interface and records each request, so data-layer tests can
 * set responses per path and check what was sent. answer and status fill two maps that the handler
 * reads by request path. Tests read requests and posted while the server's thread writes them,
 * hence the synchronized wrappers.
 */
package com.calrorix.android.interactor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loopback HTTP server for the data layer's tests: answers each path with the body set for it
 * (404 otherwise, or the status set for it) and records every request as "METHOD HOST PATH?QUERY" (HOST from X-Original-Host).
 */
final class LocalJsonServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, Integer> statuses = Collections.synchronizedMap(new HashMap<String, Integer>());
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

    LocalJsonServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Original-Host") + " " + path + (query == null ? "" : "?" + query));
            byte[] in = exchange.getRequestBody().readAllBytes();
            if (in.length > 0) {
                posted.add(new String(in, StandardCharsets.UTF_8));
            }
            String body = bodies.get(path);
            // A path with no body still gets "{}", so a status set without an answer returns empty
            // JSON.
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            Integer status = statuses.get(path);
            // A set status wins; otherwise the answer is 404 without a body and 200 with one.
            exchange.sendResponseHeaders(status != null ? status : body == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    void answer(String path, String json) {
        bodies.put(path, json);
    }

    void status(String path, int code) {
        statuses.put(path, code);
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        // stop(0) closes at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
