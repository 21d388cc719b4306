// Stand-in for the Google Analytics SDK entry point (implementation artifact not served).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();
    private boolean dryRun;
    private int dispatchPeriod;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return dryRun;
    }

    public void setLocalDispatchPeriod(int seconds) {
        this.dispatchPeriod = seconds;
    }

    public void dispatchLocalHits() {
    }

    public Logger getLogger() {
        return logger;
    }

    public static class Logger {
        private int level;

        public void setLogLevel(int level) {
            this.level = level;
        }

        public int getLogLevel() {
            return level;
        }
    }
}
