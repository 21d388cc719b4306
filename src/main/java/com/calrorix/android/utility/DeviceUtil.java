package com.calrorix.android.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.calrorix.android.R;

/**
 * A helper class for tablet related device information.
 */
public class DeviceUtil {

    /**
     * The answer comes from the sw600dp boolean resource, so it follows whichever resource
     * qualifier the framework picks for the current configuration.
     */
    public static boolean isSmallestWidth600dp(Context context) {
        return context.getResources().getBoolean(R.bool.sw600dp);
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Sets the width of the given panel to the screen width (the screen height in landscape)
     * minus the given offset.
     */
    public static void updateLayoutForTablet(Activity activity, int widthOffset, View panel) {
        int orientation = DeviceUtil.getOrientation(activity);

        ViewGroup.LayoutParams params = panel.getLayoutParams();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // In landscape the panel is sized from the display height instead of the width. For
        // example, a 1280x800 landscape display with an offset of 100 gives a width of 700.
        int panelSize = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? displaymetrics.heightPixels
                : displaymetrics.widthPixels;
        panelSize -= widthOffset;

        params.width = panelSize;
        panel.setLayoutParams(params);
    }
}
