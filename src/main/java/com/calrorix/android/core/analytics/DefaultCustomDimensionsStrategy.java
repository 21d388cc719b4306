/*
 * Stamps each Google Analytics event and app-view hit with five custom dimensions: device
 * description, cohort month, video views this session, app version name and app language. The
 * device string and version are fixed once computed. The cohort, view count and language are read
 * fresh from the state store and language manager on every hit.
 */
package com.calrorix.android.core.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;

public class DefaultCustomDimensionsStrategy implements GoogleAnalyticsHelperCore.CustomDimensionsStrategy {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = DefaultCustomDimensionsStrategy.class.getSimpleName();

    /**
     * Google Analytics custom dimension indices are 1-based slots on the property, so changing a
     * number reports the value under a different dimension.
     */
    private static final int CUSTOM_DIMENSION_DEVICE_TYPE = 1;
    private static final int CUSTOM_DIMENSION_COHORT = 2;
    private static final int CUSTOM_DIMENSION_VIDEO_VIEWS_PER_SESSION = 3;
    private static final int CUSTOM_DIMENSION_APP_VERSION = 4;
    private static final int CUSTOM_DIMENSION_APP_LANGUAGE = 5;

    /**
     * Built once at class load by joining brand, manufacturer, model and device with " | " between
     * them.
     */
    private static final String DEVICE_TYPE =
            Build.BRAND + " | " +
                    Build.MANUFACTURER + " | " +
                    Build.MODEL + " | " +
                    Build.DEVICE;

    private final LanguageManager languageManager;

    private final String appVersion;

    private final GoogleAnalyticsStateStore analyticsStateStore;

    public DefaultCustomDimensionsStrategy(Context context, GoogleAnalyticsStateStore analyticsStateStore, LanguageManager languageManager) {
        this.analyticsStateStore = analyticsStateStore;
        this.languageManager = languageManager;

        String version;
        // Any failure in the package lookup falls back to "Unknown", so the constructor does not
        // throw for a missing version name.
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (Exception e) {
            LOG.d(TAG, "Failed to get version name", e);
            version = "Unknown";
        }
        appVersion = version;
    }

    @Override
    public HitBuilders.EventBuilder applyCustomDimensions(HitBuilders.EventBuilder hitBuilder) {
        // Both overloads set the same five dimensions. getCohort may write to preferences the
        // first time it finds no stored value, so an early hit can trigger a preferences commit.
        return hitBuilder.setCustomDimension(CUSTOM_DIMENSION_DEVICE_TYPE, DEVICE_TYPE)
                .setCustomDimension(CUSTOM_DIMENSION_COHORT, analyticsStateStore.getCohort())
                .setCustomDimension(CUSTOM_DIMENSION_VIDEO_VIEWS_PER_SESSION, Integer.toString(analyticsStateStore.getViewsPerSession()))
                .setCustomDimension(CUSTOM_DIMENSION_APP_VERSION, appVersion)
                .setCustomDimension(CUSTOM_DIMENSION_APP_LANGUAGE, languageManager.getAppLanguageAbbr());
    }

    @Override
    public HitBuilders.AppViewBuilder applyCustomDimensions(HitBuilders.AppViewBuilder hitBuilder) {
        return hitBuilder.setCustomDimension(CUSTOM_DIMENSION_DEVICE_TYPE, DEVICE_TYPE)
                .setCustomDimension(CUSTOM_DIMENSION_COHORT, analyticsStateStore.getCohort())
                .setCustomDimension(CUSTOM_DIMENSION_VIDEO_VIEWS_PER_SESSION, Integer.toString(analyticsStateStore.getViewsPerSession()))
                .setCustomDimension(CUSTOM_DIMENSION_APP_VERSION, appVersion)
                .setCustomDimension(CUSTOM_DIMENSION_APP_LANGUAGE, languageManager.getAppLanguageAbbr());
    }
}
