/*
 * Builds the app's user-agent string from a configured prefix plus the app version, device name
 * and Android release. It also holds a WebView user agent that callers set separately. The prefix
 * is read once in the constructor, and the other parts are recomputed on every getUserAgent()
 * call.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.calrorix.android.model.configuration.StaticConfiguration;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserAgentProvider {

    private final String uaPrefix;
    private final Context context;

    /**
     * This stays null until setWebViewUserAgent is called, because nothing in this class computes
     * it.
     */
    private String webViewUserAgent;

    /**
     * Generates the UserAgent string we use.
     * Looks something like: "&lt;prefix&gt;; Version &lt;version&gt;; &lt;device&gt; &lt;Android version&gt;"
     *
     * @param context context for retrieving package version
     */
    @Inject
    public UserAgentProvider(Context context, StaticConfiguration staticConfiguration) {
        this.context = context;
        uaPrefix = staticConfiguration.getGoogleAnalyticsPrefix();
    }


    public String getUserAgent() {
        String ua;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;

            // Device name, e.g. Samsung Galaxy S5
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // When the model already begins with the exact manufacturer string, only the model is
            // used, so the brand is not repeated. Otherwise the manufacturer comes first, then a
            // space, then the model.
            String device = !model.startsWith(manufacturer) ?
                    StringUtils.capitalize(manufacturer) + " " + model :
                    StringUtils.capitalize(model);

            String androidVersion = Build.VERSION.RELEASE;

            // Locale.US keeps the formatting independent of the device language.
            ua = uaPrefix + String.format(Locale.US, "; Version %s; %s %s", version, device, androidVersion);
        } catch (Exception e) {
            // Any failure, such as the package lookup throwing, reduces the result to the bare
            // prefix.
            ua = uaPrefix;
        }
        return ua;
    }

    public void setWebViewUserAgent(String webViewUserAgent) {
        this.webViewUserAgent = webViewUserAgent;
    }

    public String getWebViewUserAgent() {
        return webViewUserAgent;
    }
}
