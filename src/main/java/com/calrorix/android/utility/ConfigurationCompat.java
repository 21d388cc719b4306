/*
 * Puts a locale into a Configuration: API 17 and later use the setLocale call, and older platforms
 * get the public locale field assigned directly.
 */
package com.calrorix.android.utility;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/** Sets a configuration's locale the way the running platform supports. */
public final class ConfigurationCompat {

    private ConfigurationCompat() {
    }

    @SuppressWarnings("deprecation")
    public static void setLocale(Configuration configuration, Locale locale) {
        // The field write is the only path before API 17, which is why the deprecation warning is
        // suppressed.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
    }
}
