package com.comscore;

/*
 * Stand-in for the audience-measurement SDK (an outside metrics service that cannot be had here):
 * only the members ComScoreHelper calls. Calls are recorded in memory and nothing is sent.
 */
public final class Analytics {
    private static final Configuration CONFIGURATION = new Configuration();
    private static boolean started;
    private static boolean foreground;
    private static boolean uxActive;

    private Analytics() { }

    public static Configuration getConfiguration() { return CONFIGURATION; }
    public static void start(android.content.Context context) { started = true; }
    public static boolean isStarted() { return started; }
    public static void notifyEnterForeground() { foreground = true; }
    public static void notifyExitForeground() { foreground = false; }
    public static void notifyUxActive() { uxActive = true; }
    public static void notifyUxInactive() { uxActive = false; }
    public static boolean isUxActive() { return uxActive; }
}
