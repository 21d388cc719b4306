/*
 * Forwards screen views, events, screen names and field reads to a Google Analytics tracker that
 * is created on first use or whenever a session starts. Every outgoing hit first passes through
 * the default custom-dimensions strategy, so shared dimensions are added before build() freezes
 * the hit. Starting a session swaps in a fresh tracker and resets the per-session view count kept
 * in the state store.
 */
package com.calrorix.android.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

public class GoogleAnalyticsTracker implements Tracker {

    private final GoogleAnalytics googleAnalytics;
    private final String googleAnalyticsKey;
    private final DefaultCustomDimensionsStrategy defaultCustomDimensionsStrategy;
    private final GoogleAnalyticsStateStore googleAnalyticsStateStore;

    /**
     * Null until the first call to getDelegate or startSession. Each session start replaces it, so
     * callers should not hold a reference across sessions.
     */
    private com.google.android.gms.analytics.Tracker delegate;

    public GoogleAnalyticsTracker(
            GoogleAnalytics googleAnalytics,
            String googleAnalyticsKey,
            DefaultCustomDimensionsStrategy defaultCustomDimensionsStrategy,
            GoogleAnalyticsStateStore googleAnalyticsStateStore) {
        this.googleAnalytics = googleAnalytics;
        this.googleAnalyticsKey = googleAnalyticsKey;
        this.defaultCustomDimensionsStrategy = defaultCustomDimensionsStrategy;
        this.googleAnalyticsStateStore = googleAnalyticsStateStore;
    }

    /**
     * Any operation that arrives before a session exists starts one implicitly, which also resets
     * the per-session view count.
     */
    private com.google.android.gms.analytics.Tracker getDelegate() {
        if (delegate == null) {
            startSession();
        }
        return delegate;
    }

    @Override
    public void send(HitBuilders.ScreenViewBuilder screenViewBuilder) {
        getDelegate().send(defaultCustomDimensionsStrategy.applyCustomDimensions(screenViewBuilder).build());
    }

    @Override
    public void send(HitBuilders.EventBuilder eventBuilder) {
        getDelegate().send(defaultCustomDimensionsStrategy.applyCustomDimensions(eventBuilder).build());
    }

    @Override
    public void setScreenName(String screenName) {
        getDelegate().setScreenName(screenName);
    }

    @Override
    public String get(String key) {
        return getDelegate().get(key);
    }

    @Override
    public void startSession() {
        // A new tracker is built from the key on every call rather than reused. Advertising ID
        // collection is switched on for it before any hit can be sent.
        delegate = googleAnalytics.newTracker(googleAnalyticsKey);
        delegate.enableAdvertisingIdCollection(true);
        googleAnalyticsStateStore.resetViewsPerSession();
    }

    @Override
    public void startSession(Uri uri) {
        startSession();
        com.google.android.gms.analytics.Tracker delegate = getDelegate();
        // The new-session screen view carries the campaign parameters parsed from the full URI
        // string.
        delegate.send(
                new HitBuilders.ScreenViewBuilder()
                        .setNewSession()
                        .setCampaignParamsFromUrl(uri.toString())
                        .build()
        );
        // The same URI is also set on the tracker, so the hit after this one keeps the campaign
        // attribution as well.
        delegate.setCampaignParamsOnNextHit(uri);
    }
}
