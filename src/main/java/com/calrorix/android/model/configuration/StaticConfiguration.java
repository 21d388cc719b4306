package com.calrorix.android.model.configuration;

import android.content.Context;
import android.content.res.Resources;

import com.calrorix.android.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Configuration fixed at build time: API keys and analytics ids from res/values. Unlike
 * DynamicConfiguration it needs no network. The values are read once, here.
 */
@Singleton
public class StaticConfiguration {

    private final String tedApiKey;
    private final String nprApiKey;
    private final String googleAnalyticsKey;
    private final String googleAnalyticsPrefix;
    private final String comScoreClientID;
    private final String comScoreSecret;
    private final int comScoreUpdateInterval;
    private final String videoMetricsServiceName;
    private final String videoMetricsPlayerApiKey;
    private final String videoMetricsCastApiKey;

    @Inject
    public StaticConfiguration(Context context) {
        Resources resources = context.getResources();
        tedApiKey = resources.getString(R.string.tedApiKey);
        nprApiKey = resources.getString(R.string.nprApiKey);
        googleAnalyticsKey = resources.getString(R.string.googleAnalyticsKey);
        googleAnalyticsPrefix = resources.getString(R.string.googleAnalyticsPrefix);
        comScoreClientID = resources.getString(R.string.comScoreClientID);
        comScoreSecret = resources.getString(R.string.comScoreSecret);
        comScoreUpdateInterval = resources.getInteger(R.integer.comScoreUpdateInterval);
        videoMetricsServiceName = resources.getString(R.string.videoMetricsServiceName);
        videoMetricsPlayerApiKey = resources.getString(R.string.videoMetricsPlayerApiKey);
        videoMetricsCastApiKey = resources.getString(R.string.videoMetricsCastApiKey);
    }

    public String getTedApiKey() {
        return tedApiKey;
    }

    public String getNprApiKey() {
        return nprApiKey;
    }

    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }

    public String getGoogleAnalyticsPrefix() {
        return googleAnalyticsPrefix;
    }

    public String getComScoreClientID() {
        return comScoreClientID;
    }

    public String getComScoreSecret() {
        return comScoreSecret;
    }

    public int getComScoreUpdateInterval() {
        return comScoreUpdateInterval;
    }

    public String getVideoMetricsServiceName() {
        return videoMetricsServiceName;
    }

    public String getVideoMetricsPlayerApiKey() {
        return videoMetricsPlayerApiKey;
    }

    public String getVideoMetricsCastApiKey() {
        return videoMetricsCastApiKey;
    }
}
