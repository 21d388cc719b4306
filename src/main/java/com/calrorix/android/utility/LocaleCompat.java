package com.calrorix.android.utility;

import android.os.Build;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Allows tracking of default locale when we are changing it programmatically in order to restore
 * it later
 */
public class LocaleCompat {
    /**
     * Null until setDefault is first called.
     */
    private static final AtomicReference<Locale> DEFAULT = new AtomicReference<>(null);

    public static void setDefault(Locale locale) {
        DEFAULT.set(locale);
        Locale.setDefault(locale);
        // Locale.Category exists only from API 24 (N). On older releases only the plain default
        // locale is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (Locale.Category cat : Locale.Category.values()) {
                Locale.setDefault(cat, locale);
            }
        }
    }

    /** Returns the locale last passed to setDefault, or null if none was set */
    public static Locale getProvidedDefault() {
        return DEFAULT.get();
    }
}
