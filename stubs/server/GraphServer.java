/*
 * Stand-in for the Graph API that the sharing library's Facebook sign-in and posts go to (the old Facebook SDK's
 * Facebook class, a plain stand-in in stubs/java); the real service can't be had here. The client takes its Graph host
 * from the setting facebook.graph.url.
 *
 * Run: java stubs/server/GraphServer.java [port]   (Java 17, no libraries; prints -Dfacebook.graph.url=...)
 * In-process (tests): GraphServer s = new GraphServer(0); System.setProperty("facebook.graph.url", s.base() + "/"); ... s.stop();
 */
package com.bravilin.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * On 127.0.0.1: "oauth/authorize" is the sign-in page, where the user of the first token is signed in already: it
 * sends the browser back to the redirect URI with that token. "me" gives the signed-in user's name and "me/feed" takes a wall post from a known access token,
 * keeping what was posted. An unknown token gets the service's OAuthException; a token marked as over its limit
 * gets error #341.
 */
public final class GraphServer {
    private final HttpServer server;
    /** access token -> user name */
    public final Map<String, String> users = new java.util.LinkedHashMap<String, String>();
    public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Every request: its path under "path" and its parameters. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> overLimit = new ArrayList<String>();

    /** Starts on the port (0: a free one). */
    public GraphServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        GraphServer s = new GraphServer(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        System.out.println("Graph stand-in on " + s.base() + "  (-Dfacebook.graph.url=" + s.base() + "/)");
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> out = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    /** The SDK posts its parameters as multipart/form-data: each part's name and value. */
    private static Map<String, String> multipart(String body, String contentType) {
        Map<String, String> out = new HashMap<String, String>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return out;
        String boundary = "--" + contentType.substring(b + 9).trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int n = part.indexOf("name=\"");
            int headersEnd = part.indexOf("\r\n\r\n");
            if (n < 0 || headersEnd < 0) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            out.put(name, value);
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String body = bytes.toString("UTF-8");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(multipart(body, type));
        } else {
            params.putAll(form(body));
        }
        Map<String, String> seen = new HashMap<String, String>(params);
        seen.put("path", path);
        requests.add(seen);
        String token = params.get("access_token");
        String answer;
        if (path.equals("/oauth/authorize") && !users.isEmpty() && params.get("redirect_uri") != null) {
            exchange.getResponseHeaders().set("Location", params.get("redirect_uri") + "#access_token="
                    + users.keySet().iterator().next() + "&expires_in=0");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (token == null || !users.containsKey(token)) {
            answer = "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}";
        } else if (path.equals("/me")) {
            answer = "{\"id\":\"1\",\"name\":\"" + users.get(token) + "\"}";
        } else if (path.equals("/me/feed") && "POST".equals(exchange.getRequestMethod())) {
            if (overLimit.contains(token)) {
                answer = "{\"error\":{\"type\":\"OAuthException\",\"message\":\"(#341) Feed action request limit reached\"}}";
            } else {
                posts.add(params);
                answer = "{\"id\":\"1_" + posts.size() + "\"}";
            }
        } else {
            answer = "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unsupported request\"}}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        // The Graph API answers its errors with 400; the SDK reads the body of either.
        exchange.sendResponseHeaders(answer.contains("\"error\"") ? 400 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
