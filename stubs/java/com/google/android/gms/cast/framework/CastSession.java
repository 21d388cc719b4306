// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here). No receiver is ever found, so no session starts.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.ImmediateResult;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/** A session with one receiver; only a connected device would make one. */
public class CastSession extends Session {

    /** Receives the messages a receiver sends on a namespace. */
    public interface MessageReceivedCallback {
        void onMessageReceived(com.google.android.gms.cast.CastDevice castDevice, String namespace, String message);
    }

    private final String sessionId;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final Map<String, MessageReceivedCallback> callbacks = new HashMap<>();
    private boolean connected = true;

    public CastSession(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isDisconnecting() {
        return false;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    void end() {
        connected = false;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void setMessageReceivedCallbacks(String namespace, MessageReceivedCallback callback) {
        callbacks.put(namespace, callback);
    }

    public void removeMessageReceivedCallbacks(String namespace) {
        callbacks.remove(namespace);
    }

    /** No receiver listens here: the message is answered as not delivered. */
    public PendingResult<Status> sendMessage(String namespace, String message) {
        return new ImmediateResult<>(new Status(CommonStatusCodes.NETWORK_ERROR));
    }
}
