/*
 * Keeps one app-wide record of connectivity and fans changes out to registered listeners.
 * Something outside this class must call onConnectivityChanged, which reads the current state and
 * notifies every listener only when it differs from the last one.
 */
package com.calrorix.android.utility;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkManager {
    private final Context context;
    private Set<NetworkChangeListener> listeners = new HashSet<>();
    private ConnectivityState lastKnownState = ConnectivityState.UNKNOWN;

    @Inject
    public NetworkManager(Context context) {
        this.context = context;
    }

    public void registerNetworkChangeListener(NetworkChangeListener listener) {
        listeners.add(listener);
        // A new listener hears the last known state at once; this is UNKNOWN until the first
        // onConnectivityChanged call.
        listener.onConnectivityChanged(lastKnownState);
    }

    public void unregisterNetworkChangeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public void onConnectivityChanged() {
        ConnectivityState state =
                ConnectivityState.getState(Connectivity.isOnline(context), Connectivity.isOnMobile(context));
        // Repeated calls with the same state notify nobody. getState never returns UNKNOWN, so the
        // first call always notifies.
        if (!state.equals(lastKnownState)) {
            lastKnownState = state;
            for (NetworkChangeListener listener : listeners) {
                listener.onConnectivityChanged(lastKnownState);
            }
        }
    }

    public enum ConnectivityState {
        DISCONNECTED, CONNECTED_MOBILE, CONNECTED_WIFI, UNKNOWN;

        /**
         * Offline wins over the mobile flag: (false, true) gives DISCONNECTED.
         */
        public static ConnectivityState getState(boolean isOnline, boolean isOnMobile) {
            if (!isOnline) {
                return DISCONNECTED;
            } else if (isOnMobile) {
                return CONNECTED_MOBILE;
            } else {
                return CONNECTED_WIFI;
            }
        }
    }

    public interface NetworkChangeListener {
        void onConnectivityChanged(ConnectivityState state);
    }
}
