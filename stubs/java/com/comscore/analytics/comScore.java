// Stand-in for the comScore analytics SDK (v2 API): not served. Keeps its settings and the
// foreground/UX state; nothing is sent.
package com.comscore.analytics;

import android.content.Context;

public final class comScore {
    private static Context appContext;
    private static String customerC2;
    private static String publisherSecret;
    private static int autoUpdateInterval;
    private static int foregroundCount;
    private static boolean uxActive;

    private comScore() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setCustomerC2(String c2) {
        customerC2 = c2;
    }

    public static void setPublisherSecret(String secret) {
        publisherSecret = secret;
    }

    /**
     * foregroundOnly is ignored and nothing is sent; the comScore SDK sends usage updates at this
     * interval, only in foreground if asked.
     */
    public static void enableAutoUpdate(int intervalSeconds, boolean foregroundOnly) {
        autoUpdateInterval = intervalSeconds;
    }

    public static void onEnterForeground() {
        foregroundCount++;
    }

    public static void onExitForeground() {
        if (foregroundCount > 0) foregroundCount--;
    }

    public static void onUxActive() {
        uxActive = true;
    }

    public static void onUxInactive() {
        uxActive = false;
    }

    public static boolean isForeground() {
        return foregroundCount > 0;
    }

    public static boolean isUxActive() {
        return uxActive;
    }
}
