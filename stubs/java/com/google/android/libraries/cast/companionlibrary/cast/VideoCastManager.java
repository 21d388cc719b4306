// Stand-in for the Cast Companion Library's VideoCastManager (the library is not served; a Cast
// device can't be had here). One manager per process, as the library keeps it.
package com.google.android.libraries.cast.companionlibrary.cast;

public class VideoCastManager {
    private static VideoCastManager instance;

    private VideoCastManager() {
    }

    public static synchronized VideoCastManager getInstance() {
        if (instance == null) {
            instance = new VideoCastManager();
        }
        return instance;
    }

    /** No receiver is ever connected. */
    public boolean isConnected() {
        return false;
    }
}
