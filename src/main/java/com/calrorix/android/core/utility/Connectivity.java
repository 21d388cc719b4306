package com.calrorix.android.core.utility;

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
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    // Without a context the connection is assumed to be available
    return true;
    }
}
