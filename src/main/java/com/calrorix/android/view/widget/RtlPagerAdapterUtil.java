package com.calrorix.android.view.widget;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

/**
 * Provides the logic necessary to support right-to-left layouts in ViewPager.
 */

public class RtlPagerAdapterUtil {

    /**
     * Mirrors the position for right-to-left locales. For example, with count 4, position 0
     * becomes 3 and position 3 becomes 0. When count is 0 the position is returned unchanged.
     */
    public static int getTranslatedPosition(int position, int count, Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale)
                == ViewCompat.LAYOUT_DIRECTION_RTL && count > 0 ?
                count - 1 - position : position;
    }
}
