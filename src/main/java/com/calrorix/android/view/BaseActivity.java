/*
 * A base for app screens that wraps each layout in a shared frame holding a mini player, keeps
 * that mini player in step with either a local player or a Chromecast session, and reacts to
 * language, account and locale changes. onResume starts and binds PlayerService, takes its
 * PlayerState, starts a 2-second polling runnable and may register a cast session listener.
 * onPause hands the state back to the service, unbinds, and removes the runnables and listeners.
 * presentPlayerState draws the mini player: it first sends a CurrentlyPlayingState to registered
 * listeners, then shows the cast view, the local view, or hides the player. The play and pause
 * buttons switch between the two indicator methods and send analytics events with custom
 * dimensions. startActivity reroutes intents by their extra keys.
 */
package com.calrorix.android.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.AppCustomDimensionsStrategy;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.ConfigurationCompat;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.LocaleCompat;
import com.calrorix.android.utility.NavigationExensionFunctionsKt;
import com.calrorix.android.utility.UserDataStoreUtils;
import com.calrorix.android.view.detail.DetailActivity;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.podcasts.PodcastActivity;
import com.calrorix.android.view.splash.SplashActivity;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.BackgroundMediaPlayer;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ChromecastMediaPlayer;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.video.PauseToPlayDrawable;
import com.calrorix.android.view.video.PlayToPauseDrawable;
import com.calrorix.android.view.video.PlayerService;
import com.calrorix.android.view.video.PlayerState;
import com.calrorix.android.view.video.ProgressChangeDelegate;
import com.calrorix.android.view.video.VideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity implements ForegroundUpdateManager.ContentUpdateListener {

    @Inject
    StaticConfiguration staticConfiguration;

    @Inject
    StoreHistory storeHistory;

    @Inject
    Tracker tracker;

    @Inject
    LeanplumDelegate leanplumDelegate;

    @Inject
    UserDataStore userDataStore;

    @Inject
    PlaybackTracker playbackTracker;

    @Inject
    GetTalks getTalks;

    @Inject
    GetLanguages getLanguages;

    @Inject
    SvgCache svgCache;

    @Inject
    ComScoreHelper comScoreHelper;

    @Inject
    ForegroundUpdateManager foregroundUpdateManager;

    @Inject
    GetHistory getHistory;

    @Inject
    Handler handler;

    @Inject
    ProgressChangeDelegate progressChangeDelegate;

    @Inject
    CastContextProvider castContextProvider;

    @Inject
    ChromecastMediaCache chromecastMediaCache;

    @Inject
    HeadsetManager headsetManager;

    @Inject
    DownloadTracker downloadTracker;

    @Inject
    GetAccount getAccount;

    /**
     * The player taken from the service in onServiceConnected. It is null when nothing plays,
     * after a dismissal or release, and after onPause, which returns it to the service.
     */
    private PlayerState playerState;
    /**
     * Assigned only in onResume when cast is available and no casting talk is bound; onPause
     * passes it to removeSessionManagerListener.
     */
    private SessionManagerListener<Session> mSessionManagerListener;
    /**
     * The screen name saved from the tracker in onPause, applied once on the next onResume and
     * then cleared.
     */
    private String lastKnownGaScreenName;
    /**
     * Non-null from bindService in onResume until onPause, which uses it to decide whether to hand
     * back state and unbind.
     */
    private ServiceConnection serviceConnection;
    /**
     * Set when the service connects; onPause uses it to give playerState back to the service.
     */
    private PlayerService.ExoPlayerServiceBinder binder;
    /**
     * Stops the polling tick from scheduling more than one next() near the end of a track. It is
     * cleared by onTrackChange, or by the delayed call when the state was replaced in the
     * meantime.
     */
    private boolean isNextOperationRunning;

    /**
     * The language-download snackbar. It is dismissed on every change of update state.
     */
    private Snackbar shownSnackbar;
    /**
     * Callbacks run when a foreground update goes from RUNNING to STOPPED.
     */
    private final List<RefreshableCallback> refreshableCallbackList = new ArrayList<>();
    /**
     * The last state seen by onStateChanged; a repeated identical state is ignored.
     */
    private ForegroundUpdateManager.State lastKnownUpdateState;

    /**
     * Receivers of each CurrentlyPlayingState built in presentPlayerState.
     */
    private final List<CurrentlyPlayingStateChangeListener>
        currentlyPlayingStateChangeListeners = new ArrayList<>();

    /**
     * Talks fetched for cast talk ids, so redraws and cast play/pause tracking do not fetch them
     * again. Nothing in this class clears it.
     */
    private final Map<Long, Talk> chromecastTalkInstanceCache = new HashMap<>();

    /**
     * The language preference and account captured at onCreate. onResume recreates the activity
     * when a fresh hash differs from this one.
     */
    private String hash;
    /**
     * The last cast talk id seen by the polling tick. It starts at 0, the same value
     * getCurrentCastingTalkId returns when nothing is casting.
     */
    private long lastKnownChromecastTalkId;
    /**
     * Three states: null means no indicator has been drawn yet, so the first call to either
     * indicator method always draws.
     */
    private Boolean showingPauseIcon = null;

    /**
     * The views below are filled by ButterKnife in setContentView; the binder looks each one up as
     * optional, so a layout without the id leaves the field null.
     */
    @Nullable
    @Bind(R.id.rootContent)
    View rootContent;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayer)
    View mediaContentMiniPlayer;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayerShadow)
    View mediaContentMiniPlayerShadow;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayerSpeaker)
    TextView mediaContentMiniPlayerSpeaker;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayerTitle)
    TextView mediaContentMiniPlayerTitle;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayerPlayPauseIcon)
    ImageView mediaContentMiniPlayerPlayPauseIcon;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayerContent)
    View mediaContentMiniPlayerContent;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayerPlayPause)
    View mediaContentMiniPlayerPlayPause;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayerDismissContainer)
    View mediaContentMiniPlayerDismissContainer;
    @Nullable
    @Bind(R.id.mediaContentMiniPlayerProgress)
    ProgressBar mediaContentMiniPlayerProgress;

    /**
     * A cast progress callback. presentPlayerState adds it at a 333 ms interval, and it is removed
     * when the cast finishes or in onPause. While the activity is finishing, progress is set to
     * duration so the bar shows full. The long values are cast straight to int.
     */
    private final RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long progress, long duration) {
            if (mediaContentMiniPlayerProgress != null) {
                if (!isFinishing()) {
                    mediaContentMiniPlayerProgress.setMax((int) duration);
                    mediaContentMiniPlayerProgress.setProgress((int) progress);
                } else {
                    mediaContentMiniPlayerProgress.setMax((int) duration);
                    mediaContentMiniPlayerProgress.setProgress((int) duration);
                }
            }
        }
    };

    /**
     * A polling loop posted by onServiceConnected that reposts itself every 2000 ms until the
     * activity finishes, or until onPause removes it. On each tick it updates the progress bar,
     * reports progress, saves position and history while playing, schedules the move to the next
     * track near the end, and detects changes of the cast talk.
     */
    private final Runnable playbackStateRunnable = new Runnable() {
        @Override
        public void run() {
            // validatePlayerState may release the player and null the field, so playerState can be
            // null after a false result.
            if (validatePlayerState(playerState)) {
                final long duration = playerState.player().duration();
                final long position = playerState.player().position();
                // Raw duration and position are used only for end-of-track timing; the displayed
                // bar uses duration() and position().
                final long terminalOffset = playerState.player().rawDuration();
                final long lastCapturedPosition = playerState.player().rawPosition();
                if (mediaContentMiniPlayerProgress != null) {
                    // The long widens to float, and Math.round(float) returns the int that setMax
                    // and setProgress need; for example 600000 becomes 600000.
                    mediaContentMiniPlayerProgress.setMax(Math.round(duration));
                    mediaContentMiniPlayerProgress.setProgress(Math.round(position));
                }
                // Progress is reported only once a positive duration is known.
                if (duration > 0) {
                    progressChangeDelegate.onProgressChange(
                        duration, position, playerState.player().getCurrent(),
                        playerState.player(), ProgressChangeDelegate.Source.MINI_PLAYER
                    );
                }
                if (duration > 0 && playerState.player().isPlaying()) {
                    // Only while playing: the saved timestamp and history entry refresh every
                    // tick, so a paused position is not rewritten.
                    UserDataStoreUtils.updateTimestamp(userDataStore, playerState.player().getCurrent(), position, duration);
                    storeHistory.ensureLatest(playerState.player().getCurrent());
                }
                // Example: rawDuration 300000 and rawPosition 298500 give timeLeft 1500, which is
                // at most 2000, so next() is posted 1500 ms later. The 2000 ms window matches the
                // tick interval.
                if (terminalOffset > 0) {
                    final long timeLeft = terminalOffset - lastCapturedPosition;
                    if (timeLeft <= 2000 && !isNextOperationRunning) {
                        isNextOperationRunning = true;
                        // The state is captured so the delayed call can tell whether playback was
                        // dismissed or replaced before it ran.
                        final PlayerState endingState = playerState;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Identity comparison: if the state changed, the new player is not
                                // advanced and the flag is only cleared, so a later tick may
                                // schedule again.
                                if (endingState == playerState) {
                                    playerState.player().next();
                                } else {
                                    isNextOperationRunning = false;
                                }
                            }
                        }, timeLeft);
                    }
                }
            }
            // Each tick also checks for Chromecast talk id changes and
            // dispatches them to the presentPlayerState handler.
            long currentCastingTalkId = getCurrentCastingTalkId();
            // This runs even when the local state is invalid, so a new cast talk still redraws.
            // Passing null makes presentPlayerState show the cast view when a talk id is found,
            // and hide the player otherwise.
            if (lastKnownChromecastTalkId != currentCastingTalkId) {
                lastKnownChromecastTalkId = currentCastingTalkId;
                presentPlayerState(null);
            }
            // The loop stops rescheduling once the activity finishes; onPause also removes any
            // pending post.
            if (!isFinishing()) {
                handler.postDelayed(this, 2000);
            }
        }
    };

    /**
     * Attached to a BackgroundMediaPlayer in onServiceConnected and detached in onPause. Tracking
     * of the old media always stops. Without playAfterChanging the player is released and dropped;
     * otherwise tracking starts for the new current media. The final redraw and clearing of
     * isNextOperationRunning let auto-advance trigger again for the next track.
     */
    private final PlayerState.OnTrackChangeListener onTrackChangeListener =
        new PlayerState.OnTrackChangeListener() {
        @Override
        public void onTrackChange(Media oldMedia, boolean playAfterChanging) {
            if (playerState != null) {
                playbackTracker.stop(oldMedia, true);
                if (!playAfterChanging) {
                    playerState.player().release();
                    playerState = null;
                } else {
                    MediaPlayer player = playerState.player();
                    playbackTracker.start(player.getCurrent(), "miniplayer", progressChangeDelegate.getSourceContext(), player);
                }
            }
            presentPlayerState(playerState);
            isNextOperationRunning = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection fills every @Inject field, and it must come before createHash, which reads
        // getAccount.
        ReferenceApplication.component().inject(this);

        hash = createHash();

        // Lock phones to portrait mode
        if (!getResources().getBoolean(R.bool.sw600dp) && !(this instanceof VideoActivity)
            && !(this instanceof BaseBottomSheetActivity)) {
            // Video and bottom-sheet activities are left out of the lock, as are screens where
            // sw600dp is true.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        NavigationExensionFunctionsKt.showLightNavigationBar(getWindow(), this);
    }

    /**
     * Returns whether a state may drive the mini player, releasing the player when its kind
     * conflicts with the cast session: a cast player with no valid session, or a local player
     * while a session is valid. Every caller passes the field, so releasing and nulling the field
     * also affects the argument.
     */
    private boolean validatePlayerState(PlayerState playerState) {
        if (playerState == null || playerState.player() == null) {
            // You must have a player for your player state
            return false;
        } else if (playerState.player().getPlayerType() == MediaPlayer.PlayerType.CHROMECAST) {
            // Always make sure your chromecast playing media is valid
            if (!CastHelper.isSessionValid(castContextProvider)) {
                this.playerState.player().release();
                this.playerState = null;
                return false;
            }
            // A cast player with a valid session still needs a positive talk id from the receiver;
            // when there is none it returns false without releasing anything.
            return isChromecastSessionCurrentlyBound();
        } else {
            if (CastHelper.isSessionValid(castContextProvider)) {
                // A local player while a cast session is valid gets released
                playerState.player().release();
                this.playerState = null;
                return false;
            }
            // A local player without a cast session is valid
            return true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        leanplumDelegate.onStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The app locale is checked again against the provided default after every configuration
        // change.
        updateConfigurationIfApplicable();
    }

    public void addCurrentlyPlayingStateChangeListener(CurrentlyPlayingStateChangeListener listener) {
        // A plain list: adding the same listener twice notifies it twice, and remove drops only
        // one occurrence.
        this.currentlyPlayingStateChangeListeners.add(listener);
    }

    public void removeCurrentlyPlayingStateChangeListener(CurrentlyPlayingStateChangeListener listener) {
        this.currentlyPlayingStateChangeListeners.remove(listener);
    }

    public void addRefreshableCallback(RefreshableCallback cb) {
        // Same list rules as the playing-state listeners; refresh callbacks run only when an
        // update finishes.
        refreshableCallbackList.add(cb);
    }

    public void removeRefreshableCallback(RefreshableCallback cb) {
        refreshableCallbackList.remove(cb);
    }

    /**
     * Only a real change of state does anything. RUNNING followed by STOPPED counts as a finished
     * update and runs every refresh callback. Entering RUNNING loads the app language off the main
     * thread and may show an indefinite snackbar. Any other change only dismisses the current
     * snackbar.
     */
    @Override
    public void onStateChanged(final ForegroundUpdateManager.State state) {
        Timber.d("onStateChanged: %s", state.name());
        if (lastKnownUpdateState != state) {
            final boolean finished = lastKnownUpdateState == ForegroundUpdateManager.State.RUNNING &&
                state == ForegroundUpdateManager.State.STOPPED;
            lastKnownUpdateState = state;
            // Every change of state removes the earlier snackbar before deciding what to do next.
            if (shownSnackbar != null) {
                shownSnackbar.dismiss();
                shownSnackbar = null;
            }
            if (finished) {
                // A for-each over an ArrayList: callbacks must not add or remove callbacks from
                // inside onRefresh, or iteration throws ConcurrentModificationException.
                for (RefreshableCallback callback : refreshableCallbackList) {
                    callback.onRefresh();
                }
            } else {
                switch (state) {
                    case RUNNING: {
                        // singleOrDefault(null) emits null when no app language is stored, and the
                        // callback below checks for that null.
                        getLanguages.getAppLanguage()
                            .singleOrDefault(null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Language>() {
                                @Override
                                public void call(Language language) {
                                    // Check to see if we are still running
                                    if (lastKnownUpdateState == state) {
                                        // Can only show language names if there is a language
                                        // to show a language name for
                                        if (language != null && rootContent != null) {
                                            // Never show the "DOWNLOADING" message for English.
                                            if (TextUtils.equals(language.abbreviation, "en")) {
                                                // Switching to UNKNOWN means a following STOPPED
                                                // does not count as finished, because the previous
                                                // state is no longer RUNNING. Trace: RUNNING, then
                                                // English sets UNKNOWN, then STOPPED gives finished
                                                // false, so refresh callbacks are skipped in that
                                                // case.
                                                lastKnownUpdateState =
                                                    ForegroundUpdateManager.State.UNKNOWN;
                                            } else {
                                                // The snackbar has no timeout; the next change of
                                                // state dismisses it.
                                                shownSnackbar = Snackbar.make(rootContent,
                                                    getString(
                                                        R.string.downloading_language_snackbar,
                                                        LanguageUtil.getLangugeNameFromLocale(language, BaseActivity.this)
                                                    ),
                                                    Snackbar.LENGTH_INDEFINITE);
                                                shownSnackbar.show();
                                            }
                                        }
                                    }
                                }
                            });
                        break;
                    }
                }
            }
        }
    }

    /**
     * SplashActivity is skipped. With no provided default, the app restarts at the splash screen.
     * Otherwise the default locale, and on N and later also the first configuration locale, are
     * compared as strings with the provided one, and any mismatch resets both. Example: provided
     * de_DE and configuration en_US leads to a reset to de_DE.
     */
    protected void updateConfigurationIfApplicable() {
        if (!(this instanceof SplashActivity)) {
            // SplashActivity should always be used to check and set, if available.
            Locale oldLocale = LocaleCompat.getProvidedDefault();
            Configuration config = getResources().getConfiguration();
            if (oldLocale == null) {
                // The app by default should have the provided default, if this isn't the case
                // restart from the splash screen.
                Timber.w("Locale is null, activity stack should be cleared");
                Intent intent = new Intent(this, SplashActivity.class);
                // NEW_TASK with CLEAR_TOP removes activities above an existing SplashActivity in
                // the task, and SINGLE_TOP reuses that instance rather than creating another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                !TextUtils.equals(config.getLocales().get(0).toString(), oldLocale.toString())) ||
                !TextUtils.equals(Locale.getDefault().toString(), oldLocale.toString())
                ) {
                // The resource configuration or locale has diverged from what was last provided
                Timber.w("Locale does not match, reset configuration");
                LocaleCompat.setDefault(oldLocale);
                ConfigurationCompat.setLocale(config, oldLocale);
                // The resources are refreshed in place, so strings loaded after this point use the
                // reset locale.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else {
                Timber.d("Locale is valid, found: %s", (Object) oldLocale);
            }
        }
    }

    /**
     * Example: preference "fr" gives "hash:fr, " followed by the account's string form. String
     * concatenation turns a missing preference or a null account into "null", so those still
     * compare consistently.
     */
    private String createHash() {
        return "hash:" +
            PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("app_language_abbreviation", null) +
            ", " +
            getAccount.getAccount();
    }

    /**
     * VideoActivity uses its layout unchanged and is not bound here. Home and every other screen
     * get a wrapper layout holding the mini player; the screen's own layout is inflated into
     * baseWrappedContent, and binding must follow inflation so the subclass's views exist. Home
     * uses its own wrapper.
     */
    @Override
    public void setContentView(@LayoutRes int resId) {
        if (this instanceof VideoActivity) {
            super.setContentView(resId);
        } else if (this instanceof HomeActivity) {
            super.setContentView(R.layout.base_wrapper_home);
            getLayoutInflater().inflate(resId, (ViewGroup) findViewById(R.id.baseWrappedContent));
            ButterKnife.bind(this);
        } else {
            super.setContentView(R.layout.base_wrapper);
            getLayoutInflater().inflate(resId, (ViewGroup) findViewById(R.id.baseWrappedContent));
            ButterKnife.bind(this);
        }
    }

    /**
     * Reroutes by extras, checked in order: the video extra wins over audio, and audio wins over
     * detail. Audio opens the same VideoActivity with listen_only set. Detail opens
     * PodcastActivity when a podcast_series extra is present, otherwise DetailActivity. Other
     * intents pass through unchanged, including the mini player's origin intents.
     */
    @Override
    public void startActivity(Intent intent) {
        // Unparcel extras with this app's class loader
        intent.setExtrasClassLoader(getClass().getClassLoader());

        if (intent.hasExtra("extra:start_video_player")) {
            intent.setComponent(new ComponentName(this, VideoActivity.class));
        } else if (intent.hasExtra("extra:start_audio_player")) {
            intent.setComponent(new ComponentName(this, VideoActivity.class));
            intent.putExtra("extra:listen_only", true);
        } else if (intent.hasExtra("extra:start_detail")) {
            intent.setComponent(intent.hasExtra("extra:podcast_series")
                    ? new ComponentName(this, PodcastActivity.class)
                    : new ComponentName(this, DetailActivity.class));
        }

        super.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        leanplumDelegate.onResume(this);
        comScoreHelper.onEnterForeground();

        // If this activity is not VideoActivity, setup the playback service.
        if (!(this instanceof VideoActivity)) {
            // If there was a previous screenname, reapply it.
            if (lastKnownGaScreenName != null) {
                tracker.setScreenName(lastKnownGaScreenName);
                lastKnownGaScreenName = null;
            }

            Intent playerServiceIntent = new Intent(this, PlayerService.class);
            try {
                // The service is started as well as bound; the bind flags below are 0, without
                // auto-create, so this start is what creates it, and a started service keeps
                // running after onPause unbinds.
                startService(playerServiceIntent);
                // The connection is stored inline so that onPause can unbind it.
                bindService(playerServiceIntent, serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        // Any other binder type is ignored, so no state is taken and polling does
                        // not start.
                        if (iBinder instanceof PlayerService.ExoPlayerServiceBinder) {
                            binder = (PlayerService.ExoPlayerServiceBinder) iBinder;
                            // The service gives up its state here and gets it back through
                            // setPlayerState in onPause.
                            playerState = binder.service.takePlayerState();
                            presentPlayerState(playerState);

                            handler.post(playbackStateRunnable);

                            // Validation runs first because it may release the player and null the
                            // field.
                            if (validatePlayerState(playerState)
                                    && playerState.player() instanceof BackgroundMediaPlayer) {
                                ((BackgroundMediaPlayer) playerState.player()).setOnTrackChangeListener(onTrackChangeListener);
                            }
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        binder = null;
                    }
                }, 0);
            } catch (Exception e) {
                // A failure is only logged; onServiceConnected then never runs, so no state is
                // taken and polling does not start.
                Timber.w(e, "Error starting player service");
            }

            // Register session manager listener
            if (castContextProvider.isAvailable() && !isChromecastSessionCurrentlyBound()) {
                castContextProvider.get().getSessionManager().addSessionManagerListener(
                    mSessionManagerListener = new SessionManagerListener<Session>() {

                        @Override
                        public void onSessionEnded(Session session, int error) {

                        }

                        @Override
                        public void onSessionResumed(Session session, boolean wasSuspended) {

                        }

                        @Override
                        public void onSessionResumeFailed(Session session, int error) {

                        }

                        // Converts the local queue into a cast player. Only TalkMedia items are
                        // kept, the queue index is passed on, the local player is released, and
                        // the cast player is wrapped in a BackgroundMediaPlayer with the same
                        // origin intent. If the queue holds no talks, the local player stays.
                        @Override
                        public void onSessionStarted(Session session, String sessionId) {
                            //Session Started, update the view with the new player
                            if (playerState != null) {
                                List<Talk> talkList = new ArrayList<>();
                                for (Media media : playerState.player().exportPlaybackQueue()) {
                                    if (media instanceof TalkMedia) {
                                        talkList.add(((TalkMedia) media).getTalk());
                                    }
                                }
                                if (talkList.size() > 0) {
                                    ChromecastMediaPlayer chromecastMediaPlayer =
                                        buildChromecastMediaPlayer(talkList, playerState.player().getIndexInPlaybackQueue());
                                    Intent originIntent = playerState.originIntent;
                                    playerState.player().release();
                                    playerState = new PlayerState(new BackgroundMediaPlayer(chromecastMediaPlayer), originIntent);
                                    presentPlayerState(playerState);
                                }
                            }
                        }

                        @Override
                        public void onSessionSuspended(Session session, int reason) {

                        }

                        @Override
                        public void onSessionStarting(Session session) {
                        }

                        @Override
                        public void onSessionStartFailed(Session session, int error) {
                        }

                        @Override
                        public void onSessionEnding(Session session) {
                        }

                        @Override
                        public void onSessionResuming(Session session, String sessionId) {
                        }
                    }
                );
            }
        }

        // The activity listens for update states until onPause removes it.
        foregroundUpdateManager.addListener(this);

        // Recreate if the app language or account has changed.
        if (!TextUtils.equals(hash, createHash())) {
            recreate();
        }

        updateConfigurationIfApplicable();
    }

    /**
     * Builds a cast player and refills the shared media cache, keyed by talk id, from the given
     * talks; the cache is cleared even when the list is null, which yields an empty player.
     * Example: three talks with index 1 call startPlayback(1, [m0, m1, m2]); an index of -1 only
     * queues the media.
     */
    protected ChromecastMediaPlayer buildChromecastMediaPlayer(final List<Talk> talkList, int indexOfMedia) {
        ChromecastMediaPlayer cast =
            new ChromecastMediaPlayer(
                handler,
                castContextProvider,
                chromecastMediaCache,
                staticConfiguration,
                CastHelper.getAppVersionName(this),
                userDataStore);
        chromecastMediaCache.clear();
        if (talkList != null) {
            Media[] mediaToLoad = new Media[talkList.size()];
            for (int i = 0; i < talkList.size(); i++) {
                Talk talk = talkList.get(i);
                TalkMedia newMedia =
                    new TalkMedia(
                        talk,
                        null,
                        null,
                        null,
                        false, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames
                    );
                mediaToLoad[i] = newMedia;
                chromecastMediaCache.add(talk.id, newMedia);
            }
            if (indexOfMedia != -1) {
                cast.startPlayback(indexOfMedia, mediaToLoad);
            } else {
                cast.addToPlaybackQueue(mediaToLoad);
            }
        }
        return cast;
    }

    /**
     * True only with a valid session and a positive talk id from the receiver.
     */
    protected boolean isChromecastSessionCurrentlyBound() {
        return (CastHelper.isSessionValid(castContextProvider)) && getCurrentCastingTalkId() > 0;
    }

    /**
     * Reads the talk id from the receiver's custom data. It returns 0 when casting is not
     * connected, when there is no media status, or when the id is not positive; 0 is the "nothing
     * casting" value that the callers compare against.
     */
    protected long getCurrentCastingTalkId() {
        if (CastHelper.isConnected(castContextProvider)) {
            MediaStatus mediaStatus = CastHelper.remoteMediaClient(castContextProvider)
                    .getMediaStatus();
            if (mediaStatus != null) {
                long talkIdRemote = CastHelper.getTalkIdFromCustomData(mediaStatus.getCustomData());
                if (talkIdRemote > 0) {
                    return talkIdRemote;
                }

                Timber.v("getCurrentCastingTalkId: talkIdRemote <= 0 (%d)", talkIdRemote);
            } else {

                Timber.v("getCurrentCastingTalkId: mediaStatus is null");
            }
        } else {
            Timber.v("getCurrentCastingTalkId: casting is not connected");
        }

        return 0L;
    }

    /**
     * Returns every talk id in the receiver's custom data, or null when there is no client or no
     * media status. Unlike the single-id method, it does not check the connection first.
     */
    protected long[] getCurrentCastingTalkIds() {
        final RemoteMediaClient client = CastHelper.remoteMediaClient(castContextProvider);
        if (client != null) {
            final MediaStatus mediaStatus = client.getMediaStatus();
            if (mediaStatus != null) {
                return CastHelper.getTalkIdListFromCustomData(mediaStatus.getCustomData());
            }
        }
        return null;
    }

    /**
     * With a local state, ids are collected by media type from the queue, and the current id comes
     * from the current media; this requires a player with current media. Without one, cast ids are
     * used, and the first id becomes current. Example: ids [42, 7] give current
     * TalkMedia.buildId(42) and talk ids {42, 7}; an empty array leaves current null. The sets
     * remove duplicates, and their order is not kept.
     */
    private CurrentlyPlayingState playerStateToCurrentlyPlayingState(final PlayerState playerState) {
        final Set<Long> talkIds = new HashSet<>();
        final Set<Long> radioHourIds = new HashSet<>();
        final Set<String> podcastIds = new HashSet<>();
        String currentMediaId = null;
        if (playerState != null) {
            currentMediaId = playerState.player().getCurrent().getId();
            final List<Media> media = playerState.player().exportPlaybackQueue();
            if (media != null) {
                for (Media item : media) {
                    if (item instanceof TalkMedia) {
                        talkIds.add(((TalkMedia) item).getTalkId());
                    } else if (item instanceof RadioSegmentMedia) {
                        radioHourIds.add(((RadioSegmentMedia) item).getParent().id);
                    } else if (item instanceof PodcastMedia) {
                        podcastIds.add(((PodcastMedia) item).getPodcast().id);
                    }
                }
            }
        } else {
            final long[] ids = getCurrentCastingTalkIds();
            if (ids != null) {
                if (ids.length > 0) {
                    currentMediaId = TalkMedia.buildId(ids[0]);
                }
                for (long id : ids) {
                    talkIds.add(id);
                }
            }
        }
        return new CurrentlyPlayingState(
            new ArrayList<>(talkIds),
            new ArrayList<>(radioHourIds),
            new ArrayList<>(podcastIds),
            currentMediaId
        );
    }

    /**
     * Listeners must not register or unregister from inside the callback, because the list is
     * iterated directly.
     */
    private void notify(CurrentlyPlayingState currentlyPlayingState) {
        for (CurrentlyPlayingStateChangeListener listener : currentlyPlayingStateChangeListeners) {
            listener.onCurrentlyPlayingStateChanged(currentlyPlayingState);
        }
    }

    /**
     * Inside this method playerState names the parameter, and the nested listeners capture that
     * value; only the local dismiss listener reads the field explicitly. A positive cast talk id
     * takes priority over any local state. A finished cast hides the player, an active cast shows
     * it with cast controls, a local non-cast player shows local controls, and anything else hides
     * it.
     */
    private void presentPlayerState(final PlayerState playerState) {
        notify(playerStateToCurrentlyPlayingState(playerState));
        final long talkIdRemote = getCurrentCastingTalkId();
        if (talkIdRemote > 0) {
            Timber.d("presentPlayerState: Chromecast");
            // Hiding also stops cast progress updates, and the shadow then follows the light
            // navigation bar setting.
            if (CastHelper.isFinished(castContextProvider)) {
                mediaContentMiniPlayer.setVisibility(View.GONE);
                mediaContentMiniPlayerShadow.setVisibility(
                        NavigationExensionFunctionsKt.shouldShowLightNavigationBarShadow(
                                this) ? View.VISIBLE : View.GONE);
                CastHelper.remoteMediaClient(castContextProvider).removeProgressListener(progressListener);
            } else {
                // Starts the cast play-state poller, which flips the icon when remote playback
                // starts or stops.
                handler.post(castRunnable);
                if (CastHelper.isSessionValid(castContextProvider)) {
                    CastHelper.remoteMediaClient(castContextProvider).addProgressListener(progressListener, 333);
                }
                mediaContentMiniPlayer.setVisibility(View.VISIBLE);
                mediaContentMiniPlayerShadow.setVisibility(View.VISIBLE);
                // In the cast view, a tap always opens VideoActivity without extras, which
                // startActivity leaves unchanged.
                mediaContentMiniPlayerContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(BaseActivity.this, VideoActivity.class));
                    }
                });

                // The dismiss container's layout params are cast to
                // CoordinatorLayout.LayoutParams, so its parent must be a CoordinatorLayout. The
                // behavior is rebuilt on each call.
                CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) mediaContentMiniPlayerDismissContainer.getLayoutParams();
                SwipeDismissBehavior behavior = new SwipeDismissBehavior();
                behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
                    @Override
                    public void onDismiss(View view) {
                        Timber.d("Dismiss miniplayer action");
                        // Casting stops first; the stop event below is sent only when the captured
                        // state has current media.
                        CastHelper.stop(castContextProvider);

                        // Track the stop event when dismissing a player
                        if (playerState != null && playerState.player().getCurrent() != null) {
                            Media currentMedia = playerState.player().getCurrent();
                            tracker.send(
                                wrapPlayerEventWithDimens(
                                    new HitBuilders.EventBuilder()
                                        .setCategory(ProgressChangeDelegate.getEventCategory(currentMedia, downloadTracker))
                                        .setAction("stop")
                                        .setLabel(ProgressChangeDelegate.getEventLabel(currentMedia)),
                                    currentMedia
                                )
                            );
                        }

                        presentPlayerState(null);
                    }

                    @Override
                    public void onDragStateChanged(int state) {

                    }
                });
                params.setBehavior(behavior);
                // A previous swipe may have faded the container, so its alpha is reset on every
                // show.
                ViewCompat.setAlpha(mediaContentMiniPlayerDismissContainer, 1.0f);
                // A cached talk draws at once. On a miss, the talk is fetched on the IO scheduler,
                // then cached and drawn on the main thread.
                if (chromecastTalkInstanceCache.containsKey(talkIdRemote)) {
                    presentMiniPlayerForTalk(chromecastTalkInstanceCache.get(talkIdRemote));
                } else {
                    getTalks.getForIds(talkIdRemote)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Talk>() {
                            @Override
                            public void call(Talk talk) {
                                chromecastTalkInstanceCache.put(talkIdRemote, talk);
                                presentMiniPlayerForTalk(talk);
                            }
                        });
                }
            }
        } else if (playerState != null && playerState.player().getPlayerType() != MediaPlayer.PlayerType.CHROMECAST) {
            Timber.d("presentPlayerState: Local");
            // Polls the play state every 333 ms and redraws the icon only when it changes; a null
            // lastKnownPlayingState forces the first draw. Each call of this branch posts its own
            // poller.
            mediaContentMiniPlayer.post(new Runnable() {
                Boolean lastKnownPlayingState;

                @Override
                public void run() {
                    if (playerState != null) {
                        boolean isPlaying = playerState.player().isPlaying();
                        if (lastKnownPlayingState == null || lastKnownPlayingState != isPlaying) {
                            lastKnownPlayingState = isPlaying;

                            if (lastKnownPlayingState) {
                                presentPauseIndicator();
                            } else {
                                presentPlayIndicator();
                            }
                        }
                    }
                    if (!isFinishing()) {
                        mediaContentMiniPlayer.postDelayed(this, 333);
                    }
                }
            });
            mediaContentMiniPlayer.setVisibility(View.VISIBLE);
            mediaContentMiniPlayerShadow.setVisibility(View.VISIBLE);
            mediaContentMiniPlayerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reopens the screen that started playback, going through the startActivity
                    // override.
                    if (playerState != null) {
                        startActivity(playerState.originIntent);
                    }
                }
            });

            CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) mediaContentMiniPlayerDismissContainer.getLayoutParams();
            SwipeDismissBehavior behavior = new SwipeDismissBehavior();
            behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
                @Override
                public void onDismiss(View view) {
                    // This listener uses the field, so it releases whatever player is current at
                    // dismissal; the redraw then gets null, which shows the cast view or hides the
                    // player.
                    if (BaseActivity.this.playerState != null) {
                        BaseActivity.this.playerState.player().release();
                        BaseActivity.this.playerState = null;
                    }
                    presentPlayerState(BaseActivity.this.playerState);
                }

                @Override
                public void onDragStateChanged(int state) {

                }
            });
            params.setBehavior(behavior);
            ViewCompat.setAlpha(mediaContentMiniPlayerDismissContainer, 1.0f);
            // The view named Speaker gets the media title, and the view named Title gets the
            // subtitle.
            mediaContentMiniPlayerSpeaker.setText(playerState.player().getCurrent().getTitle());
            mediaContentMiniPlayerTitle.setText(playerState.player().getCurrent().getSubtitle());
        } else {
            Timber.d("presentPlayerState: None (Hiding content)");
            mediaContentMiniPlayer.setVisibility(View.GONE);
            mediaContentMiniPlayerShadow.setVisibility(NavigationExensionFunctionsKt.shouldShowLightNavigationBarShadow(this)
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A TalkMedia is built only to reuse its title and subtitle for a cast talk.
     */
    private void presentMiniPlayerForTalk(Talk talk) {
        TalkMedia talkMedia = new TalkMedia(talk, null, null, null, false, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames);
        mediaContentMiniPlayerSpeaker.setText(talkMedia.getTitle());
        mediaContentMiniPlayerTitle.setText(talkMedia.getSubtitle());
    }

    /**
     * Does nothing when the play icon is already showing (showingPauseIcon false). An existing
     * drawable of another type is replaced by a new PauseToPlayDrawable; with no drawable, or one
     * already of that type, the ic_player_play_pause_00 frame is set from svgCache. The click
     * handler then plays the local player if there is one, otherwise the bound cast session, flips
     * to the pause indicator and sends a "subsequent play" event.
     */
    private void presentPlayIndicator() {
        if (showingPauseIcon == null || showingPauseIcon.booleanValue()) {
            showingPauseIcon = false;
            Drawable drawable = mediaContentMiniPlayerPlayPauseIcon.getDrawable();
            if (drawable != null && !(drawable instanceof PauseToPlayDrawable)) {
                mediaContentMiniPlayerPlayPauseIcon.setImageDrawable(new PauseToPlayDrawable(svgCache, R.color.black_87));
            } else {
                mediaContentMiniPlayerPlayPauseIcon.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_play_pause_00, R.color.black_87));
            }
            mediaContentMiniPlayerPlayPause.setContentDescription(getResources().getString(R.string.play_button));
            mediaContentMiniPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Local state takes priority over cast. The cast event is skipped when the
                    // talk has not been cached yet.
                    if (playerState != null) {
                        playerState.player().play();
                        presentPauseIndicator();
                        playbackTracker.resume(playerState.player().getCurrent());

                        // Track the play event
                        Media currentMedia = playerState.player().getCurrent();
                        if (currentMedia != null) {
                            tracker.send(
                                wrapPlayerEventWithDimens(
                                    new HitBuilders.EventBuilder()
                                        .setCategory(ProgressChangeDelegate.getEventCategory(currentMedia, downloadTracker))
                                        .setAction("subsequent play")
                                        .setLabel(ProgressChangeDelegate.getEventLabel(currentMedia)),
                                    currentMedia
                                )
                            );
                        }
                    } else if (isChromecastSessionCurrentlyBound()) {
                        CastHelper.remoteMediaClient(castContextProvider).play();
                        presentPauseIndicator();

                        // Track the play event for the casting talk
                        Talk currentTalk = chromecastTalkInstanceCache.get(getCurrentCastingTalkId());
                        if (currentTalk != null) {
                            tracker.send(
                                wrapPlayerEventWithDimens(
                                    new HitBuilders.EventBuilder()
                                        .setCategory("player.talk")
                                        .setAction("subsequent play")
                                        .setLabel(currentTalk.slug),
                                    currentTalk
                                )
                            );
                        }
                    }
                }
            });
        }
    }

    /**
     * The mirror of presentPlayIndicator: it does nothing when the pause icon is already showing,
     * and uses PlayToPauseDrawable or the ic_player_play_pause_14 frame. The click handler pauses
     * locally or on the cast session, flips to the play indicator and sends a "pause" event.
     */
    private void presentPauseIndicator() {
        if (showingPauseIcon == null || !showingPauseIcon.booleanValue()) {
            showingPauseIcon = true;
            Drawable drawable = mediaContentMiniPlayerPlayPauseIcon.getDrawable();
            if (drawable != null && !(drawable instanceof PlayToPauseDrawable)) {
                mediaContentMiniPlayerPlayPauseIcon.setImageDrawable(new PlayToPauseDrawable(svgCache, R.color.black_87));
            } else {
                mediaContentMiniPlayerPlayPauseIcon.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_play_pause_14, R.color.black_87));
            }
            mediaContentMiniPlayerPlayPause.setContentDescription(getResources().getString(R.string.pause));
            mediaContentMiniPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playerState != null) {
                        playerState.player().pause();
                        presentPlayIndicator();
                        playbackTracker.pause(playerState.player().getCurrent());

                        // Track the pause event
                        Media currentMedia = playerState.player().getCurrent();
                        if (currentMedia != null) {
                            tracker.send(
                                wrapPlayerEventWithDimens(
                                    new HitBuilders.EventBuilder()
                                        .setCategory(ProgressChangeDelegate.getEventCategory(currentMedia, downloadTracker))
                                        .setAction("pause")
                                        .setLabel(ProgressChangeDelegate.getEventLabel(currentMedia)),
                                    currentMedia
                                )
                            );
                        }
                    } else if (isChromecastSessionCurrentlyBound()) {
                        CastHelper.remoteMediaClient(castContextProvider).pause();
                        presentPlayIndicator();

                        // Track the pause event for the casting talk
                        Talk currentTalk = chromecastTalkInstanceCache.get(getCurrentCastingTalkId());
                        if (currentTalk != null) {
                            tracker.send(
                                wrapPlayerEventWithDimens(
                                    new HitBuilders.EventBuilder()
                                        .setCategory("player.talk")
                                        .setAction("pause")
                                        .setLabel(currentTalk.slug),
                                    currentTalk
                                )
                            );
                        }
                    }
                }
            });
        }
    }

    /**
     * Only TalkMedia carries a talk; for any other media the talk-id dimension is left out.
     */
    private HitBuilders.EventBuilder wrapPlayerEventWithDimens(final HitBuilders.EventBuilder eventBuilder, final Media media) {
        return wrapPlayerEventWithDimens(eventBuilder,
            media instanceof TalkMedia ? ((TalkMedia)media).getTalk() : null);
    }

    /**
     * Fills the custom dimensions by index: 13 volume, 12 talk id, 17 playback speed, 18 quality,
     * 14 headphones or speaker, 16 the fixed "miniplayer", 11 subtitle language, and 15 source
     * context. Player dimensions come from the field playerState, so cast events sent without a
     * local state leave them out.
     */
    private HitBuilders.EventBuilder wrapPlayerEventWithDimens(final HitBuilders.EventBuilder eventBuilder, final Talk talk) {
        // Volume dimension: "off" when the media volume is zero, otherwise "on"
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // With no AudioManager, dimension 13 is simply not set.
        if (audioManager != null) {
            eventBuilder.setCustomDimension(13,
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? "on" : "off"
            );
        }
        if (talk != null) {
            eventBuilder.setCustomDimension(12, String.valueOf(talk.id));
        }
        if (playerState != null && playerState.player() != null) {
            AppCustomDimensionsStrategy.trackMediaPlayerDimensions(eventBuilder, userDataStore, playerState.player());
            // playback speed and quality
            MediaPlayer player = playerState.player();
            eventBuilder
                .setCustomDimension(17, String.valueOf(player.getCurrentPlaybackSpeed()))
                .setCustomDimension(18, MediaPlayer.PlaybackQuality.getStringNoTranslate(player.getCurrentPlaybackQuality()));
        }

        eventBuilder.setCustomDimension(14,
            headsetManager.isHeadsetConnected() ? "headphones" : "speaker")
            .setCustomDimension(16, "miniplayer")
            .setCustomDimension(11, getLanguages.getSubtitleLanguageAbbreviation())
            .setCustomDimension(15, progressChangeDelegate.getSourceContext());
        return eventBuilder;
    }

    /**
     * The order matters: the track-change listener is removed and the state is handed back to the
     * service before unbinding. After that the session listener and pollers are removed, and
     * playerState is nulled so nothing keeps using the returned player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        leanplumDelegate.onPause(this);
        comScoreHelper.onExitForeground();
        // Reads the tracker's current screen name, stored under the "&cd" key, so onResume can
        // apply it again.
        lastKnownGaScreenName = tracker.get("&cd");

        if ((CastHelper.isSessionValid(castContextProvider))) {
            CastHelper.remoteMediaClient(castContextProvider).removeProgressListener(progressListener);
        }

        // If this activity is not VideoActivity, unbind the service.
        if (serviceConnection != null) {
            if (playerState != null) {
                if (playerState.player() instanceof BackgroundMediaPlayer) {
                    ((BackgroundMediaPlayer) playerState.player()).removeOnTrackChangeListener();
                }
                // binder is expected to be set here, because playerState only becomes non-null
                // after the service has connected.
                binder.service.setPlayerState(playerState);
            }

            try {
                // unbindService throws IllegalArgumentException when the connection is not
                // registered; that case is only logged.
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Timber.w(e, "unbindService failed");
            }
            serviceConnection = null;
        }

        if (castContextProvider.isAvailable()) {
            castContextProvider.get()
                .getSessionManager()
                .removeSessionManagerListener(mSessionManagerListener);
        }

        foregroundUpdateManager.removeListener(this);
        // Dropping the reference means late callbacks during the paused period see no local
        // player.
        playerState = null;
        handler.removeCallbacks(playbackStateRunnable);
        handler.removeCallbacks(castRunnable);
    }

    /**
     * Polls remote playback every 333 ms until the activity finishes. On a change of play state, a
     * finished cast redraws as hidden and returns without reposting, which ends this loop;
     * otherwise the icon is flipped. While no talk is bound, it only reposts.
     */
    private Runnable castRunnable = new Runnable() {

        // Null forces the first poll to draw an indicator.
        Boolean lastKnownPlayingState;

        @Override
        public void run() {
            if (isChromecastSessionCurrentlyBound()) {
                boolean isPlaying = CastHelper.remoteMediaClient(castContextProvider).isPlaying();
                if (lastKnownPlayingState == null || lastKnownPlayingState != isPlaying) {
                    lastKnownPlayingState = isPlaying;
                    if (CastHelper.isFinished(castContextProvider)) {
                        presentPlayerState(null);
                        return;
                    } else if (lastKnownPlayingState) {
                        presentPauseIndicator();
                    } else {
                        presentPlayIndicator();
                    }
                }
            }
            if (!isFinishing()) {
                handler.postDelayed(this, 333);
            }
        }
    };

    /**
     * A snapshot sent to listeners. The lists are copied from sets, so they hold no duplicates and
     * have no set order, and currentPlayingMediaId may be null. When casting, only talkIds is
     * filled.
     */
    public static class CurrentlyPlayingState {
        public final List<Long> talkIds;
        public final List<Long> radioHourEpisodeIds;
        public final List<String> podcastIds;
        public final String currentPlayingMediaId;

        public CurrentlyPlayingState(
            List<Long> talkIds,
            List<Long> radioHourEpisodeIds,
            List<String> podcastIds,
            String currentPlayingMediaId) {
            this.talkIds = talkIds;
            this.radioHourEpisodeIds = radioHourEpisodeIds;
            this.podcastIds = podcastIds;
            this.currentPlayingMediaId = currentPlayingMediaId;
        }
    }

    public interface CurrentlyPlayingStateChangeListener {
        void onCurrentlyPlayingStateChanged(CurrentlyPlayingState currentlyPlayingState);
    }

    /**
     * Called once for each update that goes from RUNNING to STOPPED.
     */
    public interface RefreshableCallback {
        void onRefresh();
    }
}
