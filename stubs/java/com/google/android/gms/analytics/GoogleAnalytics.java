// Stand-in for the Google Analytics SDK entry point (implementation artifact not served).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();
    private boolean dryRun;
    private int dispatchPeriod;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    private final List<Tracker> trackers = new ArrayList<>();

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /** The hits of every tracker made so far, tracker by tracker, oldest first (what the collection service would get). */
    public synchronized List<Map<String, String>> getSentHits() {
        List<Map<String, String>> hits = new ArrayList<>();
        for (Tracker tracker : trackers) hits.addAll(tracker.getSentHits());
        return hits;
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

    /**
     * Does nothing here, and the stored dispatch period is never read; the real SDK sends queued
     * hits to the collection service, while these hits stay in each Tracker.
     */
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
