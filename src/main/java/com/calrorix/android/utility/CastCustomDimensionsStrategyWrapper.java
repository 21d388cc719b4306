/*
 * Decorates another custom-dimension strategy for analytics hits. The wrapped strategy is applied
 * first, and then dimension CUSTOM_DIMENSION_CASTING is set to "casting" while the cast manager
 * reports a connection. Event hits and app-view hits are handled the same way.
 */
package com.calrorix.android.utility;

import com.google.android.gms.analytics.HitBuilders;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.calrorix.android.core.analytics.GoogleAnalyticsHelperCore;

public class CastCustomDimensionsStrategyWrapper implements GoogleAnalyticsHelperCore.CustomDimensionsStrategy {
    private static final int CUSTOM_DIMENSION_CASTING = 6;
    private static final String CUSTOM_DIMENSION_CASTING_VALUE = "casting";

    private final GoogleAnalyticsHelperCore.CustomDimensionsStrategy wrappedStrategy;
    private final VideoCastManager castManager;

    public CastCustomDimensionsStrategyWrapper(GoogleAnalyticsHelperCore.CustomDimensionsStrategy wrappedStrategy,
                                               VideoCastManager castManager) {
        this.wrappedStrategy = wrappedStrategy;
        this.castManager = castManager;
    }

    @Override
    public HitBuilders.EventBuilder applyCustomDimensions(HitBuilders.EventBuilder hitBuilder) {
        // The wrapped strategy runs first, and the builder it returns is the one this method adds
        // to and returns.
        hitBuilder = wrappedStrategy.applyCustomDimensions(hitBuilder);
        // Checked per hit, so the dimension follows the cast connection state at the moment the
        // hit is built.
        if (castManager.isConnected()) {
            hitBuilder.setCustomDimension(CUSTOM_DIMENSION_CASTING, CUSTOM_DIMENSION_CASTING_VALUE);
        }
        return hitBuilder;
    }

    @Override
    public HitBuilders.AppViewBuilder applyCustomDimensions(HitBuilders.AppViewBuilder hitBuilder) {
        hitBuilder = wrappedStrategy.applyCustomDimensions(hitBuilder);
        if (castManager.isConnected()) {
            hitBuilder.setCustomDimension(CUSTOM_DIMENSION_CASTING, CUSTOM_DIMENSION_CASTING_VALUE);
        }
        return hitBuilder;
    }
}
