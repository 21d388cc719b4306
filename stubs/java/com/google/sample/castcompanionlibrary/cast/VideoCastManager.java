// Stand-in for the cast helper library v1 (com.google.sample.castcompanionlibrary, not published).
// It reaches receivers through the Cast framework stand-in (CastContext): with no receiver asked for
// (-Dcast.receiver=NAME) it finds no device, stays disconnected, reports the idle state, and the calls
// that need a receiver throw NoConnectionException as the library does when no session is up. With
// one, the cast button offers it; choosing it connects (consumers hear onConnected and
// onApplicationConnected), and loadMedia, play, pause and seek go to that session's
// RemoteMediaClient, whose state the RemoteMediaPlayer reports. Consumers, mini controllers and
// the UI counter are kept as given.
package com.google.sample.castcompanionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.widgets.IMiniController;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class VideoCastManager {
    public static final int FEATURE_DEBUGGING = 1;
    public static final int FEATURE_LOCKSCREEN = 2;
    public static final int FEATURE_NOTIFICATION = 4;
    public static final int FEATURE_WIFI_RECONNECT = 8;

    private static VideoCastManager instance;

    private final Context context;
    private final String applicationId;
    private final Class<?> targetActivity;
    private final String dataNamespace;
    private final Set<IVideoCastConsumer> consumers = new LinkedHashSet<>();
    private final Set<IMiniController> miniControllers = new LinkedHashSet<>();
    private final RemoteMediaPlayer remoteMediaPlayer = new RemoteMediaPlayer();
    private int features;
    private int uiCounter;
    private boolean stopOnDisconnect = true;
    private Context currentContext;
    /** The framework's session with the chosen receiver, while connected. */
    private CastSession session;

    private VideoCastManager(Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.applicationId = applicationId;
        this.targetActivity = targetActivity;
        this.dataNamespace = dataNamespace;
        CastContext.getSharedInstance(this.context).getSessionManager().addSessionManagerListener(new SessionManagerListener<CastSession>() {
            public void onSessionStarting(CastSession s) { }
            public void onSessionStarted(CastSession s, String sessionId) { connected(s); }
            public void onSessionStartFailed(CastSession s, int error) { }
            public void onSessionEnding(CastSession s) { }
            public void onSessionEnded(CastSession s, int error) { disconnected(); }
            public void onSessionResuming(CastSession s, String sessionId) { }
            public void onSessionResumed(CastSession s, boolean wasSuspended) { connected(s); }
            public void onSessionResumeFailed(CastSession s, int error) { }
            public void onSessionSuspended(CastSession s, int reason) { }
        }, CastSession.class);
    }

    private void connected(CastSession s) {
        session = s;
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onConnected();
            // The wasLaunched argument is always true here, whereas the library reports whether
            // the receiver app was newly launched or an existing one was joined.
            consumer.onApplicationConnected(new ApplicationMetadata(applicationId, s.getCastDevice().getFriendlyName()), s.getSessionId(), true);
        }
    }

    private void disconnected() {
        session = null;
        remoteMediaPlayer.update(null, 0);
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onApplicationDisconnected(0);
            consumer.onDisconnected();
        }
    }

    /** After a call to the receiver: the consumers hear of its new state. */
    private void statusChanged() {
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onRemoteMediaPlayerStatusUpdated();
        }
    }

    public static synchronized VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity, String dataNamespace) {
        if (instance == null) {
            instance = new VideoCastManager(context, applicationId, targetActivity, dataNamespace);
        }
        return instance;
    }

    public static VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No VideoCastManager instance was built, call initialize() first");
        }
        return instance;
    }

    public static VideoCastManager getInstance(Context context) {
        VideoCastManager manager = getInstance();
        manager.currentContext = context;
        return manager;
    }

    /** True when Google Play services can be used; the stand-in has no services to ask. */
    public static boolean checkGooglePlayServices(Activity activity) {
        return false;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public String getDataNamespace() {
        return dataNamespace;
    }

    public void enableFeatures(int capabilities) {
        // This only records the bits and sets up no lock screen, notification, Wi-Fi reconnect or
        // debugging, unlike the library, which turns those features on.
        features = capabilities;
    }

    public boolean isFeatureEnabled(int feature) {
        return (features & feature) == feature;
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    public synchronized void addVideoCastConsumer(IVideoCastConsumer listener) {
        if (listener != null) consumers.add(listener);
    }

    public synchronized void removeVideoCastConsumer(IVideoCastConsumer listener) {
        consumers.remove(listener);
    }

    public synchronized Set<IVideoCastConsumer> getVideoCastConsumers() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(consumers));
    }

    public synchronized void addMiniController(IMiniController miniController) {
        if (miniController != null && miniControllers.add(miniController)) {
            // With no session, a mini controller stays hidden.
            miniController.setVisibility(android.view.View.GONE);
        }
    }

    public synchronized void removeMiniController(IMiniController miniController) {
        miniControllers.remove(miniController);
    }

    public synchronized void incrementUiCounter() {
        uiCounter++;
    }

    public synchronized void decrementUiCounter() {
        if (uiCounter > 0) uiCounter--;
    }

    public synchronized int getUiCounter() {
        return uiCounter;
    }

    public void clearContext(Context context) {
        if (currentContext == context) currentContext = null;
    }

    /** Adds the cast button item to the menu, as the library does: it offers the framework's receivers, hidden with none. */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = CastButtonFactory.setUpMediaRouteButton(context, menu, menuResourceId);
        item.setVisible(CastContext.getSharedInstance(context).getCastState() != CastState.NO_DEVICES_AVAILABLE);
        return item;
    }

    public boolean isConnected() {
        return session != null && session.isConnected();
    }

    public boolean isConnecting() {
        // This is always false, even while the framework is starting a session, unlike the
        // library, which reports a connection in progress.
        return false;
    }

    public String getDeviceName() {
        return isConnected() ? session.getCastDevice().getFriendlyName() : null;
    }

    /** Null while no session is up. */
    public GoogleApiClient getApiClient() {
        // This is null even while a session is up, unlike the library, which returns its Play
        // services client while connected.
        return null;
    }

    public void reconnectSessionIfPossible(Context context, boolean showDialog) {
        reconnectSessionIfPossible(context, showDialog, 10);
    }

    /** Joins the framework's current session with a receiver, if there is one and this manager isn't in it yet. */
    public void reconnectSessionIfPossible(Context context, boolean showDialog, int timeoutInSeconds) {
        // The showDialog and timeoutInSeconds arguments are ignored, so no dialog is shown and
        // nothing waits; only a session the framework already holds is joined.
        CastSession current = CastContext.getSharedInstance(this.context).getSessionManager().getCurrentCastSession();
        if (current != null && current != session) connected(current);
    }

    public void disconnect() {
        if (isConnected()) {
            CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(stopOnDisconnect);
        }
        remoteMediaPlayer.update(null, 0);
    }

    /** The player as the receiver reports it now (its media, state and position). */
    public RemoteMediaPlayer getRemoteMediaPlayer() {
        if (isConnected()) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            remoteMediaPlayer.update(client.getMediaStatus(), client.getApproximateStreamPosition());
        }
        return remoteMediaPlayer;
    }

    public int getPlaybackStatus() {
        MediaStatus status = getRemoteMediaPlayer().getMediaStatus();
        return status == null ? MediaStatus.PLAYER_STATE_IDLE : status.getPlayerState();
    }

    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException("No cast device is connected");
        }
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        session.getRemoteMediaClient().load(media, autoPlay, position, customData);
        // Consumers are told right after the request is sent, rather than when the receiver
        // reports a new status as in the library.
        statusChanged();
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        loadMedia(media, autoPlay, position, null);
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        session.getRemoteMediaClient().play();
        statusChanged();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        session.getRemoteMediaClient().pause();
        statusChanged();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        // This only checks the connection and sends no stop to the receiver, unlike the library,
        // which stops remote playback.
        checkConnectivity();
    }

    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        session.getRemoteMediaClient().seek(position);
        statusChanged();
    }

    public void incrementVolume(double delta)
            throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        // This only checks the connection and leaves the receiver's volume as it is, unlike the
        // library, which changes it by delta.
        checkConnectivity();
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return getRemoteMediaPlayer().getMediaInfo() != null;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return getRemoteMediaPlayer().getMediaInfo();
    }
}
