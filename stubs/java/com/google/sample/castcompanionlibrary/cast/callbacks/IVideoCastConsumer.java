// Stand-in for the cast helper library v1 (not published): the listener its callers implement.
package com.google.sample.castcompanionlibrary.cast.callbacks;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

public interface IVideoCastConsumer {
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    boolean onApplicationConnectionFailed(int errorCode);

    void onApplicationDisconnected(int errorCode);

    void onRemoteMediaPlayerMetadataUpdated();

    void onRemoteMediaPlayerStatusUpdated();

    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onConnected();

    void onDisconnected();

    void onFailed(int resourceId, int statusCode);
}
