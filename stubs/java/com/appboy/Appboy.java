// Stand-in for the Appboy (Braze) SDK: not served at the versions tried. Sessions and custom events
// are kept in memory; nothing is sent.
package com.appboy;

import android.app.Activity;
import android.content.Context;

import com.appboy.models.outgoing.AppboyProperties;

import java.util.ArrayList;
import java.util.List;

public class Appboy {
    private static Appboy instance;
    private final AppboyUser user = new AppboyUser();
    private final List<String> events = new ArrayList<>();
    private int openSessions;

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) instance = new Appboy();
        return instance;
    }

    public boolean openSession(Activity activity) {
        openSessions++;
        return openSessions == 1;
    }

    public boolean closeSession(Activity activity) {
        if (openSessions > 0) openSessions--;
        return openSessions == 0;
    }

    public boolean isSessionOpen() {
        return openSessions > 0;
    }

    public boolean logCustomEvent(String eventName) {
        return logCustomEvent(eventName, null);
    }

    public synchronized boolean logCustomEvent(String eventName, AppboyProperties properties) {
        events.add(eventName);
        return true;
    }

    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public AppboyUser getCurrentUser() {
        return user;
    }

    /** No push registration is possible without the SDK. */
    public String getAppboyPushMessageRegistrationId() {
        return null;
    }
}
