// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here).
package com.google.android.gms.cast.framework.media;

import android.content.Context;

import java.util.List;

/** Supplies the buttons of the cast media notification. */
public abstract class NotificationActionsProvider {
    private final Context applicationContext;

    public NotificationActionsProvider(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public abstract List<NotificationAction> getNotificationActions();

    public abstract int[] getCompactViewActionIndices();
}
