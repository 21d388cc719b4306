/*
 * Supplies two user-agent strings: one built on demand from the analytics prefix, the app version
 * and device details, and a web-view string held for whoever calls the setter. Under @Singleton
 * scoping, the web-view string is shared by all users of the same injected instance and stays null
 * until it is set.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.utility.StringUtils;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserAgentProvider {

    private final Context context;
    private final String uaPrefix;

    private String webViewUserAgent;

    @Inject
    public UserAgentProvider(Context context, StaticConfiguration staticConfiguration) {
        this.context = context;
        this.uaPrefix = staticConfiguration.getGoogleAnalyticsPrefix();
    }

    // Builds "<prefix>; Version <app version>; <device> <OS release>", or just the prefix on failure.
    public String getUserAgent() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String modelManufacturer;
            // Avoids repeating the maker when the model name already starts with it; the check is
            // case-sensitive.
            if (model.startsWith(manufacturer)) {
                modelManufacturer = StringUtils.capitalize(model);
            } else {
                modelManufacturer = StringUtils.capitalize(manufacturer) + " " + model;
            }

            return String.format(Locale.US, "%s; Version %s; %s %s", uaPrefix, pInfo.versionName, modelManufacturer, Build.VERSION.RELEASE);
        } catch (Exception e) {
            return uaPrefix;
        }
    }

    // This is to be used as the user agent for webviews.
    public void setWebViewUserAgent(String userAgent) {
        webViewUserAgent = userAgent;
    }

    public String getWebViewUserAgent() {
        return webViewUserAgent;
    }
}
