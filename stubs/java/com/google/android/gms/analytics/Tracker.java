// Stand-in for the Google Analytics SDK tracker (implementation artifact not served). It keeps the
// hits it is given; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setSessionTimeout(long sessionTimeout) {
        set("sessionTimeout", Long.toString(sessionTimeout));
    }

    /**
     * Kept in params, so it rides on every later hit; the real tracker applies the campaign
     * parameters from the URI to the next hit only.
     */
    public void setCampaignParamsOnNextHit(Uri uri) {
        set("&cu", uri == null ? null : uri.toString());
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    public void enableExceptionReporting(boolean enabled) {
        set("exceptionReporting", Boolean.toString(enabled));
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        if (hit != null) all.putAll(hit);
        synchronized (sent) {
            sent.add(all);
        }
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sent) {
            return Collections.unmodifiableList(new ArrayList<>(sent));
        }
    }
}
