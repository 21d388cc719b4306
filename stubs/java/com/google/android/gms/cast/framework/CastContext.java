// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here). No receiver is found unless a run asks for one with the setting
// -Dcast.receiver=NAME (a system property, read when the app takes the shared context): then one
// receiver of that name is offered as a media route (androidx MediaRouter), so the cast button's
// chooser lists it; choosing it starts a CastSession with it, and ending the session (or choosing
// to disconnect) unselects the route. The session's RemoteMediaClient and CastSession keep what
// the app sends the receiver.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.media.MediaNotificationManager;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    /** The setting that asks for a receiver: its value is the receiver's name. */
    public static final String RECEIVER_PROPERTY = "cast.receiver";
    private static final String CATEGORY = "com.google.android.gms.cast.framework.CATEGORY_STAND_IN_RECEIVER";

    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();
    private final MediaNotificationManager mediaNotificationManager = new MediaNotificationManager();
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private final MediaRouteSelector selector = new MediaRouteSelector.Builder().addControlCategory(CATEGORY).build();
    private String receiver;

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        String receiver = System.getProperty(RECEIVER_PROPERTY);
        if (receiver != null && !receiver.isEmpty() && instance.receiver == null) {
            instance.receiver = receiver;
            final Context app = context.getApplicationContext();
            // The media router is used on the main thread only.
            new Handler(Looper.getMainLooper()).post(() -> instance.offer(app, receiver));
        }
        return instance;
    }

    /** Offers the receiver as a route; selecting the route connects a session, unselecting ends it. */
    private void offer(Context context, String name) {
        final MediaRouter router = MediaRouter.getInstance(context);
        MediaRouteProvider provider = new MediaRouteProvider(context) {
            @Override
            public RouteController onCreateRouteController(String routeId) {
                return new RouteController() {
                    @Override
                    public void onSelect() {
                        sessionManager.startSession(new CastSession(name));
                        stateChanged();
                    }

                    @Override
                    public void onUnselect() {
                        sessionManager.endCurrentSession(true);
                    }
                };
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addCategory(CATEGORY);
        provider.setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder(name, name)
                        .addControlFilter(filter)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setEnabled(true)
                        .build())
                .build());
        // A session the app ends gives the route back, so the receiver can be chosen again.
        sessionManager.onEnded = () -> {
            if (!router.getSelectedRoute().isDefault()) {
                router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            }
            stateChanged();
        };
        router.addProvider(provider);
        stateChanged();
    }

    private void stateChanged() {
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(getCastState());
        }
    }

    /** The routes the cast button offers: the stand-in receiver's. */
    public MediaRouteSelector getMergedSelector() {
        return selector;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public MediaNotificationManager getMediaNotificationManager() {
        return mediaNotificationManager;
    }

    public int getCastState() {
        return sessionManager.getCurrentCastSession() != null ? CastState.CONNECTED
                : receiver != null ? CastState.NOT_CONNECTED : CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }
}
