/*
 * Answers connectivity questions from Android's ConnectivityManager: each static method reads the
 * active network's NetworkInfo through a Context and checks that it is connected, and the Wi-Fi
 * and mobile checks also match its type. A null context gives true for the general check but false
 * for the typed ones.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity
{
     /**
      * Reports whether the active network is connected.
      */
     public static boolean isOnline(Context context)
    {
    if(context != null)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A missing NetworkInfo means there is no active network, so this counts as offline.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    // Without a context the connection is assumed to be available
    return true;
    }

    public static boolean isOnWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Ethernet is counted with Wi-Fi here, so a wired connection also returns true.
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public static boolean isOnMobile(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network's type is checked, so when that network is Wi-Fi this returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
