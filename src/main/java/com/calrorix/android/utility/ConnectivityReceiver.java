/*
 * Broadcast receiver that tracks whether the device is on Wi-Fi, on mobile data or offline, and
 * passes changes on to registered listeners. Each broadcast recomputes the type with
 * getCurrentConnectionType and notifies listeners only when it differs from the last type sent. A
 * newly added listener is told the current type at once. The listener set and the last type are
 * state shared by the single injected instance.
 */
package com.calrorix.android.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConnectivityReceiver extends BroadcastReceiver {

    public enum ConnectionType {WIFI, MOBILE, NONE}

    private final Context context;

    /**
     * Starts as null so that the first broadcast always notifies, whatever the type.
     */
    private ConnectionType lastIssuedUpdate = null;

    private final Set<OnConnectivityChangeListener> listeners = new HashSet<>();


    @Inject
    public ConnectivityReceiver(Context context) {
        this.context = context;
    }

    /**
     * The immediate callback uses a fresh lookup and does not update lastIssuedUpdate. A listener
     * told WIFI here can therefore hear WIFI again on the next broadcast. Adding the same listener
     * twice keeps one entry, because the set ignores duplicates.
     */
    public void addConnectivityListener(OnConnectivityChangeListener listener) {
        listeners.add(listener);
        listener.onConnectivityChange(ConnectivityReceiver.getCurrentConnectionType(context));
    }

    public void removeConnectivityListener(OnConnectivityChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionType currentConnectionType = ConnectivityReceiver.getCurrentConnectionType(context);
        if (currentConnectionType != lastIssuedUpdate) {
            lastIssuedUpdate = currentConnectionType;
            notifyListeners(currentConnectionType);
        }
    }

    /**
     * Wi-Fi wins when both networks report connected. Anything else, including a null
     * ConnectivityManager, gives NONE.
     */
    public static ConnectionType getCurrentConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                return ConnectionType.WIFI;
            } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
                return ConnectionType.MOBILE;
            }
        }

        return ConnectionType.NONE;
    }

    private void notifyListeners(ConnectionType currentConnectionType) {
        // HashSet iteration gives listeners no fixed notification order.
        for (OnConnectivityChangeListener listener : listeners) {
            listener.onConnectivityChange(currentConnectionType);
        }
    }

    public interface OnConnectivityChangeListener {

        void onConnectivityChange(ConnectionType newConnectionType);
    }
}
