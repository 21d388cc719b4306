package com.lanmedor.ui.data.viewmodel;

import static com.lanmedor.ui.ui.UiScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.lanmedor.URLConstants;
import com.lanmedor.stubs.server.SocketServer;
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent;
import com.lanmedor.ui.data.local.db.QueryDataHelper;
import com.lanmedor.ui.ui.UiScreenSupport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/** SocketManager's live events, against the local socket.io server (stubs/server/SocketServer). */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class SocketManagerLiveEventsTest {
    @Rule public UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    private SocketServer server;
    private String savedUrl;
    private final Deletes deletes = new Deletes();

    public static class Deletes {
        final List<ConversationDeleteEvent> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(ConversationDeleteEvent e) {
            seen.add(e);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new SocketServer();
        server.start();
        savedUrl = URLConstants.SOCKET;
        URLConstants.SOCKET = server.url();
        BrandConfigModel config = new BrandConfigModel();
        config.setSocketEnabled(true);
        SDKSettings.INSTANCE.updateBrandConfigs(config);
        EventBus.getDefault().register(deletes);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(deletes);
        SocketManager.INSTANCE.disconnectSocket();
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        URLConstants.SOCKET = savedUrl;
        server.stop();
    }

    /** The signed-in user's socket connects with its bearer token; a deleted conversation leaves the local cache. */
    @Test
    public void conversationDeletedDropsTheLoopAndTellsTheScreens() throws Exception {
        QueryDataHelper db = QueryDataHelper.getInstance(session.context);
        LoopsModel loop = new LoopsModel();
        loop.setChatId("chat-1");
        loop.setCommunityId("c-9");
        db.insertORUpdateLoop(loop);
        assertEquals(1, db.getCommunityLoops("c-9").size());

        SocketManager.INSTANCE.initSocket(session.context);
        assertTrue(await(() -> SocketManager.INSTANCE.isSocketConnected() && server.connectedClients() == 1));
        assertTrue(server.credentials().get(0).startsWith("bearer "));
        assertTrue(server.credentials().get(0).length() > "bearer ".length());

        server.emit("Conversation Deleted", Map.of("chat_id", "chat-1"));
        assertTrue(await(() -> !deletes.seen.isEmpty()));
        assertEquals("chat-1", deletes.seen.get(0).getChatId());
        assertEquals(0, db.getCommunityLoops("c-9").size());
    }

    /** A conversation created with a text post (its latest message has no media URL) is kept in the local cache. */
    @Test
    public void conversationCreatedWithoutMediaIsStored() throws Exception {
        SocketManager.INSTANCE.initSocket(session.context);
        assertTrue(await(() -> SocketManager.INSTANCE.isSocketConnected() && server.connectedClients() == 1));

        server.emit("Conversation Created", Map.of("chat_id", "chat-2", "community", Map.of("community_id", "c-10"),
                "latest_messages", List.of(Map.of("message_id", "m-1", "chat_id", "chat-2", "description", "hello"))));
        QueryDataHelper db = QueryDataHelper.getInstance(session.context);
        assertTrue(await(() -> db.getCommunityLoops("c-10").size() == 1));
        assertEquals("chat-2", db.getCommunityLoops("c-10").get(0).getChatId());
    }

    /** An older account (no gn-access-token, a genu_xat) connects with its token as a query parameter; disconnect ends it. */
    @Test
    public void oldAccountConnectsWithItsTokenAndDisconnects() throws Exception {
        UiScreenSupport.put("gn-access-token", "");
        UiScreenSupport.put("genu_xat", "xat-1");
        SocketManager.INSTANCE.initSocket(session.context);
        assertTrue(await(() -> SocketManager.INSTANCE.isSocketConnected() && server.connectedClients() == 1));
        assertEquals("token=xat-1", server.credentials().get(0));

        SocketManager.INSTANCE.disconnectSocket();
        // the client closes on its own event thread
        assertTrue(await(() -> !SocketManager.INSTANCE.isSocketConnected() && server.connectedClients() == 0));
    }

    /** A socket let go of while it is still trying to connect does not connect once the server is there. */
    @Test
    public void aSocketDisconnectedWhileReconnectingStaysClosed() throws Exception {
        SocketServer later = new SocketServer();
        URLConstants.SOCKET = later.url();
        try {
            try (ServerSocket notYet = new ServerSocket(URI.create(later.url()).getPort(), 50, InetAddress.getByName("127.0.0.1"))) {
                notYet.setSoTimeout(30_000);
                SocketManager.INSTANCE.initSocket(session.context);
                // the first attempt is turned away: the socket tries again a moment later
                try (java.net.Socket first = notYet.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(first.getInputStream(), StandardCharsets.US_ASCII));
                    while (!request.readLine().isEmpty()) { }
                    first.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                    // the client hangs up first, so the port is free again for the server
                    while (first.getInputStream().read() != -1) { }
                }
                // while that next attempt waits for an answer, the socket is let go of
                try (java.net.Socket second = notYet.accept()) {
                    second.setSoLinger(true, 0);
                    SocketManager.INSTANCE.disconnectSocket();
                }
            }
            later.start();
            // longer than the wait before another attempt
            Thread.sleep(4_000);
            assertEquals(0, later.connectedClients());
            assertFalse(SocketManager.INSTANCE.isSocketConnected());
        } finally {
            later.stop();
        }
    }
}
