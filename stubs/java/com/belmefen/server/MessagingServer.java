package com.belmefen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the messaging vendor's server, which can't be had here: a small HTTP server on
 * this machine (127.0.0.1, a free port) with the calls the messaging SDK (com.belmefen.sdk) makes.
 * It keeps what is posted (devices and their attributes, events) and answers the message stream
 * from the messages it was given (seed(), or addMessage / queueInApp).
 *
 *   PUT /device                 merge attributes (X-App-Key must match); answers device_id, token, flags
 *   GET /device/profile_vars    the profile_vars last set
 *   POST /events, DELETE /events
 *   GET /messages, GET|DELETE /messages/{id}, POST /messages/{id}/read, GET /messages/{id}/content,
 *   DELETE /messages, GET /in_app (the next queued in-app message, or an empty answer)
 */
public class MessagingServer {
    private final String appKey;
    private HttpServer server;
    /** The one device this server knows: its attributes as last merged. */
    public final JSONObject device = new JSONObject();
    public final List<JSONObject> events = new ArrayList<>();
    public final Map<String, JSONObject> messages = new LinkedHashMap<>();
    public final List<JSONObject> inApp = new ArrayList<>();
    private String deviceId;
    private String token;

    public MessagingServer(String appKey) {
        this.appKey = appKey;
    }

    /** Starts on a free local port; returns the base URL for the SDK's config. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }

    /** Loads messages from a JSON array (each with id, title, text, type, url ...). */
    public synchronized void seed(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) addMessage(array.getJSONObject(i));
    }

    public synchronized void addMessage(JSONObject message) {
        messages.put(message.optString("id"), message);
    }

    public synchronized void queueInApp(JSONObject message) {
        inApp.add(message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                answer = route(exchange);
            }
            if (answer == null) {
                status = 404;
                answer = "{\"error\":\"not found\"}";
            }
        } catch (SecurityException e) {
            status = 401;
            answer = "{\"error\":\"unauthorized\"}";
        } catch (JSONException e) {
            status = 400;
            answer = "{\"error\":\"bad json\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (method.equals("PUT") && path.equals("/device")) {
            if (!appKey.equals(exchange.getRequestHeaders().getFirst("X-App-Key"))) throw new SecurityException();
            return updateDevice(body(exchange));
        }
        // Every other call needs the token that the device update handed out.
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null || !("Bearer " + token).equals(auth)) throw new SecurityException();
        String[] parts = path.substring(1).split("/");
        switch (method + " " + parts[0] + (parts.length > 1 ? "/*" : "") + (parts.length > 2 ? "/" + parts[2] : "")) {
            case "GET device/*":
                return parts[1].equals("profile_vars") ? device.optJSONObject("profile_vars") == null ? "{}"
                        : device.getJSONObject("profile_vars").toString() : null;
            case "POST events":
                events.add(new JSONObject(body(exchange)));
                return "{}";
            case "DELETE events":
                events.clear();
                return "{}";
            case "GET messages":
                return new JSONArray(new ArrayList<>(messages.values())).toString();
            case "DELETE messages":
                messages.clear();
                return "{}";
            case "GET messages/*":
                return messages.containsKey(parts[1]) ? messages.get(parts[1]).toString() : null;
            case "DELETE messages/*":
                return messages.remove(parts[1]) != null ? "{}" : null;
            case "POST messages/*/read":
                if (!messages.containsKey(parts[1])) return null;
                messages.get(parts[1]).put("is_read", true);
                return "{}";
            case "GET messages/*/content":
                JSONObject message = messages.get(parts[1]);
                return message == null ? null : "<html><body><h1>" + message.optString("title")
                        + "</h1><p>" + message.optString("text") + "</p></body></html>";
            case "GET in_app":
                return inApp.isEmpty() ? "" : inApp.remove(0).toString();
            default:
                return null;
        }
    }

    /** Merges the changes into the device: attributes merge key by key, a null value removes one. */
    private String updateDevice(String body) throws JSONException {
        JSONObject changes = new JSONObject(body);
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = changes.get(key);
            if (key.equals("attributes")) {
                JSONObject attributes = device.optJSONObject("attributes");
                if (attributes == null) device.put("attributes", attributes = new JSONObject());
                JSONObject given = (JSONObject) value;
                for (Iterator<String> names = given.keys(); names.hasNext(); ) {
                    String name = names.next();
                    if (given.isNull(name)) attributes.remove(name); else attributes.put(name, given.get(name));
                }
            } else if (key.equals("remove_attribute")) {
                JSONObject attributes = device.optJSONObject("attributes");
                if (attributes != null) attributes.remove(String.valueOf(value));
            } else if (key.equals("clear_attributes")) {
                device.remove("attributes");
            } else {
                device.put(key, value);
            }
        }
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            token = deviceId.replace("-", "").substring(0, 24);
        }
        JSONObject flags = new JSONObject()
                .put("in_app_enabled", device.optBoolean("in_app_enabled", true))
                .put("crash_handlers_enabled", device.optBoolean("crash_handlers_enabled", true))
                .put("geo_ip_tracking", device.optBoolean("geo_ip_tracking", true));
        return new JSONObject().put("device_id", deviceId).put("token", token).put("flags", flags).toString();
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
