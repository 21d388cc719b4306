/*
 * Displays ExoPlayer-backed video on a TextureView and adapts the player to the VideoViewApi
 * calls. The public setup() must run before playback: it registers for audio capability changes,
 * creates the EMExoPlayer with the injected tracker as its internal error listener, and installs
 * the surface listener that hands the texture's surface to the player. setVideoUri picks a render
 * builder from the URI's media type. For HLS, that builder first fetches the playlist once and
 * reports its subtitle languages to an optional listener before renderer construction continues.
 * The playRequested flag carries a start() call made before a surface exists, and the listener mux
 * flags are reset on each source change or restart so that prepared and completed events fire
 * again.
 */
package com.calrorix.android.view.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.devbrackets.android.exomedia.core.EMListenerMux;
import com.devbrackets.android.exomedia.core.api.VideoViewApi;
import com.devbrackets.android.exomedia.core.builder.DashRenderBuilder;
import com.devbrackets.android.exomedia.core.builder.HlsRenderBuilder;
import com.devbrackets.android.exomedia.core.builder.RenderBuilder;
import com.devbrackets.android.exomedia.core.builder.SmoothStreamRenderBuilder;
import com.devbrackets.android.exomedia.core.exoplayer.EMExoPlayer;
import com.devbrackets.android.exomedia.core.video.ResizingTextureView;
import com.devbrackets.android.exomedia.type.MediaSourceType;
import com.devbrackets.android.exomedia.util.MediaSourceUtil;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.Variant;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.KibanaExoTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@TargetApi(value = 16)
public class CustomExoVideoView extends ResizingTextureView implements VideoViewApi, AudioCapabilitiesReceiver.Listener {
    /**
     * The three placeholders are filled by getUserAgent with a library version literal, the
     * Android release and the device model.
     */
    protected static final String USER_AGENT_FORMAT = "EMVideoView %s / Android %s / %s";


    protected EMExoPlayer emExoPlayer;
    protected EMListenerMux listenerMux;

    protected AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    protected AudioCapabilities audioCapabilities;

    /**
     * Remembers a start() request so onSurfaceTextureAvailable can begin playback once a surface
     * arrives; pause, stop, suspend and every source change clear it.
     */
    protected boolean playRequested = false;
    protected OnLanguagesEmbeddedListener languagesEmbeddedListener;

    /**
     * Filled during construction through the application component, and handed to the player as
     * its internal error listener in setup().
     */
    @Inject
    KibanaExoTracker kibanaExoTracker;

    public CustomExoVideoView(Context context) {
        super(context);
        setup(context, null, 0, 0);
    }

    public CustomExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0, 0);
    }

    public CustomExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs, defStyleAttr, 0);
    }

    public CustomExoVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every constructor routes here, but only injection happens: the attribute and style arguments
     * are not read, and the player is created later by the public setup().
     */
    private void setup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ReferenceApplication.component().inject(this);
    }

    @Override
    public void setVideoUri(@Nullable Uri uri) {
        // A null URI skips builder creation, so the overload below clears the player's builder.
        // For example, a URI that MediaSourceUtil classifies as HLS gets a TrackAwareHlsBuilder.
        setVideoUri(uri, (uri == null) ? null : getRendererBuilder(MediaSourceUtil.getType(uri), uri));
    }

    @Override
    public void setVideoUri(@Nullable Uri uri, @Nullable RenderBuilder renderBuilder) {
        // Without a player (setup() not yet called) the whole call is ignored, and the URI is not
        // remembered.
        if (emExoPlayer != null) {
            playRequested = false;

            if (uri == null) {
                emExoPlayer.replaceRenderBuilder(null);
            } else {
                emExoPlayer.replaceRenderBuilder(renderBuilder);
                // Completion is re-armed only for a real source, while prepared is reset in both
                // cases so the next prepare is reported again; seeking to 0 starts the new source
                // from its beginning.
                listenerMux.setNotifiedCompleted(false);
            }

            listenerMux.setNotifiedPrepared(false);
            emExoPlayer.seekTo(0);
        }
    }

    @Override
    public boolean restart() {
        boolean restarted = false;
        // Short-circuits: with no player, the mux flags are still reset and true is returned;
        // otherwise they are reset only when the player's restart succeeds.
        if (emExoPlayer == null || emExoPlayer.restart()) {
            listenerMux.setNotifiedPrepared(false);
            listenerMux.setNotifiedCompleted(false);

            restarted = true;
        }

        return restarted;
    }

    @Override
    public boolean setVolume(@FloatRange(from = 0, to = 1.0) float volume) {
        if (emExoPlayer != null) {
            emExoPlayer.setVolume(volume);
        }

        // Reports success even when no player exists to receive the volume.
        return true;
    }

    @Override
    public void seekTo(@IntRange(from = 0) int milliSeconds) {
        if (emExoPlayer != null) {
            emExoPlayer.seekTo(milliSeconds);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reflects the play-when-ready request rather than rendered frames, so this stays true
        // while the player is buffering.
        return emExoPlayer != null && emExoPlayer.getPlayWhenReady();
    }

    @Override
    public void start() {
        if (emExoPlayer != null) {
            emExoPlayer.setPlayWhenReady(true);
        }

        // Requires the mux to be set, since it is used here without a check; completion is
        // re-armed so that playing again after the end reports completion again.
        listenerMux.setNotifiedCompleted(false);
        // Recorded even without a player, so a surface that appears later still starts playback.
        playRequested = true;
    }

    @Override
    public void pause() {
        if (emExoPlayer != null) {
            emExoPlayer.setPlayWhenReady(false);
        }

        playRequested = false;
    }

    @Override
    public void stopPlayback() {
        if (emExoPlayer != null) {
            emExoPlayer.stop();
        }

        playRequested = false;
        // Hands this view to the mux to clear its surface, which, like start(), needs the mux to
        // be set.
        listenerMux.clearSurfaceWhenReady(this);
    }

    @Override
    public void suspend() {
        if (emExoPlayer != null) {
            // The player is released but the reference is kept, so a later setup() reuses this
            // same instance because it is non-null.
            emExoPlayer.release();
        }

        playRequested = false;
    }

    @Override
    public int getDuration() {
        // Player times are long milliseconds narrowed to int; without a player, this method and
        // getCurrentPosition report 0.
        return (emExoPlayer != null) ? (int) emExoPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return (emExoPlayer != null) ? (int) emExoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferedPercent() {
        return (emExoPlayer != null) ? emExoPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public boolean trackSelectionAvailable() {
        // Claims track selection even without a player, in which case setTrack does nothing and
        // getAvailableTracks returns null.
        return true;
    }

    @Override
    public void setTrack(int track, int index) {
        if (emExoPlayer != null) {
            emExoPlayer.setSelectedTrack(track, index);
        }
    }

    @Override
    @Nullable
    public Map<Integer, List<MediaFormat>> getAvailableTracks() {
        return (emExoPlayer != null) ? emExoPlayer.getAvailableTracks() : null;
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Only stores the new capabilities; nothing in this class rebuilds renderers when they
        // change.
        if (!audioCapabilities.equals(this.audioCapabilities)) {
            this.audioCapabilities = audioCapabilities;
        }
    }

    @Override
    public void release() {
        if (emExoPlayer != null) {
            emExoPlayer.release();
        }

        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
            // Nulling the receiver keeps a later setup() from unregistering it a second time
            // before registering a fresh one.
            audioCapabilitiesReceiver = null;
        }
    }

    @Override
    public void setListenerMux(EMListenerMux listenerMux) {
        this.listenerMux = listenerMux;

        // When the mux arrives before the player exists, setup() calls this again to attach it.
        if (this.emExoPlayer != null) {
            this.emExoPlayer.addListener(listenerMux);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Requests a relayout only when updateVideoSize reports that the stored size changed.
        if (updateVideoSize(width, height)) {
            requestLayout();
        }
    }

    public void setLanguagesEmbeddedListener(OnLanguagesEmbeddedListener languagesEmbeddedListener) {
        this.languagesEmbeddedListener = languagesEmbeddedListener;
    }

    /**
     * Updates the internal {@link EMExoPlayer} to the given instance.  Passing null detaches the listener,
     * metadata listener and surface from the current {@link EMExoPlayer} and clears it.
     *
     * @param emExoPlayer The new {@link EMExoPlayer} to use
     */
    public void setEmExoPlayer(EMExoPlayer emExoPlayer) {
        // A non-null player replaces the reference without detaching anything from the previous
        // player or attaching the mux. Null detaches the current player and blocks until its
        // surface is cleared.
        if (emExoPlayer != null) {
            this.emExoPlayer = emExoPlayer;
        } else if (this.emExoPlayer != null) {
            this.emExoPlayer.removeListener(listenerMux);
            this.emExoPlayer.setMetadataListener(null);
            this.emExoPlayer.blockingClearSurface();
            this.emExoPlayer = null;
        }
    }

    /**
     * Retrieves the current {@link EMExoPlayer} instance.  If the view has been newly created
     * ({@link #setup()} hasn't been called) this value will be null
     *
     * @return The currently active {@link EMExoPlayer}
     */
    public EMExoPlayer getEmExoPlayer() {
        return emExoPlayer;
    }

    /**
     * Sets the current {@link android.os.PowerManager.WakeLock} operation mode.  See
     * {@link android.media.MediaPlayer#setWakeMode(Context,int)} for documentation
     *
     * @param context The context to use for retrieving the {@link android.os.PowerManager}
     * @param mode One of the PARTIAL_WAKE_LOCK / FULL_WAKE_LOCK / SCREEN_DIM_WAKE_LOCK constants
     */
    public void setWakeMode(Context context, int mode) {
        if (emExoPlayer != null) {
            emExoPlayer.setWakeMode(context, mode);
        }
    }

    /**
     * Performs the initialization for the video view.  Registers for audio capability changes, creates the
     * {@link EMExoPlayer} if it currently isn't, and sets the {@link TextureView.SurfaceTextureListener} and
     * video size.
     */
    public void setup() {
        // Calling setup() again replaces the audio receiver instead of leaving two registered.
        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
        }
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getContext().getApplicationContext(), this);
        audioCapabilitiesReceiver.register();

        // An existing player, such as one given to setEmExoPlayer, is kept; only a newly created
        // one gets the tracker as its error listener.
        if (emExoPlayer == null) {
            emExoPlayer = new EMExoPlayer(null);
            emExoPlayer.setInternalErrorListener(kibanaExoTracker);
        }


        emExoPlayer.setMetadataListener(null);

        // Surface wiring starts here, and TextureView does not repeat onSurfaceTextureAvailable
        // for a texture that already existed before this listener was set.
        setSurfaceTextureListener(new EMExoVideoSurfaceTextureListener());

        //Initialize the current video size
        updateVideoSize(0, 0);

        // Re-attaches a mux that was set before the player existed.
        if (listenerMux != null) {
            setListenerMux(listenerMux);
        }
    }

    protected RenderBuilder getRendererBuilder(@NonNull MediaSourceType renderType, @NonNull Uri uri) {
        RenderBuilder renderBuilder;
        // The media type chooses the builder: only HLS gets the language-reporting builder, and
        // UNKNOWN or any other type falls back to the plain RenderBuilder.
        switch (renderType) {
            case HLS:
                renderBuilder = new TrackAwareHlsBuilder(getContext().getApplicationContext(), getUserAgent(), uri.toString(), languagesEmbeddedListener);
                break;

            case DASH:
                renderBuilder = new DashRenderBuilder(getContext().getApplicationContext(), getUserAgent(), uri.toString());
                break;

            case SMOOTH_STREAM:
                renderBuilder = new SmoothStreamRenderBuilder(getContext().getApplicationContext(), getUserAgent(), uri.toString());
                break;

            case UNKNOWN:
            default:
                renderBuilder = new RenderBuilder(getContext().getApplicationContext(), getUserAgent(), uri.toString());
                break;
        }

        return renderBuilder;
    }

    public String getUserAgent() {
        // Fills the format with a fixed library version literal, Build.VERSION.RELEASE and
        // Build.MODEL.
        return String.format(USER_AGENT_FORMAT, "3.0.1 (30100)", Build.VERSION.RELEASE, Build.MODEL);
    }

    protected class EMExoVideoSurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Wraps the view's texture in a Surface for the player, then applies any play request
            // made before the surface existed.
            if (emExoPlayer != null) {
                emExoPlayer.setSurface(new Surface(surface));
                if (playRequested) {
                    emExoPlayer.setPlayWhenReady(true);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            //Purposefully left blank
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (emExoPlayer != null) {
                // Clearing blocks until the player stops using the surface, which must happen
                // before the texture is released. Returning true tells TextureView that no
                // rendering happens into this texture afterwards.
                emExoPlayer.blockingClearSurface();
            }

            surface.release();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            //Purposefully left blank
        }
    }

    /**
     * Receives the language of each subtitle rendition in an HLS master playlist. The interface is
     * package-private, so only code in this package can implement it for
     * setLanguagesEmbeddedListener.
     */
    interface OnLanguagesEmbeddedListener {
        void onLanguagesEmbedded(List<String> languages);
    }

    // HLS builder that reports the subtitle languages of a master playlist before building the renderers
    private static class TrackAwareHlsBuilder extends HlsRenderBuilder {

        private final OnLanguagesEmbeddedListener languagesEmbeddedListener;
        protected AsyncBuilderWrapper asyncBuilderWrapper;

        public TrackAwareHlsBuilder(Context context, String userAgent, String url, OnLanguagesEmbeddedListener languagesEmbeddedListener) {
            super(context, userAgent, url);
            this.languagesEmbeddedListener = languagesEmbeddedListener;
        }

        /**
         * Replaces the parent's renderer construction: each call creates a new wrapper that starts
         * a one-shot playlist fetch.
         */
        @Override
        public void buildRenderers(EMExoPlayer player) {
            asyncBuilderWrapper = new AsyncBuilderWrapper(context, userAgent, uri, player, streamType);
            asyncBuilderWrapper.init();
        }

        /**
         * Cancelling marks the current wrapper, so a fetch that completes later is ignored.
         */
        @Override
        public void cancel() {
            if (asyncBuilderWrapper != null) {
                asyncBuilderWrapper.cancel();
                asyncBuilderWrapper = null;
            }
        }

        @Override
        protected UriDataSource createManifestDataSource(Context context, String userAgent) {
            // AsyncBuilderWrapper also uses this data source for its playlist fetch.
            return new DefaultUriDataSource(context, userAgent);
        }

        /**
         * Fetches the playlist itself and inspects it for subtitle languages. It then forwards the
         * result to the library's AsyncRendererBuilder as though that builder had loaded it.
         */
        protected final class AsyncBuilderWrapper implements ManifestFetcher.ManifestCallback<HlsPlaylist> {
            private final ManifestFetcher<HlsPlaylist> playlistFetcher;
            private final EMExoPlayer player;
            private AsyncRendererBuilder wrappedBuilder;
            boolean canceled = false;

            public AsyncBuilderWrapper(Context context, String userAgent, String url, EMExoPlayer player, int streamType) {
                this.player = player;
                // The wrapped builder does not load anything itself; it receives the playlist
                // through onSingleManifest below.
                this.wrappedBuilder = new AsyncRendererBuilder(context, userAgent, uri, player, streamType);

                HlsPlaylistParser parser = new HlsPlaylistParser();
                playlistFetcher = new ManifestFetcher<>(url, createManifestDataSource(context, userAgent), parser);
            }

            public void init() {
                // Callbacks are delivered on the looper of the player's main handler.
                playlistFetcher.singleLoad(player.getMainHandler().getLooper(), this);
            }

            public void cancel() {
                // The callbacks check this flag, so the nulled builder is never dereferenced after
                // cancelling.
                canceled = true;
                wrappedBuilder = null;
            }

            @Override
            public void onSingleManifest(HlsPlaylist manifest) {
                if (!canceled) {
                    // Only master playlists are inspected, and only when a listener is set. For
                    // example, a master playlist with two subtitle variants yields a two-element
                    // list of their format languages in playlist order; an empty subtitle list
                    // reports nothing.
                    if (manifest instanceof HlsMasterPlaylist && languagesEmbeddedListener != null) {
                        if (!((HlsMasterPlaylist) manifest).subtitles.isEmpty()) {
                            List<String> languages = new ArrayList<>();
                            for (Variant variant : ((HlsMasterPlaylist) manifest).subtitles) {
                                languages.add(variant.format.language);
                            }
                            languagesEmbeddedListener.onLanguagesEmbedded(languages);
                        }
                    }
                    // Forwarded after the languages are reported, so the listener hears them
                    // before any renderers are built.
                    wrappedBuilder.onSingleManifest(manifest);
                }
            }

            @Override
            public void onSingleManifestError(IOException e) {
                if (!canceled) {
                    // Errors are forwarded only while the wrapper is not canceled, letting the
                    // wrapped builder report them.
                    wrappedBuilder.onSingleManifestError(e);
                }
            }
        }
    }
}
