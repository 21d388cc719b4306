/*
 * Holds configuration read from app resources once, at construction, and resolves the API base URL
 * from an optional DynamicConfiguration. It also serves as the VideoMetricsReporter configuration
 * by returning a fixed service name.
 */
package com.calrorix.android.config;

import android.content.Context;

import com.calrorix.android.R;
import com.calrorix.android.core.analytics.VideoMetricsReporter;
import com.calrorix.android.core.data.model.DynamicConfiguration;

/**
 * Holds the app's configuration values.
 */
public class Configuration implements VideoMetricsReporter.Configuration {
    private final Context          context;
    private DynamicConfiguration dynamicConfiguration;
    private final String tedApiKey;
    private final boolean canCast;
    public final String comScoreClientID;
    public final String comScoreSecret;
    public final Integer comScoreUpdateInterval;
    /**
     * Fallback base URL, used whenever the dynamic configuration is null or gives a null or empty
     * API URL.
     */
    public static final String TED_DEFAULT_HOST = "https://api.example/v1";
    public static final String VIDEO_METRICS_SERVICE_NAME = "android_app";
    

    public Configuration(Context context, DynamicConfiguration dynamicConfiguration) {
        // Every resource value is read once here, so later reads of these fields return the values
        // captured at construction.
        this.tedApiKey = context.getResources().getString(R.string.tedApiKey);
        this.canCast = context.getResources().getBoolean(R.bool.canCast);
        this.comScoreClientID = context.getResources().getString(R.string.comScoreClientID);
        this.comScoreSecret = context.getResources().getString(R.string.comScoreSecret);
        // getInteger returns an int, which is boxed here, so comScoreUpdateInterval is never null.
        this.comScoreUpdateInterval = context.getResources().getInteger(R.integer.comScoreUpdateInterval);
        this.context = context;
        this.dynamicConfiguration = dynamicConfiguration;
    }

    /**
     * Dynamic configuration takes precedence when it gives a non-empty URL. For example, a null
     * configuration or an empty getTedApiUrl gives TED_DEFAULT_HOST, and a non-empty one is
     * returned as is.
     */
    public String getTedApiSchemeAndHost() {
        String result;
        if (this.dynamicConfiguration != null) {
            String tedBaseUrl = this.dynamicConfiguration.getTedApiUrl();
            if (tedBaseUrl != null && tedBaseUrl.length() > 0) {
                result = dynamicConfiguration.getTedApiUrl();
            } else {
                result = TED_DEFAULT_HOST;
            }
        } else {
            result = TED_DEFAULT_HOST;
        }
        return result;
    }

    public String getTedApiKey() { return this.tedApiKey; }

    public boolean canCast() {
        return this.canCast;
    }

    public String getcomScoreClientID() {
        return this.comScoreClientID;
    }

    public String getComScoreSecret() {
        return this.comScoreSecret;
    }

    public Integer getComScoreUpdateInterval() {
        return this.comScoreUpdateInterval;
    }

    @Override
    public String getVideoMetricsServiceName() {
        // Every instance reports the same name, VIDEO_METRICS_SERVICE_NAME, to the metrics
        // reporter.
        return VIDEO_METRICS_SERVICE_NAME;
    }
}
