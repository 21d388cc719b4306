/*
 * Stand-in for the video-feed SDK's live-events server (the real one can't be had here): a local socket.io server
 * (netty-socketio, test scope) on this machine. SocketManager is pointed at it by a setting (URLConstants.SOCKET, or the
 * system property genuin.socket.url, e.g. http://127.0.0.1:PORT).
 *
 * It keeps the credential each client connected with (the "authorization" header or the "token" query parameter) and
 * sends the events SocketManager listens to ("Conversation Deleted", "Message Received", ...) to every connected client.
 * In-process (tests): SocketServer s = new SocketServer().start(); ... s.url(); s.emit("Conversation Deleted", data);
 * s.stop();
 */
package com.lanmedor.stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketServer {
    private final SocketIOServer server;
    private final int port;
    /** One entry a connection: the credential it came with ("bearer ..." or "token=..."; "" for none). */
    private final List<String> credentials = new CopyOnWriteArrayList<>();

    public SocketServer() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            HandshakeData hs = client.getHandshakeData();
            String auth = hs.getHttpHeaders().get("authorization");
            String token = hs.getSingleUrlParam("token");
            credentials.add(auth != null ? auth : token != null ? "token=" + token : "");
        });
    }

    public SocketServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Credentials of the connections so far, oldest first. */
    public List<String> credentials() {
        return credentials;
    }

    public int connectedClients() {
        return server.getAllClients().size();
    }

    /** Sends a live event with one JSON object (the map) to every connected client. */
    public void emit(String event, Map<String, Object> data) {
        server.getBroadcastOperations().sendEvent(event, data);
    }
}
