/*
 * Chooses between a left-to-right and a right-to-left raw resource id according to the layout
 * direction of the default locale.
 */
package com.calrorix.android.view.svg;

import android.util.LayoutDirection;

import androidx.annotation.RawRes;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public class ResourcesUtil {

    @RawRes
    public static int getDirectionalRaw(@RawRes int ltrId, @RawRes int rtlId) {
        return (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL ? rtlId : ltrId);
    }

}
