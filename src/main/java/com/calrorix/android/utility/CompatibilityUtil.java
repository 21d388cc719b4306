package com.calrorix.android.utility;

import android.content.Context;
import android.os.Build;

import javax.inject.Inject;

/** Tells whether this device can run the app's video player. */
public class CompatibilityUtil {

    /** The player library needs Android 4.1 (API 16) or later. */
    static final int MIN_PLAYER_SDK = 16;

    @Inject
    public CompatibilityUtil() {
    }

    public boolean supportsExoPlayer(Context context) {
        return Build.VERSION.SDK_INT >= MIN_PLAYER_SDK;
    }
}
