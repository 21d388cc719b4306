// Stand-in for the cast helper library v1 (not published): the mini controller contract.
package com.google.sample.castcompanionlibrary.widgets;

import android.graphics.Bitmap;
import android.net.Uri;

public interface IMiniController {
    void setIcon(Bitmap bm);

    void setIcon(Uri uri);

    void setTitle(String title);

    void setSubTitle(String subTitle);

    void setPlaybackStatus(int state, int idleReason);

    boolean isVisible();

    void setVisibility(int visibility);

    void setStreamType(int streamType);

    void setOnMiniControllerChangedListener(MiniController.OnMiniControllerChangedListener listener);
}
