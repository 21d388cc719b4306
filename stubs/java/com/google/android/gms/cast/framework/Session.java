// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here). No receiver is found unless a run asks for one (-Dcast.receiver=NAME, see CastContext).
package com.google.android.gms.cast.framework;

public abstract class Session {
    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract boolean isDisconnecting();

    public abstract String getSessionId();
}
