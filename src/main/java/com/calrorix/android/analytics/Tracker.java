/*
 * Declares the analytics operations the app uses: sending screen views and events, naming the
 * current screen, reading tracker fields, and starting sessions with or without a campaign URI.
 */
package com.calrorix.android.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;

public interface Tracker {
    void send(HitBuilders.ScreenViewBuilder screenViewBuilder);
    void send(HitBuilders.EventBuilder eventBuilder);

    void setScreenName(String screenName);

    String get(String key);

    void startSession();
    void startSession(Uri uri);
}
