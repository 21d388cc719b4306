/*
 * Sets the custom dimensions shared by every hit: device type, cohort, views this session, app
 * version, language, analytics client id, user id and login state. Device type is computed once
 * when the class loads, and app version once per instance. Cohort, views, language, client id and
 * account are read fresh on every applyCustomDimensions call. Subclasses call
 * applyCustomDimensions first and then add or overwrite slots.
 */
package com.calrorix.android.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.account.Account;

import dagger.Lazy;

import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class DefaultCustomDimensionsStrategy {
    private static final int CUSTOM_DIMENSION_DEVICE_TYPE = 1;
    private static final int CUSTOM_DIMENSION_COHORT = 2;
    private static final int CUSTOM_DIMENSION_VIDEO_VIEWS_PER_SESSION = 3;
    private static final int CUSTOM_DIMENSION_APP_VERSION = 4;
    public static final int CUSTOM_DIMENSION_APP_LANGUAGE = 5;
    private static final int CUSTOM_DIMENSION_CLIENT_ID = 8;
    private static final int CUSTOM_DIMENSION_USER_ID = 9;
    private static final int CUSTOM_DIMENSION_AUTH_STATE = 10;
    public static final int CUSTOM_DIMENSION_SUBTITLES = 11;
    /**
     * Fixed for the device: brand, manufacturer, model and device joined as "A | B | C | D".
     */
    private static final String DEVICE_TYPE =
            Build.BRAND + " | " +
                    Build.MANUFACTURER + " | " +
                    Build.MODEL + " | " +
                    Build.DEVICE;

    private final String appVersion;
    private final GoogleAnalyticsStateStore analyticsStateStore;
    private final GetLanguages getLanguages;
    private final Lazy<Tracker> tracker;
    private final GetAccount getAccount;

    @Inject
    public DefaultCustomDimensionsStrategy(Context context,
                                           GoogleAnalyticsStateStore analyticsStateStore,
                                           GetLanguages getLanguages,
                                           Lazy<Tracker> tracker,
                                           GetAccount getAccount) {
        this.analyticsStateStore = analyticsStateStore;
        this.getLanguages = getLanguages;
        this.tracker = tracker;
        this.getAccount = getAccount;

        String version;
        // Any failure while reading package info sets the version to "Unknown" instead of failing
        // construction.
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (Exception e) {
            Timber.w(e, "Failed to get version name");
            version = "Unknown";
        }
        this.appVersion = version;
    }

    /**
     * Falls back to the system locale's language when the app language is null or empty.
     */
    private String getAbbreviation() {
        String abbr = getLanguages.getAppLanguageAbbreviation();
        if (TextUtils.isEmpty(abbr)) {
            abbr = Locale.getDefault().getLanguage();
        }

        return abbr;
    }

    /**
     * The tracker is held as a Lazy, so it is first obtained here, on the first hit, not at
     * construction.
     */
    private String getGoogleAnalyticsClientId() {
        return tracker.get().get("&cid");
    }

    /**
     * With no account the user id is null and the state is "loggedOut". The account is read
     * separately for each of the two slots.
     */
    private String getAccountUserId() {
        Account account = getAccount.getAccount();
        return account != null ? String.valueOf(account.id) : null;
    }

    private String getAccountLoggedInState() {
        Account account = getAccount.getAccount();
        return account == null ? "loggedOut" : "loggedIn";
    }

    /**
     * Returns the builder it was given, so callers can keep chaining.
     */
    public <T extends HitBuilders.HitBuilder> T applyCustomDimensions(T builder) {
        builder
                .setCustomDimension(CUSTOM_DIMENSION_DEVICE_TYPE, DEVICE_TYPE)
                .setCustomDimension(CUSTOM_DIMENSION_COHORT, analyticsStateStore.getCohort())
                .setCustomDimension(CUSTOM_DIMENSION_VIDEO_VIEWS_PER_SESSION,
                        Integer.toString(analyticsStateStore.getViewsPerSession()))
                .setCustomDimension(CUSTOM_DIMENSION_APP_VERSION, appVersion)
                .setCustomDimension(CUSTOM_DIMENSION_APP_LANGUAGE, getAbbreviation())
                .setCustomDimension(CUSTOM_DIMENSION_CLIENT_ID, getGoogleAnalyticsClientId())
                .setCustomDimension(CUSTOM_DIMENSION_USER_ID, getAccountUserId())
                .setCustomDimension(CUSTOM_DIMENSION_AUTH_STATE, getAccountLoggedInState());
        return builder;
    }
}
