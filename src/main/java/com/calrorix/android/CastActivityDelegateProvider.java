package com.calrorix.android;

import android.app.Activity;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.calrorix.android.cast.CastActivityDelegate;
import com.calrorix.android.cast.MediaRouterActionButtonDelegate;
import com.calrorix.android.cast.MiniControllerActivityDelegate;
import com.calrorix.android.cast.NullActivityDelegate;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.view.widget.CastMiniController;

/**
 * Factory for producing configured implementations of {@link CastActivityDelegate}.
 */
public class CastActivityDelegateProvider {

    private final Configuration config;
    private final VideoCastManager castManager;

    public CastActivityDelegateProvider(
            Configuration configuration,
            VideoCastManager castManager) {
        this.config = configuration;
        this.castManager = castManager;
    }

    /**
     * Returns an implementation for the interface depending on whether casting is enabled.
     */
    public CastActivityDelegate createMiniControllerDelegate(CastMiniController miniController) {
        // When casting is disabled, a NullActivityDelegate is returned instead of null, so callers
        // need no null check before invoking lifecycle methods.
        if (config.canCast()) {
            return new MiniControllerActivityDelegate(castManager, miniController);
        } else{
            return new NullActivityDelegate();
        }
    }

    /**
     * Returns an implementation for the interface depending on whether casting is enabled.
     */
    public CastActivityDelegate createMediaRouterButtonDelegate(Activity activity) {
        // canCast() is read only when the delegate is created. A delegate keeps its type even if
        // the setting changes later.
        if (config.canCast()) {
            return new MediaRouterActionButtonDelegate(castManager, activity);
        } else {
            return new NullActivityDelegate();
        }
    }
}
