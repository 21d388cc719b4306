/*
 * Plays talks, radio segments and podcasts, choosing between a local ExoPlayer-backed audio or
 * video player and a Chromecast player. Each time the activity resumes it starts and binds
 * PlayerService. Once bound, setupPlayer does one of three things: resumes a PlayerState parked in
 * the service, repositions that player's queue to the requested media, or loads the media named by
 * the intent extras through Rx pipelines and builds a fresh player in createMediaPlayer. On pause,
 * an unfinished player is wrapped in a BackgroundMediaPlayer and handed back to the service. The
 * mediaPlayer field is read by the presenter, by the orientation-specific controls views through a
 * Lazy, and by two progress loops: a 333 ms handler runnable for local playback and a
 * RemoteMediaClient listener for cast sessions.
 */
package com.calrorix.android.view.video;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Pair;
import android.view.OrientationEventListener;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.KibanaExoTracker;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.GetVideoPrerolls;
import com.calrorix.android.interactor.StoreTalkLanguages;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkLanguages;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.VideoPreroll;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.MediaSourceProvider;
import com.calrorix.android.utility.NavigationExensionFunctionsKt;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ads.AdPersistence;
import com.calrorix.android.view.video.ads.AdWrapper;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent;
import com.calrorix.android.view.video.renderers.SecondaryTextOutput;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Implements OnLanguagesEmbeddedListener so the audio and video players built or resumed here can
 * report languages found inside the stream; see onLanguagesEmbedded, which stores them for the
 * current talk.
 */
public class VideoActivity extends BaseActivity
        implements ExoPlayerImpl.OnLanguagesEmbeddedListener {

    public static final String EXTRA_LISTEN_ONLY = "extra:listen_only";
    public static final String EXTRA_TALK_ID = "extra:talk_id";
    /**
     * Set to true on the intent by onPause when the player is parked in the service. setupPlayer
     * clears it when it resumes that state, and finishes the activity if the flag is set but the
     * service holds no state. onCreate also skips its fresh-launch handling while it is set.
     */
    private static final String EXTRA_RESUME_FROM_SERVICE = "extra:resume_from_service";
    /**
     * Key under which refreshPlayerState survives recreate(), so a pending request to replace or
     * reposition the player is not lost when onNewIntent recreates the activity.
     */
    private static final String EXTRA_REFRESH_PLAYER_STATE = "extra:refresh_player_state";
    public static final String EXTRA_SECTION = "extra:section_analytics";
    public static final String EXTRA_TALKS_ARRAY = "extra:talks_array";
    public static final String EXTRA_PLAYLIST_ID = "extra:playlist_id";
    public static final String EXTRA_SURPRISE_ME = "extra:surprise_me";
    public static final String EXTRA_RADIO_ID = "extra:radio_id";
    public static final String EXTRA_PODCAST_ID = "extra:podcast_id";
    public static final String EXTRA_AD_ID = "extra:ad_id";
    /**
     * Sentinel default when reading the subtitle language extra; setupPlayer only looks up a
     * language when the extra holds some other value.
     */
    public static final int INVALID_LANGUAGE_ID = -1;

    /**
     * TextOutput of the controls view built for the current orientation. notifyForLayout removes
     * the listener of the previous view from the player before storing the new one, so cues reach
     * only the visible view.
     */
    private TextOutput curOutputReceiver = null;
    /** The player takes cues through a Player.Listener: one per text output, so it can be removed. */
    private final Map<TextOutput, Player.Listener> textListeners = new HashMap<>();

    @Inject Handler handler;
    @Inject VideoPresenter videoPresenter;
    @Inject ProgressChangeDelegate progressChangeDelegate;
    @Inject UpNextPresenter upNextPresenter;
    @Inject RecentPresenter recentPresenter;
    @Inject ToolbarHelper toolbarHelper;
    @Inject CastContextProvider castContextProvider;
    @Inject SharedPreferences sharedPreferences;
    @Inject GetPlaylists getPlaylists;
    @Inject GetTalks getTalks;
    @Inject ComScoreHelper comScoreHelper;
    @Inject KibanaExoTracker kibanaExoTracker;
    @Inject PlaybackTracker playbackTracker;
    @Inject Tracker tracker;
    @Inject UserDataStore userDataStore;
    @Inject ChromecastMediaCache chromecastMediaCache;
    @Inject StaticConfiguration staticConfiguration;
    @Inject SvgCache svgCache;
    @Inject GetLanguages getLanguage;
    @Inject StoreTalkLanguages storeTalkLanguages;
    @Inject SecondaryTextComponent secondaryTextComponent;
    @Inject GetVideoPrerolls getVideoPrerolls;
    @Inject GetDatabase getDatabase;
    @Inject MediaSourceProvider mediaSourceProvider;
    @Inject GetDaiEnabled getDaiEnabled;
    @Inject GetDynamicConfiguration getDynamicConfiguration;
    @Inject AdPersistence adPersistence;
    @Inject DownloadTracker downloadTracker;
    @Inject ConnectivityReceiver connectivityReceiver;
    @Inject GetRadioHourEpisodes getRadioHourEpisodes;
    @Inject GetPodcasts getPodcasts;
    @Inject GetDownloads getDownloads;
    @Inject GetHistory getHistory;
    @Inject ExternalMediaStateCache externalMediaStateCache;

    /**
     * Assigned in setupPlayer and set back to null in onPause. A null value means the activity is
     * not set up for display: stateChangeRunnable stops, onLanguagesEmbedded skips its refresh,
     * and onPause skips parking.
     */
    private PlayerView videoView;

    /**
     * Non-null from onServiceConnected until onServiceDisconnected. setupPlayer and onPause reach
     * the service's PlayerState storage through it.
     */
    private PlayerService.ExoPlayerServiceBinder binder;
    /**
     * Starts as a NullMediaPlayer rather than null, so calls made before any real player exists,
     * such as those in onPause or the progress runnable, still have a receiver. It is replaced
     * every time a player is attached to the presenter.
     */
    private MediaPlayer mediaPlayer = new NullMediaPlayer();
    /**
     * Guards progressListener so it is added to the RemoteMediaClient once, and removed only when
     * it was added. It is reset when no client is available, so a later client gets the listener
     * again.
     */
    private boolean isProgressListenerAttached = false;
    /**
     * True when the intent names media that must be loaded or located in the queue. It is set in
     * onCreate from the extras, restored from saved state, forced by onNewIntent, and cleared by
     * setupPlayer after it acts on it.
     */
    private boolean refreshPlayerState = false;

    private SessionManagerListener<Session> sessionManagerListener;
    private SessionManager castSessionManager;
    private Source source;

    /**
     * Local progress loop that reposts itself every 333 ms. It starts in setupPlayer and is
     * cancelled in onPause. It also stops for good the first time it returns early, because the
     * repost is then skipped.
     */
    private final Runnable stateChangeRunnable = new Runnable() {
        @Override public void run() {
            if (isFinishing() || videoView == null || mediaPlayer == null) {
                return;
            }
            final VideoPresenter.OnPlayerStateChangeListener stateChangeListener =
                    mediaPlayer.getOnPlayerStateChangeListener();
            // While a cast session is bound, progress comes from progressListener instead, so this
            // loop skips its report to avoid two sources fighting over the UI. The buffered
            // position is a percentage of duration: 40 percent of 600000 ms gives 240000 ms.
            if (stateChangeListener != null && !isChromecastSessionCurrentlyBound()) {
                stateChangeListener.onProgressChange(
                        mediaPlayer.position(),
                        mediaPlayer.duration(),
                        Math.round(
                                mediaPlayer.getBufferPercentage() / 100f * mediaPlayer.duration()));
            }
            handler.postDelayed(this, 333);
        }
    };

    /**
     * Remote counterpart of stateChangeRunnable. attachProgressListenerIfNeeded registers it with
     * a 333 ms interval and detachProgressListener removes it. It reports cast progress with a
     * buffered value of 0.
     */
    private final RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {

        // Last media shown by this listener. The display is refreshed only when the player's
        // current media differs by reference, not on every tick.
        Media lastKnownMedia;

        @Override public void onProgressUpdated(final long progressMs, final long durationMs) {
            final VideoPresenter.OnPlayerStateChangeListener stateChangeListener =
                    mediaPlayer.getOnPlayerStateChangeListener();
            if (mediaPlayer != null) {
                if (stateChangeListener != null) {
                    // When the cast player reports that it has finished, the full duration is sent
                    // as the position, so the UI shows the item as complete rather than at a stale
                    // position.
                    if (CastHelper.isFinished(castContextProvider)) {
                        stateChangeListener.onProgressChange(durationMs, durationMs, 0);
                    } else {
                        stateChangeListener.onProgressChange(progressMs, durationMs, 0);
                    }
                }
                final Media current = mediaPlayer.getCurrent();
                if (lastKnownMedia != current) {
                    lastKnownMedia = current;
                    videoPresenter.updateMediaDisplay(current);
                }
            }
        }
    };

    /**
     * Bound in onResume with flags 0, so binding alone does not create the service; startService
     * is called just before it. Only a binder of the expected type triggers player setup.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override public void onServiceConnected(final ComponentName name, final IBinder service) {
            if (service instanceof PlayerService.ExoPlayerServiceBinder) {
                binder = (PlayerService.ExoPlayerServiceBinder)service;
                // Player setup waits for the service, because any PlayerState parked by an earlier
                // instance lives there and decides whether to resume or build anew.
                setupPlayer();
            }
        }
        @Override public void onServiceDisconnected(final ComponentName name) {
            binder = null;
        }
    };

    /**
     * Turns playback-start messages from the presenter into the matching presenter prompts. The
     * fallback-subtitles text is chosen from user data.
     */
    private final VideoPresenter.OnPlaybackInitiateCallback onPlaybackInitiateCallback =
            new VideoPresenter.OnPlaybackInitiateCallback() {
        @Override public void onShowMessage(final VideoPresenter.OnPlaybackInitiateMessage type) {
            switch (type) {
                case DUAL_SUBTITLES:
                    videoPresenter.presentEnableDualSubtitlesMessage();
                    break;
                case FALLBACK_SUBTITLES_ON:
                    final String message;
                    // The override wording is shown only once: the stored flag is cleared before
                    // the message is built, so later playbacks get the plain wording.
                    if (userDataStore.showOverrideFallbackSubtitleMessage()) {
                        userDataStore.setShowOverrideFallbackSubtitleMessage(false);
                        message = getString(R.string.fallback_subtitles_showing_snackbar_override);
                    } else {
                        message = getString(R.string.fallback_subtitles_showing_snackbar);
                    }
                    videoPresenter.presentFallbackSubtitlesOnMessage(message);
                    break;
                case FALLBACK_SUBTITLES_ENABLE:
                    videoPresenter.presentEnableFallbackSubtitlesMessage();
                    break;
            }
        }
    };

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_main);
        // Injection must happen before notifyForLayout, which uses the injected presenter, caches
        // and helpers to build the controls view.
        ReferenceApplication.component().inject(this);

        notifyForLayout(getResources().getConfiguration(), false);

        ButterKnife.bind(this);
        if (castContextProvider.isAvailable()) {
            castSessionManager = castContextProvider.get().getSessionManager();
        }


        // The source is taken from a serializable extra. It falls back to a "talk" source when the
        // extra is missing, or when reading or casting it throws.
        if (getIntent().hasExtra("extra:source")) {
            try {
                source = (Source)getIntent().getSerializableExtra("extra:source");
            } catch (Exception e) {
                Timber.w("Invalid source", e);
                source = new Source("talk");
            }
        } else {
            source = new Source("talk");
        }

        // This branch runs only for a fresh launch: no saved state, and not a relaunch meant to
        // resume a parked player. Only then is the analytics section applied and the refresh
        // decision taken from the extras.
        if (savedInstanceState == null && !getIntent().getBooleanExtra(EXTRA_RESUME_FROM_SERVICE, false)) {
            final Intent intent = getIntent();
            if (intent.hasExtra(EXTRA_SECTION)) {
                final Section section = Section.getValue(intent.getStringExtra(EXTRA_SECTION));
                if (section != Section.INVALID_SECTION) {
                    progressChangeDelegate.setSourceContext(section.gaName);
                }
            }

            // Any of these six extras means the intent names specific media. In that case an
            // existing player in the service must be repositioned or replaced instead of simply
            // resumed.
            refreshPlayerState =
                    getIntent().hasExtra(EXTRA_TALK_ID) ||
                            getIntent().hasExtra("extra:talk_slug") ||
                            getIntent().hasExtra(EXTRA_PLAYLIST_ID) ||
                            getIntent().hasExtra(EXTRA_TALKS_ARRAY) ||
                            getIntent().hasExtra(EXTRA_RADIO_ID) ||
                            getIntent().hasExtra(EXTRA_PODCAST_ID);
        } else if (savedInstanceState != null) {
            // After recreate(), whether from onNewIntent or otherwise, the flag written in
            // onSaveInstanceState carries a pending refresh into the new instance.
            refreshPlayerState = savedInstanceState.getBoolean(EXTRA_REFRESH_PLAYER_STATE, false);
        }

        // Listen-only, radio and podcast instances do not support casting, so a cast session that
        // is connected or still connecting is stopped as soon as one of them opens.
        if (!instanceSupportsChromecast()
                && (CastHelper.isConnected(castContextProvider) || CastHelper.isConnecting(castContextProvider))) {
            CastHelper.stop(castContextProvider);
        }

        NavigationExensionFunctionsKt.showLightNavigationBar(getWindow(), this);
    }

    /**
     * Returns false when the intent asks for listen-only playback or names a radio episode or
     * podcast. Otherwise it returns true; getPlayerTypeForMedia uses it to decide whether a
     * connected cast session may be used.
     */
    private boolean instanceSupportsChromecast() {
        return !getIntent().getBooleanExtra(EXTRA_LISTEN_ONLY, false) &&
                !getIntent().hasExtra(EXTRA_RADIO_ID) &&
                !getIntent().hasExtra(EXTRA_PODCAST_ID);
    }

    /**
     * The new intent replaces the current one and the activity is recreated. refreshPlayerState is
     * saved through onSaveInstanceState, so setupPlayer in the new instance acts on the new media.
     */
    @Override public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        videoPresenter.resetViews();

        refreshPlayerState = true;
        recreate();
    }

    @Override protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_REFRESH_PLAYER_STATE, refreshPlayerState);
    }

    /**
     * Runs on every service connection. The chain of branches below picks the first case that
     * applies: a refresh request, a parked state to resume, a resume request with nothing parked,
     * a headless cast session, or a brand-new player.
     */
    private void setupPlayer() {
        Timber.d("setupPlayer");
        videoPresenter.setSource(source);
        PlayerState state = binder.service.takePlayerState();
        if (state != null) {
            state = state.unwrap();
            // When a parked state exists, the controls are rebuilt with isFromSavedState set to
            // true, in place of the views built in onCreate.
            notifyForLayout(getResources().getConfiguration(), true);
        }

        videoView = (PlayerView)findViewById(R.id.videoView);
        // Only ExoPlayer-based players have an ExoPlayer the PlayerView can render; for any other
        // player the view is left without one.
        if (videoView != null && state != null && state.player().isExoPlayer()) {
            videoView.setPlayer(((ExoPlayerImpl)state.player()).getPlayer());
        }
        // Starts the local progress loop. onPause removes it, so each resume starts exactly one
        // loop.
        handler.post(stateChangeRunnable);

        if (refreshPlayerState) {
            boolean handledPlayer = false;
            if (state != null) {
                handledPlayer = tryResumingFromQueue(state);
                if (!handledPlayer) {
                    // The parked player holds none of the requested media, so it is released
                    // before setupNewPlayer builds its replacement.
                    state.player().release();
                }
            }
            if (!handledPlayer) {
                setupNewPlayer();
            } else {
                resumeMediaPlayer(state);
            }
            refreshPlayerState = false;
        } else if (state != null) {
            Intent refreshIntent = getIntent();
            // Clears the resume flag now that the parked state has been picked up, so the same
            // intent does not trigger the finish branch on a later connection.
            refreshIntent.putExtra(EXTRA_RESUME_FROM_SERVICE, false);
            setIntent(refreshIntent);
            resumeMediaPlayer(state);

        } else if (getIntent().getBooleanExtra(EXTRA_RESUME_FROM_SERVICE, false)) {
            // The intent asked to resume from the service, but the service holds no state, so
            // there is nothing to show.
            finish();
        } else if (isChromecastSessionCurrentlyBound()) { // Chromecast outlasts our activity, we may be returning to a headless state.
            Timber.d("Headless Chromecast state found, resuming...");
            // A null state makes resumeMediaPlayer take its cast branch, as long as the session is
            // still valid there.
            resumeMediaPlayer(null);
        } else {
            setupNewPlayer();
        }

        // An optional subtitle language is looked up on the io thread and applied on the main
        // thread after the player has been set up above.
        final long languageId = getIntent().getLongExtra("extra:subtitle_language", INVALID_LANGUAGE_ID);
        if (languageId != INVALID_LANGUAGE_ID) {
            getLanguage.getByLanguageId(languageId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Language>() {
                        @Override public void call(final Language language) {
                            videoPresenter.setSubtitles(language);
                        }
                    });
        }
    }

    /**
     * Builds id-to-index maps for the parked player's main queue and its related queue. It returns
     * true when the requested media was found and the player moved to it, and false when the
     * caller must build a new player.
     */
    private boolean tryResumingFromQueue(final PlayerState state) {
        final MediaPlayer player = state.player();
        final Map<String, Integer> firstQueue = new HashMap<>();
        final Map<String, Integer> secondQueue = new HashMap<>();

        final List<Media> firstQueueList = player.exportPlaybackQueue();
        final List<Media> secondQueueList = player.exportRelatedPlaybackQueue();

        for (int i = 0; i < firstQueueList.size(); i++) {
            firstQueue.put(firstQueueList.get(i).getId(), i);
        }

        for (int i = 0; i < secondQueueList.size(); i++) {
            secondQueue.put(secondQueueList.get(i).getId(), i);
        }

        // Only the talk, radio and podcast extras produce an id. For slug, playlist and talk-array
        // requests, newMediaId stays null. The radio id comes from the segment extra, not the
        // episode extra.
        String newMediaId = null;
        if (getIntent().hasExtra(EXTRA_TALK_ID)) {
            newMediaId = TalkMedia.buildId(getIntent().getLongExtra(EXTRA_TALK_ID, -1L));
        } else if (getIntent().hasExtra(EXTRA_RADIO_ID)) {
            newMediaId = RadioSegmentMedia.buildId(getIntent().getLongExtra("extra:radio_segment", -1L));
        } else if (getIntent().hasExtra(EXTRA_PODCAST_ID)) {
            newMediaId = PodcastMedia.buildId(getIntent().getStringExtra(EXTRA_PODCAST_ID));
        }
        // With main queue ids [a, b, c] and a request for b, the map gives 1 and the player jumps
        // to index 1.
        if (firstQueue.containsKey(newMediaId)) {
            player.playFromQueue(firstQueue.get(newMediaId));
            return true;
        } else if (secondQueue.containsKey(newMediaId)) {
            final int secondQueueIndex = secondQueue.get(newMediaId);
            for (int i = 0; i < secondQueueIndex; i++) {
                firstQueueList.add(0, secondQueueList.remove(0));
            }
            player.next();
            return true;
        }
        return false;
    }

    /**
     * Each branch loads its media on the io thread and hands the result to createMediaPlayer on
     * the main thread. For talks, toList gathers every wrapper so the player is created once with
     * the whole queue. If no known extra is present, the user is sent home instead.
     */
    private void setupNewPlayer() {
        if (getIntent().hasExtra(EXTRA_TALK_ID)) {
            final long firstTalkId = getIntent().getLongExtra(EXTRA_TALK_ID, 0L);
            getTalks.getForIds(firstTalkId)
                    .map(new Func1<Talk, Pair<Talk, Playlist>>() {
                        @Override public Pair<Talk, Playlist> call(final Talk talk) {
                            // A single talk opened by id has no playlist, so the pair carries null
                            // for it.
                            return new Pair<>(talk, null);
                        }
                    })
                    .flatMap(new TalkVideoPrerollFunc(getVideoPrerolls))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<VideoActivity.TalkVideoPrerollWrapper>>() {
                        @Override public void call(final List<TalkVideoPrerollWrapper> talkWrappers) {
                            createMediaPlayer(talkWrappers, null, null, null);
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(final Throwable throwable) {
                            Timber.w(throwable, "Error loading talk");
                        }
                    });
        } else if (getIntent().hasExtra("extra:talk_slug")) {
            final String firstTalkSlug = getIntent().getStringExtra("extra:talk_slug");
            getTalks.getForSlug(firstTalkSlug)
                    .map(new Func1<Talk, Pair<Talk, Playlist>>() {
                        @Override public Pair<Talk, Playlist> call(final Talk talk) {
                            return new Pair<>(talk, null);
                        }
                    })
                    .flatMap(new TalkVideoPrerollFunc(getVideoPrerolls))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<VideoActivity.TalkVideoPrerollWrapper>>() {
                        @Override public void call(final List<TalkVideoPrerollWrapper> talkWrappers) {
                            createMediaPlayer(talkWrappers, null, null, null);
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(final Throwable throwable) {
                            Timber.w(throwable, "Error loading talk");
                        }
                    });
        } else if (getIntent().hasExtra(EXTRA_PLAYLIST_ID)) {
            // The playlist is loaded first and reported to Leanplum. Then each of its talks is
            // emitted paired with that playlist, so every queued TalkMedia knows which playlist it
            // came from.
            final long playlistId = getIntent().getLongExtra(EXTRA_PLAYLIST_ID, 0L);
            getPlaylists.getById(playlistId)
                    .doOnNext(new Action1<Playlist>() {
                        @Override public void call(final Playlist p) {
                            LeanplumHelper.trackPlaylistInitiate(p);
                        }
                    })
                    .flatMap(new Func1<Playlist, Observable<Pair<Talk, Playlist>>>() {
                        @Override public Observable<Pair<Talk, Playlist>> call(final Playlist selectedPlaylist) {
                            return getPlaylists.getTalksForPlaylistId(playlistId)
                                    .toList()
                                    .flatMap(new Func1<List<Talk>, Observable<Pair<Talk, Playlist>>>() {
                                        @Override
                                        public Observable<Pair<Talk, Playlist>> call(final List<Talk> talks) {
                                            final List<Pair<Talk, Playlist>> pairs = new ArrayList<>();
                                            for (final Talk talk : talks) {
                                                pairs.add(new Pair<>(talk, selectedPlaylist));
                                            }
                                            return Observable.from(pairs);
                                        }
                                    });
                        }
                    })
                    .flatMap(new TalkVideoPrerollFunc(getVideoPrerolls))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<VideoActivity.TalkVideoPrerollWrapper>>() {
                        @Override public void call(final List<TalkVideoPrerollWrapper> talkWrappers) {
                            createMediaPlayer(talkWrappers, null, null, null);
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(final Throwable throwable) {
                            Timber.w(throwable, "Error loading talk");
                        }
                    });
        } else if (getIntent().hasExtra(EXTRA_TALKS_ARRAY)) {
            final long[] talkIds = getIntent().getLongArrayExtra(EXTRA_TALKS_ARRAY);
            // For a surprise-me request, every talk is paired with a synthetic playlist built with
            // the surprise-me flag; otherwise the playlist is null.
            final Playlist playlist =
                    getIntent().getBooleanExtra(EXTRA_SURPRISE_ME, false)
                            ? new Playlist.Builder().setSurpriseMe(true).create() : null;
            getTalks.getForIds(talkIds)
                    .map(new Func1<Talk, Pair<Talk, Playlist>>() {
                        @Override public Pair<Talk, Playlist> call(final Talk talk) {
                            return new Pair<>(talk, playlist);
                        }
                    })
                    .flatMap(new TalkVideoPrerollFunc(getVideoPrerolls))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<VideoActivity.TalkVideoPrerollWrapper>>() {
                        @Override public void call(final List<TalkVideoPrerollWrapper> talkWrappers) {
                            createMediaPlayer(talkWrappers, null, null, null);
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(final Throwable throwable) {
                            Timber.w(throwable, "Error loading talk");
                        }
                    });
        } else if (getIntent().hasExtra(EXTRA_RADIO_ID)) {
            final long id = getIntent().getLongExtra(EXTRA_RADIO_ID, 0L);
            final long segmentId = getIntent().getLongExtra("extra:radio_segment", 0L);

            getRadioHourEpisodes.getForId(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RadioHourEpisode>() {
                        @Override public void call(final RadioHourEpisode radioHourEpisode) {
                            // Looks for the segment whose id matches the segment extra, which
                            // defaults to 0. If none matches, the whole episode's segment list is
                            // queued instead of a single segment.
                            List<RadioHourEpisode.Segment> segmentsToSet = null;
                            RadioHourEpisode.Segment segment = null;
                            final Iterator<RadioHourEpisode.Segment> iterator = radioHourEpisode.segments.iterator();
                            while (iterator.hasNext()) {
                                final RadioHourEpisode.Segment nextSegment = iterator.next();
                                if(nextSegment.id == segmentId){
                                    segment = nextSegment;
                                    break;
                                }
                            }
                            if (segment != null) {
                                segmentsToSet = Collections.singletonList(segment);
                            } else {
                                segmentsToSet = radioHourEpisode.segments;
                            }

                            createMediaPlayer(null, radioHourEpisode, segmentsToSet, null);
                        }
                    });
        } else if (getIntent().hasExtra(EXTRA_PODCAST_ID)) {
            final String podIds = getIntent().getStringExtra(EXTRA_PODCAST_ID);
            getPodcasts.getForId(podIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Podcast>() {
                        @Override public void call(final Podcast podcast) {
                            // A podcast request always queues exactly one item.
                            createMediaPlayer(null, null, null, Collections.singletonList(podcast));
                        }
                    });
        } else {
            // No recognised media extra: the home screen is opened with CLEAR_TOP and SINGLE_TOP,
            // so an existing home instance is reused, and this activity closes.
            Intent mainIntent = new Intent(this, HomeActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Registers a new cast session listener on each resume; onPause removes it. A cast session
     * that already exists is handled immediately, because onSessionStarted would not fire for it.
     */
    @Override public void onResume() {
        super.onResume();

        comScoreHelper.onUxActive();

        if (castContextProvider.isAvailable()) {
            final CastSession currentSession = castSessionManager.getCurrentCastSession();
            if (currentSession != null) {
                handleChromecastConnected(currentSession);
            }
            castSessionManager.addSessionManagerListener(
                    sessionManagerListener = new SessionManagerListener<Session>() {
                        @Override public void onSessionStarted(final Session session, final String sessionId) {
                            handleChromecastConnected((CastSession)session);
                        }

                        // When the cast session ends, the remote progress listener is detached and
                        // the activity closes.
                        @Override public void onSessionEnded(final Session session, final int error) {
                            detachProgressListener();
                            finish();
                        }

                        @Override public void onSessionResumed(final Session session, final boolean wasSuspended) {
                        }

                        @Override public void onSessionSuspended(final Session session, final int reason) {
                        }

                        @Override public void onSessionEnding(final Session session) {
                        }

                        @Override public void onSessionStarting(final Session session) {
                        }

                        @Override public void onSessionStartFailed(final Session session, final int error) {
                        }

                        @Override
                        public void onSessionResumeFailed(final Session session, final int error) {
                        }

                        @Override
                        public void onSessionResuming(final Session session, final String sessionId) {
                        }
                    }
            );
        }

        // The service is started before it is bound, so it keeps running after onPause unbinds,
        // and the PlayerState parked in it survives until the next bind.
        final Intent intent = new Intent(this, PlayerService.class);

        try {
            startService(intent);
            bindService(intent, serviceConnection, 0);
        } catch (IllegalStateException e) {
            Timber.w(e, "Error starting player service, trying again in a second");
            handler.postDelayed(() -> {
                if (!isFinishing()) {
                    startService(intent);
                    bindService(intent, serviceConnection, 0);
                }
            }, 1000);
        }
    }

    /**
     * Tears down in order: cast listener, remote progress, local progress loop, presenter
     * attachments. It then releases or parks the player, and finally unbinds from the service.
     */
    @Override public void onPause() {
        super.onPause();

        comScoreHelper.onUxInactive();

        if (sessionManagerListener != null && castContextProvider.isAvailable()) {
            castSessionManager.removeSessionManagerListener(sessionManagerListener);
        }
        if (CastHelper.isSessionValid(castContextProvider)) {
            detachProgressListener();
        }

        handler.removeCallbacks(stateChangeRunnable);

        videoPresenter.detachAdOverlay();
        videoPresenter.detachPlayer();

        if (videoView != null) {
            // The player is released when nothing is current, or when the activity is finishing at
            // the end of the last item. For example, index 4 of 5 items with position at or past
            // duration gives 4 + 1 >= 5. In every other case it is parked in the service.
            if (mediaPlayer.getCurrent() == null
                    || (mediaPlayer.position() >= mediaPlayer.duration()
                        && isFinishing()
                        && (mediaPlayer.getIndexInPlaybackQueue() + 1) >= mediaPlayer.getPlaybackQueueCount())) {
                mediaPlayer.release();
            } else {
                final List<Media> mediaList = mediaPlayer.exportPlaybackQueue();
                final Intent currentIntent = getIntent();
                currentIntent.putExtra(EXTRA_RESUME_FROM_SERVICE, true);
                // With a single queued talk, the talk-id or slug extra is rewritten to that talk,
                // so the stored intent names what the parked player actually holds.
                if (mediaList.size() == 1 && mediaList.get(0) instanceof TalkMedia) {
                    final Talk currentTalk = ((TalkMedia)mediaList.get(0)).getTalk();
                    if (currentIntent.hasExtra(EXTRA_TALK_ID)) {
                        currentIntent.putExtra(EXTRA_TALK_ID, currentTalk.id);
                    } else if (currentIntent.hasExtra("extra:talk_slug")) {
                        currentIntent.putExtra("extra:talk_slug", currentTalk.slug);
                    }
                }
                // TODO Add handling for EXTRA_PLAYLIST_ID, EXTRA_TALKS_ARRAY, EXTRA_PODCAST_ID
                // in case the playlist is modified while out of the app

                setIntent(currentIntent);
                // The player and the current intent are stored in the service wrapped in a
                // BackgroundMediaPlayer; setupPlayer later unwraps the state and takes the player
                // back.
                binder.service.setPlayerState(new PlayerState(new BackgroundMediaPlayer(mediaPlayer), getIntent()));
            }

            // Clearing the view stops stateChangeRunnable at its next check. It also keeps a
            // second pause from parking the same player again.
            videoView = null;
        }
        try {
            // Unbinding throws IllegalArgumentException if binding never happened, for example
            // while the delayed retry from onResume is still pending; that case is only logged.
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "Player service was not bound");
        }
    }

    /**
     * Rebuilds the controls view for the new orientation, then presents again so the new view
     * shows the current player state.
     */
    @Override public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyForLayout(newConfig, false);
        videoPresenter.present();
    }

    /**
     * Only talks are handled. The languages found in the stream are stored for the talk's id, and
     * the display is refreshed once the write completes, provided the view still exists.
     */
    @Override public void onLanguagesEmbedded(final List<String> languagesList) {
        final Media currentMedia = mediaPlayer.getCurrent();
        if (currentMedia instanceof TalkMedia) {
            // We found some embedded languages on the video, generate a merged language list.
            final TalkLanguages talkLanguages =
                    new TalkLanguages(((TalkMedia)currentMedia).getTalkId(), languagesList);
            // The database is opened and the languages are stored on the io thread; completion is
            // observed on the main thread, where the display update happens.
            getDatabase.execute()
                    .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
                        @Override public Observable<Void> call(final SQLiteDatabase database) {
                            return storeTalkLanguages.execute(database, Observable.just(talkLanguages));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override public void onCompleted() {
                            if (videoView != null) {
                                // Refresh the display to give the updated media some info for views.
                                videoPresenter.updateMediaDisplay(currentMedia);
                            }
                        }
                        @Override public void onError(final Throwable e) {
                        }
                        @Override public void onNext(final Void aVoid) {
                        }
                    });
        }
    }

    /**
     * Non-null only while rotate is waiting for the device to physically reach the orientation it
     * forced.
     */
    private OrientationEventListener orientationEventListener;

    public enum Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    /**
     * Locks the screen to the requested orientation. If system auto-rotate is on, a listener then
     * waits until the device is held that way and unlocks to UNSPECIFIED. If auto-rotate is off or
     * the setting is missing, the lock stays.
     */
    public void rotate(final Orientation orientation) {
        switch (orientation) {
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

        // Any earlier waiter is disabled first, so at most one listener can unlock the
        // orientation.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }

        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) ==
                    1) {

                orientationEventListener = new OrientationEventListener(this) {
                    @Override public void onOrientationChanged(final int degrees) {
                        final int targetDegrees;
                        final int oppositeDegrees;

                        switch (orientation) {
                            case LANDSCAPE:
                                // Landscape accepts 90 or 270 degrees and portrait accepts 0 or
                                // 180. OrientationEventListener reports -1 when the device is
                                // flat, and -1 lies within 10 of 0, so a flat device also ends a
                                // portrait wait.
                                targetDegrees = 90;
                                oppositeDegrees = 270;
                                break;
                            default:
                                targetDegrees = 0;
                                oppositeDegrees = 180;
                                break;
                        }

                        // Unlock rotation once the device is physically held in the requested orientation.
                        if (orientationEventListener != null &&
                                (check(degrees, targetDegrees, 10) ||
                                        check(degrees, oppositeDegrees, 10))) {
                            orientationEventListener.disable();
                            orientationEventListener = null;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }

                    private boolean check(final int angle, final int target, final int tolerance) {
                        // Strictly less than the tolerance, e.g. 85 matches 90 with a tolerance of 10
                        // but 100 does not; 355 does not match 0 because the values are not wrapped.
                        return Math.abs(angle - target) < tolerance;
                    }
                };
                orientationEventListener.enable();
            }
        } catch (Settings.SettingNotFoundException e) {
            Timber.d(e, "Cannot request setting");
        }
    }

    /**
     * With a valid cast session, a new ChromecastMediaPlayer is built and the state is not used.
     * With an Exo-based state, the parked player is taken by its type and rewired to this
     * activity. Every path sets the playback callback and presents.
     */
    private void resumeMediaPlayer(@Nullable final PlayerState state) {
        final MediaPlayer player;
        if (CastHelper.isSessionValid(castContextProvider)) {
            Timber.d("Resume MediaPlayer for Chromecast");
            player =
                    new ChromecastMediaPlayer(
                            handler,
                            castContextProvider,
                            chromecastMediaCache,
                            staticConfiguration,
                            CastHelper.getAppVersionName(this),
                            userDataStore);
            videoPresenter.attachPlayer(mediaPlayer = player);
            // Tells the player it was resumed at its current queue index.
            player.setResumed(player.getIndexInPlaybackQueue());
        } else if (videoView != null && state != null && state.player().isExoPlayer()) {
            if (state.player().getPlayerType() == MediaPlayer.PlayerType.AUDIO) {
                // A resumed local player gets this activity as its language listener and a partial
                // wake lock again, since it was running under the service while no activity was
                // attached.
                player = state.takePlayer();
                ((AudioMediaPlayer)player).setOnLanguagesEmbeddedListener(VideoActivity.this);
                ((AudioMediaPlayer)player)
                        .setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            } else if (state.player().getPlayerType() == MediaPlayer.PlayerType.VIDEO) {
                player =
                        state.takePlayer();
                ((VideoMediaPlayer)player).setOnLanguagesEmbeddedListener(VideoActivity.this);

                ((VideoMediaPlayer) player).setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            } else {
                player = null;
            }

            if (player != null) {
                Timber.d("Resume MediaPlayer for local playback");
                videoPresenter.attachPlayer(mediaPlayer = player);
                // The text output is reattached once mediaPlayer points at the resumed player,
                // because refreshTextOutputReceiverIfApplicable reads that field.
                refreshTextOutputReceiverIfApplicable();
                player.setResumed(player.getIndexInPlaybackQueue());
            } else {
                Timber.e("Failed to resume MediaPlayer for local playback. Given playerType: %s", state.player().getPlayerType().name());
            }
        } else {
            Timber.d("Resume MediaPlayer for an unknown state");
        }
        videoPresenter.setOnPlaybackInitiateCallback(onPlaybackInitiateCallback);
        videoPresenter.present();
    }

    /**
     * Builds a player from whichever list setupNewPlayer supplied. Each call path fills one kind
     * of media: talk wrappers, radio segments with their episode, or podcasts.
     */
    private void createMediaPlayer(
            @Nullable final List<TalkVideoPrerollWrapper> talkWrappers,
            @Nullable final RadioHourEpisode radioHourEpisode,
            @Nullable final List<RadioHourEpisode.Segment> segments,
            @Nullable final List<Podcast> podcasts) {
        final MediaPlayer player;

        final boolean listenOnly = getIntent().getBooleanExtra(EXTRA_LISTEN_ONLY, false);
        final String section = getIntent().getStringExtra(EXTRA_SECTION);

        // The data-usage override for the session is reset whenever a new player is created.
        userDataStore.setIgnoreLimitDataUsageForSession(false);
        final MediaPlayer.PlayerType playerType = getPlayerTypeForMedia();

        // The cast type is only chosen when instanceSupportsChromecast is true, which rules out
        // radio and podcast intents, so talkWrappers is filled here. Only the talks are passed on,
        // with -1 as the index.
        if (playerType == MediaPlayer.PlayerType.CHROMECAST) {
            final List<Talk> talks = new ArrayList<>();
            for (final TalkVideoPrerollWrapper wrapper : talkWrappers) {
                talks.add(wrapper.talk);
            }
            player = buildChromecastMediaPlayer(talks, -1);
            videoPresenter.attachPlayer(mediaPlayer = player);
        } else {
            final ExoPlayer exoPlayer;
            if (playerType == MediaPlayer.PlayerType.AUDIO) {
                player =
                        new AudioMediaPlayer(VideoActivity.this, userDataStore, playbackTracker, kibanaExoTracker, mediaSourceProvider);
                ((AudioMediaPlayer)player).setOnLanguagesEmbeddedListener(VideoActivity.this);
                exoPlayer = ((AudioMediaPlayer)player).getPlayer();
            } else {
                final VideoMediaPlayer videoPlayer = new VideoMediaPlayer(
                        VideoActivity.this,
                        userDataStore,
                        playbackTracker,
                        mediaSourceProvider,
                        kibanaExoTracker,
                        connectivityReceiver,
                        secondaryTextComponent,
                        downloadTracker,
                        getDynamicConfiguration,
                        getDaiEnabled,
                        source
                );
                player = videoPlayer;
                videoPlayer.setOnLanguagesEmbeddedListener(VideoActivity.this);
                exoPlayer = videoPlayer.getPlayer();

                // An ad wrapper stored under the intent's ad id is taken from AdPersistence and
                // attached to the video player when one is found.
                String adWrapperId = getIntent().getStringExtra(EXTRA_AD_ID);
                AdWrapper adWrapper = this.adPersistence.takeAdWrapper(adWrapperId);
                if (adWrapper != null) {
                    videoPlayer.attachAdWrapper(adWrapper);
                }
            }

            // The view can already be null if the activity paused before the asynchronous load
            // finished; the player is still built and attached.
            if (videoView != null) {
                videoView.setPlayer(exoPlayer);
            }
            if (talkWrappers != null) {
                for (TalkVideoPrerollWrapper talkWrapper : talkWrappers) {
                    // Each talk becomes a TalkMedia carrying its playlist, preroll, analytics
                    // section and listen-only flag.
                    player.addToPlaybackQueue(new TalkMedia(talkWrapper.talk, talkWrapper.playlist, talkWrapper.videoPreroll, section, listenOnly, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames));
                }

            }
            if (segments != null) {
                for (RadioHourEpisode.Segment segment : segments) {
                    // Radio segments are given a path under the external storage app files
                    // directory.
                    player.addToPlaybackQueue(new RadioSegmentMedia(radioHourEpisode, segment, UpdateDownloads.SD_PATH + "/Android/data/com.calrorix.android/files/"));
                }
            }
            if (podcasts != null) {
                for (Podcast podcast : podcasts) {
                    player.addToPlaybackQueue(new PodcastMedia(podcast));
                }
            }

            // The field is assigned before the text output is refreshed, because the refresh reads
            // mediaPlayer to find the ExoPlayer.
            videoPresenter.attachPlayer(mediaPlayer = player);
            refreshTextOutputReceiverIfApplicable();
        }

        videoPresenter.setOnPlaybackInitiateCallback(onPlaybackInitiateCallback);
        videoPresenter.present();
    }

    /**
     * Listen-only always gives AUDIO, even with a cast session connected. CHROMECAST needs both a
     * casting-capable instance and a connected session; anything else gives VIDEO.
     */
    private MediaPlayer.PlayerType getPlayerTypeForMedia() {
        MediaPlayer.PlayerType type;
        if (getIntent().getBooleanExtra(EXTRA_LISTEN_ONLY, false)) {
            type = MediaPlayer.PlayerType.AUDIO;
        } else if (instanceSupportsChromecast() && CastHelper.isConnected(castContextProvider)) {
            type = MediaPlayer.PlayerType.CHROMECAST;
        } else {
            type = MediaPlayer.PlayerType.VIDEO;
        }
        return type;
    }

    /**
     * Any orientation other than portrait, including undefined, gets the landscape controls. Each
     * view acts as the presenter's controls, the secondary text output and the player's
     * TextOutput. The Lazy hands views whichever player is current when they call get, so swapping
     * players needs no rebuild.
     */
    private void notifyForLayout(final Configuration configuration, final boolean isFromSavedState) {
        final BaseVideoControlsView view;
        final SecondaryTextOutput outputReceiver;
        final TextOutput curOutputReceiver;
        // The old controls are detached before new ones are attached, so the presenter never
        // drives two views.
        videoPresenter.detachControls();

        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            final LandscapeVideoControlsView landscapeVideoControlsView =
                    new LandscapeVideoControlsView(
                            this,
                            isFromSavedState,
                            svgCache,
                            new Lazy<MediaPlayer>() {
                                @Override public MediaPlayer get() {
                                    return mediaPlayer;
                                }
                            },
                            toolbarHelper,
                            source==null,
                            castContextProvider
                    );
            view = landscapeVideoControlsView;
            outputReceiver = landscapeVideoControlsView;
            curOutputReceiver = landscapeVideoControlsView;
            videoPresenter.attachControls(view);
        } else {
            final PortraitVideoControlsView portraitVideoControlsView =
                    new PortraitVideoControlsView(
                            this,
                            isFromSavedState,
                            svgCache,
                            new Lazy<MediaPlayer>() {
                                @Override public MediaPlayer get() {
                                    return mediaPlayer;
                                }
                            },
                            upNextPresenter,
                            recentPresenter,
                            toolbarHelper,
                            castContextProvider
                    );
            view = portraitVideoControlsView;
            outputReceiver = portraitVideoControlsView;
            curOutputReceiver = portraitVideoControlsView;
            videoPresenter.attachControls(view);

            NavigationExensionFunctionsKt.showLightNavigationBar(getWindow(), this);
        }
        secondaryTextComponent.setSecondaryTextOutput(outputReceiver);

        // The previous view's cue listener is removed while mediaPlayer still points at the player
        // it was added to.
        if (this.curOutputReceiver != null) {
            // Remove the current outputReceiver (previous config's view) from the player
            removeTextOutputReceiverIfApplicable();
        }
        this.curOutputReceiver = curOutputReceiver;
        refreshTextOutputReceiverIfApplicable();
    }

    /**
     * Returns the same listener instance for a given output on every call. removeListener needs
     * the exact object that was added, and a fresh anonymous listener would not match it. Entries
     * stay in the map after their view is replaced.
     */
    private Player.Listener textListener(final TextOutput output) {
        Player.Listener listener = textListeners.get(output);
        if (listener == null) {
            listener = new Player.Listener() {
                @Override
                public void onCues(CueGroup cueGroup) {
                    output.onCues(cueGroup);
                }
            };
            textListeners.put(output, listener);
        }
        return listener;
    }

    /**
     * Only ExoPlayer-based players carry cue listeners, so other player types are skipped.
     */
    private void removeTextOutputReceiverIfApplicable() {
        if (mediaPlayer.isExoPlayer()) {
            ExoPlayer player = ((ExoPlayerImpl)mediaPlayer).getPlayer();
            if (player != null) {
                if (curOutputReceiver != null) {
                    player.removeListener(textListener(curOutputReceiver));
                }
            }
        }
    }

    // Associate our TextOutput receiver view with the player for (in)direct changes in state
    private void refreshTextOutputReceiverIfApplicable() {
        if (mediaPlayer.isExoPlayer()) {
            ExoPlayer player = ((ExoPlayerImpl)mediaPlayer).getPlayer();
            if (player != null) {
                player.addListener(textListener(curOutputReceiver));
            }
        }
    }

    /**
     * Adds progressListener only when it is not already registered. If no remote client exists,
     * the flag is reset so the listener is added again once a client appears.
     */
    private void attachProgressListenerIfNeeded() {
        final RemoteMediaClient remoteMediaClient = CastHelper.remoteMediaClient(castContextProvider);
        if (remoteMediaClient != null) {
            if (!isProgressListenerAttached) {
                remoteMediaClient.addProgressListener(
                        progressListener,
                        333
                );
                isProgressListenerAttached = true;
            }
        } else {
            isProgressListenerAttached = false;
        }
    }

    /**
     * Removes the listener only if a client exists and the flag says it was added, then clears the
     * flag.
     */
    private void detachProgressListener() {
        final RemoteMediaClient remoteMediaClient = CastHelper.remoteMediaClient(castContextProvider);
        if (remoteMediaClient != null && isProgressListenerAttached) {
            remoteMediaClient.removeProgressListener(progressListener);
            isProgressListenerAttached = false;
        }
    }

    /**
     * If a local video player is running, its talks and current index are passed to
     * buildChromecastMediaPlayer, the local player is released, and the activity recreates so
     * setup runs again with the cast session. Any other player only gets remote progress updates.
     */
    private void handleChromecastConnected(final CastSession castSession) {
        if (this.mediaPlayer instanceof VideoMediaPlayer) {
            final VideoMediaPlayer player = (VideoMediaPlayer) this.mediaPlayer;
            final List<Talk> talks = new ArrayList<>();
            for (final Media media : player.exportPlaybackQueue()) {
                if (media instanceof TalkMedia) {
                    talks.add(((TalkMedia) media).getTalk());
                }
            }
            buildChromecastMediaPlayer(talks, player.getIndexInPlaybackQueue());
            mediaPlayer.release();
            recreate();
        } else {
            attachProgressListenerIfNeeded();
        }
    }

    /**
     * Turns each talk and playlist pair into exactly one wrapper, so the list collected upstream
     * has one entry per talk. Hidden talks skip the preroll lookup. A failed lookup becomes an
     * empty result, and only the first preroll returned is kept.
     */
    public static class TalkVideoPrerollFunc
            implements
            Func1<Pair<Talk, Playlist>, Observable<TalkVideoPrerollWrapper>> {
        private final GetVideoPrerolls getVideoPrerolls;

        public TalkVideoPrerollFunc(final GetVideoPrerolls getVideoPrerolls) {
            this.getVideoPrerolls = getVideoPrerolls;
        }

        @Override public Observable<TalkVideoPrerollWrapper> call(final Pair<Talk, Playlist> pair) {
            if (pair.first.isHidden) {
                return Observable.just(new TalkVideoPrerollWrapper(pair.first, pair.second, null));
            }

            return getVideoPrerolls.execute(pair.first.videoPrerollId)
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends VideoPreroll>>() {
                        @Override public Observable<? extends VideoPreroll> call(final Throwable throwable) {
                            return Observable.empty();
                        }
                    })
                    .toList()
                    .map(new Func1<List<VideoPreroll>, TalkVideoPrerollWrapper>() {
                        @Override public TalkVideoPrerollWrapper call(final List<VideoPreroll> videoPrerolls) {
                            // toList emits even when the lookup produced nothing, so an empty
                            // list, including one from a failed lookup, gives a wrapper with a
                            // null preroll.
                            if (videoPrerolls.isEmpty()) {
                                return new TalkVideoPrerollWrapper(pair.first, pair.second, null);
                            } else {
                                return new TalkVideoPrerollWrapper(pair.first, pair.second, videoPrerolls.get(0));
                            }
                        }
                    });
        }
    }

    /**
     * Carries a talk with its optional playlist and optional preroll into createMediaPlayer; a
     * null preroll means the talk plays without one.
     */
    public static class TalkVideoPrerollWrapper {
        public final Talk talk;
        public final Playlist playlist;
        public final VideoPreroll videoPreroll;

        public TalkVideoPrerollWrapper(final Talk pTalk, final Playlist pPlaylist, final VideoPreroll pVideoPreroll) {
            talk = pTalk;
            playlist = pPlaylist;
            videoPreroll = pVideoPreroll;
        }
    }
}
