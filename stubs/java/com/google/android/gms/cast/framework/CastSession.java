// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here). No receiver is found unless a run asks for one (-Dcast.receiver=NAME, see CastContext).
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

    private final String sessionId;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final Map<String, com.google.android.gms.cast.Cast.MessageReceivedCallback> callbacks = new HashMap<>();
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

    /** The receiver this session talks to. */
    public com.google.android.gms.cast.CastDevice getCastDevice() {
        return new com.google.android.gms.cast.CastDevice(sessionId);
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void setMessageReceivedCallbacks(String namespace, com.google.android.gms.cast.Cast.MessageReceivedCallback callback) throws java.io.IOException {
        callbacks.put(namespace, callback);
    }

    public void removeMessageReceivedCallbacks(String namespace) throws java.io.IOException {
        callbacks.remove(namespace);
    }

    private final java.util.List<String[]> sent = new java.util.ArrayList<>();

    /** Kept, each {namespace, message}, and answered as delivered while the session is connected. */
    public PendingResult<Status> sendMessage(String namespace, String message) {
        if (!connected) {
            return new ImmediateResult<>(new Status(CommonStatusCodes.NETWORK_ERROR));
        }
        sent.add(new String[] {namespace, message});
        return new ImmediateResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    /** The messages sent so far, each {namespace, message}. */
    public java.util.List<String[]> getSentMessages() {
        return new java.util.ArrayList<>(sent);
    }
}
