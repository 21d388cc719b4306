package com.calrorix.android.peripheral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrorix.android.ReferenceApplication;

import javax.inject.Inject;

/**
 * Hears the system's storage broadcasts (declared in the manifest for MEDIA_MOUNTED, MEDIA_UNMOUNTED,
 * MEDIA_REMOVED, MEDIA_EJECT and MEDIA_BAD_REMOVAL) and passes the new state to the shared
 * ExternalMediaStateCache, which tells its listeners (e.g. the download location choice).
 */
public class MediaMountedReceiver extends BroadcastReceiver {

    @Inject ExternalMediaStateCache externalMediaStateCache;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (externalMediaStateCache == null) {
            ReferenceApplication.component().inject(this);
        }
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            externalMediaStateCache.mediaMounted();
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action)
                || Intent.ACTION_MEDIA_EJECT.equals(action)
                || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
            externalMediaStateCache.mediaUnmounted();
        }
    }
}
