// Stand-in for the cast helper library v1 (not published): only the listener type its callers use.
package com.google.sample.castcompanionlibrary.widgets;

import android.content.Context;
import android.view.View;

import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public final class MiniController {
    private MiniController() {
    }

    public interface OnMiniControllerChangedListener {
        void onPlayPauseClicked(View v)
                throws CastException, TransientNetworkDisconnectionException, NoConnectionException;

        void onTargetActivityInvoked(Context context)
                throws TransientNetworkDisconnectionException, NoConnectionException;

        void onFailed(int resourceId, int statusCode);
    }
}
