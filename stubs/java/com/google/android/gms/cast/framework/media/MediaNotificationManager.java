// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here).
package com.google.android.gms.cast.framework.media;

/** Redraws the cast media notification; with no session there is none to draw. */
public class MediaNotificationManager {
    private int updates;

    public void updateNotification() {
        updates++;
    }

    public int getUpdateCount() {
        return updates;
    }
}
