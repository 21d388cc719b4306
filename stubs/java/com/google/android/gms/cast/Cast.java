// Stand-in for the Google Cast SDK (play-services-cast is not served; a Cast device can't be had).
// CastApi keeps the messages sent per namespace and the registered callbacks; with no receiver,
// each send completes at once with the status of the client's connection.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Cast {

    public static final CastApi CastApi = new CastApi.Impl();

    private Cast() {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface CastApi {
        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
                MessageReceivedCallback callbacks) throws IOException;

        void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;

        final class Impl implements CastApi {
            private final Map<String, MessageReceivedCallback> callbacks = new HashMap<>();
            private final List<String[]> sent = new ArrayList<>();

            @Override
            public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
                boolean connected = client != null && client.isConnected();
                if (connected) {
                    synchronized (sent) {
                        sent.add(new String[] {namespace, message});
                    }
                }
                return new Done(new Status(connected ? CommonStatusCodes.SUCCESS : CommonStatusCodes.API_NOT_CONNECTED));
            }

            /**
             * Ignores the client and never throws, so one map keyed by namespace serves all
             * clients and a later call replaces the earlier callback; the real API registers
             * callbacks on the given client's connection.
             */
            @Override
            public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
                    MessageReceivedCallback cb) throws IOException {
                synchronized (callbacks) {
                    callbacks.put(namespace, cb);
                }
            }

            @Override
            public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
                synchronized (callbacks) {
                    callbacks.remove(namespace);
                }
            }

            /** Delivers a message as a receiver would, to the callback registered for its namespace. */
            public void deliver(CastDevice device, String namespace, String message) {
                MessageReceivedCallback cb;
                synchronized (callbacks) {
                    cb = callbacks.get(namespace);
                }
                if (cb != null) cb.onMessageReceived(device, namespace, message);
            }

            /** The messages sent so far, each {namespace, message}. */
            public List<String[]> getSentMessages() {
                synchronized (sent) {
                    return new ArrayList<>(sent);
                }
            }
        }
    }

    private static final class Done extends PendingResult<Status> {
        private final Status status;
        private boolean canceled;

        Done(Status status) {
            this.status = status;
        }

        @Override
        public Status await() {
            return status;
        }

        @Override
        public Status await(long time, TimeUnit unit) {
            return status;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        /**
         * Calls back at once, inside this call, unless cancel came first; the real pending result
         * posts its callback to run later, never within this call.
         */
        @Override
        public void setResultCallback(ResultCallback<? super Status> callback) {
            if (!canceled && callback != null) callback.onResult(status);
        }

        @Override
        public void setResultCallback(ResultCallback<? super Status> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
