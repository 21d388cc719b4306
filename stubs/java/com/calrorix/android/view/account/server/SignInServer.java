package com.calrorix.android.view.account.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the account sign-in service (which can't be had here), on this machine:
 * <ul>
 * <li>GET /oauth/authorize: the sign-in page; its link goes to the callback with a code.</li>
 * <li>POST /oauth/token: trades a code for a short-lived access token ("bad" codes get an
 * OAuth error).</li>
 * <li>POST /api/v1/users/signin/android_v1.json?access_token=..: the signed-in profile (name,
 * email, long-lived token, id, empty lists).</li>
 * </ul>
 * Requests are kept so a test can see what the app sent.
 */
public class SignInServer {
    private static final Pattern CODE = Pattern.compile("\"code\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public SignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth/authorize", exchange -> {
            record(exchange, "");
            String page = "<html><body><a id=\"in\" href=\"" + url() + "/oauth/callback?code=granted\">Sign in</a></body></html>";
            reply(exchange, 200, "text/html", page);
        });
        server.createContext("/oauth/token", exchange -> {
            String body = read(exchange.getRequestBody());
            record(exchange, body);
            Matcher code = CODE.matcher(body);
            if (!code.find() || "bad".equals(code.group(1))) {
                reply(exchange, 400, "application/json",
                        "{\"error\":\"invalid_grant\",\"error_description\":\"The code is not valid\"}");
            } else {
                reply(exchange, 200, "application/json",
                        "{\"access_token\":\"short-" + code.group(1) + "\",\"token_type\":\"bearer\",\"expires_in\":7200}");
            }
        });
        server.createContext("/api/v1/users/signin/android_v1.json", exchange -> {
            record(exchange, "");
            String query = exchange.getRequestURI().getQuery();
            if (query == null || !query.startsWith("access_token=short-")) {
                reply(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
                return;
            }
            reply(exchange, 200, "application/json", "{\"id\":4242,\"first_name\":\"Ada\",\"last_name\":\"Lovelace\","
                    + "\"email\":\"ada@example.com\",\"image\":null,\"token\":\"long-lived-" + query.substring(19) + "\","
                    + "\"queue\":[],\"favorites\":[],\"watched\":[]}");
        });
        server.start();
    }

    /** Base URL, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void record(HttpExchange exchange, String body) {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
    }

    private static String read(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        StringBuilder text = new StringBuilder();
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
