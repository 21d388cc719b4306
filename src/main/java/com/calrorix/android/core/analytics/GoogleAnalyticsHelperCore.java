/*
 * Wraps a Google Analytics tracker. Event and page-view hits are built and sent on a shared thread
 * pool, so the caller's thread does not wait on the send, and the injected strategy adds custom
 * dimensions to each hit. getTracker creates the tracker lazily through startSession on first use,
 * applying the dispatch period and session timeout. setCampaign instead sends a new-session screen
 * view with campaign parameters on the caller's thread.
 */
package com.calrorix.android.core.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calrorix.android.core.utility.Logging;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoogleAnalyticsHelperCore {
    static final private Logging LOG = Logging.getInstance();
    // Class Name for debugging
    private static final String TAG = GoogleAnalyticsHelperCore.class.getSimpleName();
    /**
     * Static and shared by all instances. A cached pool runs tasks on as many threads as needed,
     * so hits from calls made close together may be sent in a different order than they were
     * submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Tracker tracker;
    private int googleAnalyticsSessionTimeout;
    private String googleAnalyticsKey;
    private int googleAnalyticsDispatchPeriod;
    private final GoogleAnalytics analytics;
    private final CustomDimensionsStrategy customDimensionsStrategy;

    public interface CustomDimensionsStrategy {
        public HitBuilders.EventBuilder applyCustomDimensions(HitBuilders.EventBuilder hitBuilder);

        public HitBuilders.AppViewBuilder applyCustomDimensions(HitBuilders.AppViewBuilder hitBuilder);
    }

    public GoogleAnalyticsHelperCore(GoogleAnalytics analytics, CustomDimensionsStrategy customDimensionsStrategy, String googleAnalyticsKey, int googleAnalyticsSessionTimeout, int googleAnalyticsDispatchPeriod) {
        this.analytics = analytics;
        this.customDimensionsStrategy = customDimensionsStrategy;
        this.googleAnalyticsKey = googleAnalyticsKey;
        this.googleAnalyticsSessionTimeout = googleAnalyticsSessionTimeout;
        this.googleAnalyticsDispatchPeriod = googleAnalyticsDispatchPeriod;
    }

    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }

    /**
     * Synchronized on this instance, as startSession is, so two pool threads making the first hit
     * at once cannot both create a tracker.
     */
    private synchronized Tracker getTracker() {
        if(tracker==null){
            this.startSession();
        }
        return tracker;
    }

    /**
     * The screen view starts a new session carrying the parameters parsed from the URL.
     * setCampaignParamsOnNextHit also queues the same parameters for the tracker's next hit.
     */
    public void setCampaign(Uri campaignUri) {
        Tracker tracker = getTracker();
        LOG.d(TAG, "tracker.setCampaignParamsFromUrl:"+ campaignUri.toString());
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setNewSession()
                .setCampaignParamsFromUrl(campaignUri.toString())
                .build()
        );
        tracker.setCampaignParamsOnNextHit(campaignUri);
    }

    /**
     * Calling this again replaces the tracker, so later hits go through a new tracker with the
     * current dispatch period and session timeout.
     */
    public synchronized void startSession () {
        analytics.setLocalDispatchPeriod(googleAnalyticsDispatchPeriod);
        LOG.d(TAG, "Google Analytics Key:"+ googleAnalyticsKey);
        tracker = analytics.newTracker(googleAnalyticsKey);
        tracker.setSessionTimeout(googleAnalyticsSessionTimeout);
    }

    /**
     * Returns at once. Building and sending happen on the executor, and any exception is logged
     * rather than reaching the caller.
     */
    public void trackEvent (final String category, final String action, final String label, final int value) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .setValue(value);
                    // The return value is ignored, so a strategy must modify the builder it
                    // receives. HitBuilders setters return that same builder.
                    customDimensionsStrategy.applyCustomDimensions(eventBuilder);
                    Map<String, String> trackingPayload = eventBuilder.build();
                    getTracker().send(trackingPayload);
                    LOG.d(TAG, "tracker.trackEvent("+category+", "+action+", "+label+", "+value+");");
                    LOG.d(TAG, "Tracking Data: "+ trackingPayload);
                } catch (Exception e) {
                    LOG.e(TAG, "error in trackEvent",e);
                }
            }
        });
    }

    public void trackPageView(final String path) {
        trackPageView(path, null);
    }

    public void trackPageView(final String path, final CustomDimensionsStrategy adHocCustomDimensionsStrategy) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Tracker tracker = getTracker();
                    // Holding the tracker's lock keeps setScreenName and send together, so a page
                    // view on another pool thread cannot change the screen name between them.
                    synchronized (tracker) {
                        tracker.setScreenName(path);
                        HitBuilders.AppViewBuilder appViewBuilder = new HitBuilders.AppViewBuilder();
                        customDimensionsStrategy.applyCustomDimensions(appViewBuilder);
                        // Applied after the default strategy, so an ad-hoc strategy that sets the
                        // same dimension index overwrites the default value.
                        if (adHocCustomDimensionsStrategy != null) {
                            adHocCustomDimensionsStrategy.applyCustomDimensions(appViewBuilder);
                        }
                        Map<String, String> trackingPayload = appViewBuilder.build();
                        tracker.send(trackingPayload);
                        LOG.d(TAG, "tracker.setScreenName("+path+")");
                        LOG.d(TAG, "Tracking Data: "+ trackingPayload);
                    }
                } catch (Exception e) {
                    LOG.e(TAG, "error in setScreenName", e);
                }

            }
        });
    }

    /**
     * Passing true yields "Download-" and false yields "Stream-".
     */
    public String getStreamOrDownloadPrefix(boolean downloaded){
        String streamOrDownload;
        if(downloaded){
            streamOrDownload = GaEventConstants.EVENT_LABEL_PREFIX_DOWNLOAD;
        }else{
            streamOrDownload = GaEventConstants.EVENT_LABEL_PREFIX_STREAM;
        }
        return streamOrDownload;
    }

}
