/*
 * Shows a swipeable pager of talk detail pages, built from the list of talks the screen was opened
 * from, and sends playback either to a local video screen or to a cast receiver. Startup runs on a
 * background executor: setupSourceInfo works out the talk id and its source from a deep-link URI,
 * a cast media bundle or plain extras. completeInit then loads the talk list and posts pager
 * construction to the main thread, so pagerAdapter and viewPager stay null until that post runs,
 * and most methods check them first. Menu actions, cast callbacks and activity results reach the
 * page on screen through PagerAdapter.getFragment. Cast consumers are added in onResume and
 * removed in onPause, and a cast load that fails for lack of a connection is kept and run again
 * when the cast application connects.
 */
package com.calrorix.android.view.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.calrorix.android.CastActivityDelegateProvider;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.CastActivityDelegate;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.calrorix.android.cast.data.CastHelper;
import com.calrorix.android.cast.data.MediaInfoCustom;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.analytics.AppBoyHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.helper.VideoHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.DownloadHelper;
import com.calrorix.android.data.helper.MediaHelper;
import com.calrorix.android.data.helper.SearchHelper;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.DownloadService;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.service.RadioServiceBinder;
import com.calrorix.android.utility.ConnectivityDialogHelper;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.fragment.TalkDetailFragment;
import com.calrorix.android.view.widget.CastMiniController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Acts as its own ViewPager listener, so page changes update the prev/next menu items and the cast
 * mini controller; castTalk, castTalks and startVideoActivity are its VideoFlowController
 * overrides, called with talks chosen on the pages.
 */
public class TalkDetailActivity extends TedActivity implements ViewPager.OnPageChangeListener, VideoFlowController {
    /**
     * Keys for intent extras and, through PagerAdapter.getItem, for each page fragment's
     * arguments. EXTRA_ID carries the talk id in both places, and EXTRA_SOURCE must hold the name
     * of a TalkDetailFragment.Source constant because it is read back with valueOf.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_META = "meta_data";
    public static final String EXTRA_PLAYLIST_COMMENT = "playlist_comment";
    public static final String EXTRA_PLAYLIST_ID = "playlist_id";
    public static final String EXTRA_PLAYLIST_SLUG = "playlist_slug";
    public static final String EXTRA_PLAYLIST_META = "playlist_meta";
    public static final String EXTRA_CURATOR_NAME = "playlist_curator_name";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_VAST_AD = "vastAd";
    public static final String EXTRA_INTENT_SOURCE = "intent_source";
    public static final String EXTRA_SURPRISE_ME_RATING_WORD = "surprise_me_rating_word";
    public static final String EXTRA_SURPRISE_ME_MINUTES = "surprise_me_minutes";
    public static final int RESULT_REFRESH = 23;
    /**
     * Placed between the shortened title and the short URL in character-limited shares; its 7
     * characters are subtracted from the 140-character budget in shareTask.
     */
    public static final String TED_SHORT_SHARE_HASHTAG_TEXT = " #TED :";
    public static final int TWITTER_MAX_LENGTH = 140;

    /**
     * Upper bound on the number of pages; longer talk lists are cut in completeInit to a window of
     * this many talks around the selected one.
     */
    private static final int TALK_COUNT_CAP = 100;
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TalkDetailActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this screen; it runs setupSourceInfo and the
     * network fetch of a deep-linked talk off the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * A single worker runs bookmark reads and toggles one at a time in submission order, so two
     * quick taps toggle twice in sequence instead of racing.
     */
    public static final ExecutorService BOOKMARK_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Main-thread handler that hands the talk list loaded in the background back for pager
     * construction.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final Configuration config = TedContainer.getInstance().getConfiguration();
    private final VideoHelper videoHelper = TedContainer.getInstance().getVideoHelper();
    /**
     * Stays -1 unless an ARCHIVES source with LANGUAGES sets it; passed into each page's
     * arguments, to subtitle fetches started by downloads, and to the video screen.
     */
    private long currentLanguageId = -1;
    private final GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private final LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();
    private final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();
    private AnalyticsHelper analyticsHelper = TedContainer.getInstance().getAnalyticsHelper();
    private AppBoyHelper appboyHelper = TedContainer.getInstance().getAppboyHelper();
    /**
     * Talk to open: set from the deep-link slug lookup, from the receiver's custom data, or from
     * EXTRA_ID; completeInit uses it to pick the starting page.
     */
    private long talkId;
    private ImageView bookmarkMenuView;
    private MenuItem nextView;
    private MenuItem prevView;
    /**
     * Created together with viewPager on the main thread by the runnable completeInit posts; both
     * are null before then, which is why callbacks test them before use.
     */
    private PagerAdapter pagerAdapter;
    /**
     * What this holds depends on intentSource: a MainActivity.SubSection name, a "SECTION|number"
     * pair, a search query, a playlist id, or a talk id list.
     */
    private String sourceMetaData;
    private TalkDetailFragment.Source intentSource;
    /**
     * Talks in paging order before the 100-talk trim; the prev/next analytics index into it by
     * pager position.
     */
    private List<Talk> sourceTalks;
    private ViewPager viewPager;
    private Playlist playlist;
    /**
     * Talk id list from the "ids" extra; forwarded to every page and to the video screen when it
     * is non-empty and no playlist is set.
     */
    private String idList;
    private Bundle inspireMeMeta;
    /**
     * Section label chosen in completeInit and sent to the video screen as "section".
     */
    private String currentSection;
    /**
     * True only when the intent carried a data URI; passed to each page's isSelected.
     */
    private boolean wasLaunchedFromDeepLink;

    private VideoCastManager castManager = TedContainer.getInstance().getCastManager();
    private CastActivityDelegateProvider castDelegateProvider = TedContainer.getInstance().getCastActivityDelegateProvider();
    /**
     * Created at field initialisation, so it exists before onCreate; this activity forwards its
     * lifecycle calls, Back handling and options-menu creation to it.
     */
    private CastActivityDelegate mediaRouterActionButtonDelegate = castDelegateProvider.createMediaRouterButtonDelegate(this);
    /**
     * Assigned in onCreate whether or not casting is enabled, because onResume, onPause and
     * onDestroy call it unconditionally.
     */
    private CastActivityDelegate castMiniControllerDelegate;
    /**
     * Holds at most one cast load that failed for lack of a connection; a newer failure replaces
     * it, and a disconnect or a failed connection clears it.
     */
    private Runnable pendingVideoCastRunnable;
    /**
     * Looked up only when casting is enabled, so it stays null otherwise.
     */
    private View castMiniControllerVisibilityContainer;
    private IVideoCastConsumer castControllerVisibilityConsumer;

    // Once the cast application is connected, runs a cast request that failed while disconnected.
    private IVideoCastConsumer pendingVideoCastRunner = new VideoCastConsumerImpl() {
        @Override
        public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
            // A cast session that connects closes any running radio service playback.
            RadioService radioService = RadioServiceBinder.getInstance().getRadioService();
            if (radioService != null) {
                radioService.close();
            }
            CastHelper.sendAnalyticsCastMessage(Utils.getAppVersionName(getApplication()));

            // Subtitle language stored in the default preferences under the subtitle_language_key
            // resource; -1 when none was ever chosen, and that -1 is what getLanguageById then
            // receives.
            long subtitleLanguageId = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance())
                    .getLong(TedApplication.getInstance().getResources().getString(R.string.subtitle_language_key), -1);
            Language subtitleLanguage = TedContainer.getInstance().getLanguageHelper().getLanguageById(subtitleLanguageId);
            if (pagerAdapter != null && viewPager != null) {
                // The subtitle choice goes only to the page on screen, and only once the pager has
                // been built.
                TalkDetailFragment fragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.videoView.sendSubtitleLanguageToCast(subtitleLanguage);
                }
            }

            // The field is cleared before the run: if the load fails again, the runnable stores
            // itself back in the field, and clearing afterwards would throw that new retry away.
            if (pendingVideoCastRunnable != null) {
                Runnable runnable = pendingVideoCastRunnable;
                pendingVideoCastRunnable = null;
                runnable.run();
            }
        }

        @Override
        public void onApplicationDisconnected(int errorCode) {
            // A disconnect drops any waiting load, so it does not replay on a later, unrelated
            // connection.
            pendingVideoCastRunnable = null;
        }

        @Override
        public boolean onApplicationConnectionFailed(int errorCode) {
            pendingVideoCastRunnable = null;
            return true;
        }
    };

    //This handles the change in visibility of the cast provider's mini controller.
    //We only ever want it hidden when it matches whatever is playing
    //Else, it should be visible (even if it is hidden by default).
    private void updateCastMiniControllerVisibilityByCurrentTalkId(long talkId) {
        // Any exception, such as a null container when casting is disabled or a missing media
        // status, is swallowed and leaves the visibility as it was.
        try {
            // -2 is the value compared when there is no connection or remote player, so any other
            // talk id shows the controller. Example: connected, receiver data naming talk 55, page
            // showing 55 hides it; a page showing 60 shows it.
            long talkIdRemote = -2;
            RemoteMediaPlayer remoteMediaPlayer = castManager.getRemoteMediaPlayer();
            if (castManager.isConnected() && remoteMediaPlayer != null) {
                talkIdRemote = CastHelper.getTalkIdFromCustomData(remoteMediaPlayer.getMediaStatus().getCustomData());
            }

            if (talkId == talkIdRemote) {
                castMiniControllerVisibilityContainer.setVisibility(View.GONE);
            } else {
                castMiniControllerVisibilityContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The media-router delegate gets the first chance to consume Back; the activity closes
        // only when it returns false.
        if(!mediaRouterActionButtonDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the background load starts, because the posted pager setup
        // looks up R.id.pager and R.id.pagerLoading in it.
        setContentView(R.layout.talk_detail_main);

        // A saved page index goes through to completeInit, where it overrides the page chosen by
        // talk id; -1 means nothing was saved.
        if (savedInstanceState != null) {
            initializationTask(savedInstanceState.getInt("position", -1));
        } else {
            initializationTask(-1);
        }

        // The mini-controller delegate is created for every launch, even with casting disabled.
        castMiniControllerDelegate = castDelegateProvider.createMiniControllerDelegate((CastMiniController) findViewById(R.id.castMiniController));

        if (config.canCast()) {
            // Play services are checked only when the configuration allows casting.
            VideoCastManager.checkGooglePlayServices(this);

            // create a cast consumer for toggling the mini-controller's visibility
            castControllerVisibilityConsumer = new VideoCastConsumerImpl() {
                @Override
                public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                    super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
                    CastHelper.sendAnalyticsCastMessage(Utils.getAppVersionName(getApplication()));

                    // Cast callbacks can arrive before the background load has built the pager, so
                    // this one returns early in that case.
                    if (pagerAdapter == null || viewPager == null) return;
                    TalkDetailFragment fragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());

                    if (fragment != null) {
                        // A connection while a page is showing hides the mini controller.
                        castMiniControllerVisibilityContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(int resourceId, int statusCode) {
                    Log.e(TAG, "Cast application connection failed - error code:" + String.valueOf(statusCode));
                }

                @Override
                public void onDisconnected() {
                    super.onDisconnected();

                    // Once the receiver is gone, the hardware volume keys return to the local
                    // music stream.
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);

                    TalkDetailFragment fragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
                    if (fragment != null) {
                        try {
                            // The page gets the talk id the receiver last reported and remote
                            // playback is stopped; a failure reading the remote status skips both.
                            fragment.onDisconnectFromCast(CastHelper.getTalkIdFromCustomData(castManager.getRemoteMediaPlayer().getMediaStatus().getCustomData()));
                            castManager.stop();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onRemoteMediaPlayerStatusUpdated() {
                    TalkDetailFragment fragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
                    if (fragment != null) {
                        // Every receiver status update compares the remote talk with the page's
                        // talk and shows or hides the mini controller.
                        updateCastMiniControllerVisibilityByCurrentTalkId(fragment.getLastKnownTalkLoadedId());
                    }
                }

                @Override
                public void onRemoteMediaPlayerMetadataUpdated() {
                    super.onRemoteMediaPlayerMetadataUpdated();
                    TalkDetailFragment fragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
                    if (fragment != null) {
                        // Metadata updates from the receiver refresh the page's scrubber.
                        fragment.updateScrubberFromRemoteCast();
                    }
                }
            };

            // The delegates get onCreate only when casting is enabled, although their other
            // lifecycle calls happen either way.
            mediaRouterActionButtonDelegate.onCreate();
            castMiniControllerVisibilityContainer = findViewById(R.id.castMiniControllerVisibilityContainer);
            castMiniControllerDelegate.onCreate();

            //retry connect to cast (e.g. when cast disconnected after app went to background)
            //anytime a new screen is created
            castManager.reconnectSessionIfPossible(this.getApplication(), false);
        }
    }

    //update the cast volume when the hardware volume buttons are used
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The volume keys are redirected only while a cast device is connected; other keys, and
        // every key without a connection, go straight to the default handling.
        if (config.canCast() && castManager.isConnected()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Each press moves the receiver volume by 0.05 through changeVolume; the key
                    // is still passed to the default handler below.
                    changeVolume(0.05);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    changeVolume(-0.05);
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            // When the receiver's player is idle, the local music stream becomes the volume target
            // again before default handling runs, undoing the default-stream setting changeVolume
            // made.
            if(castManager.getPlaybackStatus() != MediaStatus.PLAYER_STATE_IDLE) {
                handled = super.onKeyDown(keyCode, event);
            } else {
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    //update the cast volume
    private void changeVolume(double volumeChange) {
        if (config.canCast() && castManager != null) {
            try {
                // USE_DEFAULT_STREAM_TYPE unbinds the hardware keys from the music stream while
                // the cast volume changes; onPause, disconnects and the idle case set STREAM_MUSIC
                // back.
                setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
                // A failure to change the cast volume is logged and not rethrown, so the key press
                // still reaches the default handling.
                castManager.incrementVolume(volumeChange);
            } catch (Exception e) {
                Log.e(TAG, "onVolumeChange() Failed to change volume", e);
            }
        }
    }

    //increment the ui counter to know when the app went into background for reconnecting to cast
    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume() was called");
        // The UI counter goes up on every resume and down on every pause, whatever canCast says,
        // so the pair stays balanced.
        castManager.incrementUiCounter();
        if (config.canCast()) {
            // Both consumers are added here and removed in onPause, so cast callbacks reach this
            // screen only while it is in the foreground.
            castManager.addVideoCastConsumer(pendingVideoCastRunner);
            castManager.addVideoCastConsumer(castControllerVisibilityConsumer);
            //retry connect to cast (e.g. when cast disconnected after app went to background )
            castManager.reconnectSessionIfPossible(this.getApplication(), false);
        }
        // The delegates are resumed even when casting is disabled.
        castMiniControllerDelegate.onResume();
        mediaRouterActionButtonDelegate.onResume();
    }

    //decrement the ui counter to know when the app went into background for reconnecting to cast
    @Override
    public void onPause() {
        castManager.decrementUiCounter();
        if (config.canCast()) {
            castManager.removeVideoCastConsumer(pendingVideoCastRunner);
            castManager.removeVideoCastConsumer(castControllerVisibilityConsumer);
        }

        castMiniControllerDelegate.onPause();
        mediaRouterActionButtonDelegate.onPause();
        // The volume keys return to the local music stream whenever the screen leaves the
        // foreground.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Appboy session opened here is closed in onStop, one session per visible period.
        Appboy.getInstance(this).openSession(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        Appboy.getInstance(this).closeSession(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy is called");
        if (castManager != null) {
            // Releases this activity from the shared cast manager before the delegates are torn
            // down.
            castManager.clearContext(this);
        }
        castMiniControllerDelegate.onDestroy();

        mediaRouterActionButtonDelegate.onDestroy();
        super.onDestroy();
    }

    public boolean isCurrentPosition(long talkId) {
        // Answers whether the page now on screen last loaded the given talk; false before the
        // pager exists or when its fragment cannot be obtained.
        if (pagerAdapter == null || pagerAdapter == null) return false;
        TalkDetailFragment fragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
        if (fragment != null) {
            if (talkId == fragment.getLastKnownTalkLoadedId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if(viewPager != null) {
            // Only the page index is saved; onCreate hands it back to the background load, which
            // applies it after the talk window is built.
            outState.putInt("position", viewPager.getCurrentItem());
        }

        super.onSaveInstanceState(outState);
    }

    public int getCurrentPosition() {
        // 0 before the pager exists.
        return (viewPager != null) ? viewPager.getCurrentItem() : 0;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu -- this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.talk_detail, menu);
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The ImageView that setIcon returns for the bookmark item is kept, so its selected state
        // can later show the bookmark flag.
        this.setIcon(menu.findItem(R.id.menu_share), R.drawable.ic_share, layoutInflater);
        bookmarkMenuView = this.setIcon(menu.findItem(R.id.menu_bookmark), R.drawable.ic_bookmark,
                layoutInflater);
        if (pagerAdapter != null && pagerAdapter != null) {
            final TalkDetailFragment fragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            if (fragment != null) {
                final Talk currentTalk = fragment.getCurrentTalk();
                if (currentTalk != null) {
                    // The bookmark lookup runs on the single bookmark thread, and the result is
                    // posted back to the main thread because views may only be changed there.
                    BOOKMARK_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            final boolean isBook = TalkHelper.isBookmarked(getApplication(), currentTalk.getId());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    bookmarkMenuView.setSelected(isBook);
                                }
                            });
                        }
                    });
                }
            }
        }
        // Prev/next items are added only when the isNormal resource is false; both start disabled,
        // and setupPrevNext enables them if the pager already exists.
        if (!getResources().getBoolean(R.bool.isNormal)) {
            getMenuInflater().inflate(R.menu.nextprev, menu);
            nextView = menu.findItem(R.id.menu_next);
            prevView = menu.findItem(R.id.menu_prev);
            if (nextView != null) {
                nextView.setEnabled(false);
            }
            if (prevView != null) {
                prevView.setEnabled(false);
            }
            if(viewPager != null) {
                setupPrevNext(viewPager.getCurrentItem());
            }
        }

        // The media route button is added last, after the other menu items.
        mediaRouterActionButtonDelegate.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The base class handles the item first; only items it leaves unhandled reach the logic
        // below. The result is true unless the pager is missing or the overloaded handler says
        // otherwise.
        if (!super.onOptionsItemSelected(item)) {
            if (pagerAdapter != null && viewPager != null) {
                final TalkDetailFragment fragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
                Talk currentTalk = null;
                if (fragment != null) {
                    currentTalk = fragment.getCurrentTalk();
                    if (currentTalk != null) {
                        switch (item.getItemId()) {
                            case android.R.id.home:
                                // Home presses are tracked with the "talks/" prefix and the title.
                                googleAnalyticsHelper.trackHomeButtonEvent("talks/" + currentTalk.getTitle());
                                break;
                            default:
                        }
                    }
                }
                int current;
                switch (item.getItemId()) {
                    case R.id.menu_prev:
                        // ViewPager keeps the requested index within its page range, so the
                        // position read back is the page actually shown, and analytics index
                        // sourceTalks with it.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        current = viewPager.getCurrentItem();
                        if (current >= 0) {
                            Talk t = sourceTalks.get(current);
                            if (t != null) {
                                googleAnalyticsHelper.trackNextTalkEvent(t.getTitle());
                            }
                        }
                        break;
                    case R.id.menu_next:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        current = viewPager.getCurrentItem();
                        // The upper-bound check keeps a press of next on the last page from
                        // reading past the list.
                        if (current < sourceTalks.size()) {
                            Talk talk = sourceTalks.get(current);
                            if (talk != null) {
                                googleAnalyticsHelper.trackNextTalkEvent(talk.getTitle());
                            }
                        }
                        break;
                    default:
                        if (currentTalk != null) {
                            // Share, bookmark and download go to the overloaded handler, which
                            // needs the current talk; without a talk they are reported unhandled.
                            return onOptionsItemSelected(item.getItemId(), currentTalk, bookmarkMenuView, this,
                                    currentLanguageId);
                        } else {
                            return false;
                        }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Public handler that takes its context, talk, bookmark view and language id as parameters; it
     * returns true for bookmark and download and false for every other id.
     */
    public boolean onOptionsItemSelected(int itemId, final Talk currentTalk, final ImageView bookmarkMenuView,
                                         final Context context, final long currentLanguage) {

        GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();

        switch (itemId) {
            case R.id.menu_share:
                // After sharing, control continues into the default branch, so share is reported
                // as unhandled.
                TalkDetailActivity.shareTask(context, currentTalk);
            default:
                break;
            case R.id.menu_bookmark:
                BOOKMARK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // changeBookmarked returns the new state. That state drives the icon and
                        // the toast, and only when a bookmark is added does it also send the
                        // analytics and Appboy events.
                        final boolean isBookmarked = TalkHelper.changeBookmarked(context, currentTalk.getId());

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                bookmarkMenuView.setSelected(isBookmarked);
                                // added to show the save state to the bookmarks
                                if (isBookmarked) {
                                    Toast.makeText(context,
                                            context.getResources().getString(R.string.added_bookmark),
                                            Toast.LENGTH_SHORT).show();
                                    googleAnalyticsHelper.trackBookmarkEvent(currentTalk.getTitle());

                                    appboyHelper.bookmarkVideo(currentTalk, TalkDetailActivity.this);
                                } else {
                                    Toast.makeText(context,
                                            context.getResources().getString(R.string.removed_bookmark),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                });
                return true;
            case R.id.menu_download:
                // Nothing opens unless the internet check passes; either way the item counts as
                // handled.
                if (ConnectivityDialogHelper.checkInternetToDownloadAndNotify(context)) {
                    final Dialog dialog = new Dialog(context, R.style.DialogStyle);
                    View dialogContent = LayoutInflater.from(context).inflate(R.layout.talk_detail_download_dialog, null);
                    dialog.setContentView(dialogContent);

                    View highVideoDivider = dialogContent.findViewById(R.id.highVideoDivider);
                    View lowVideoDivider = dialogContent.findViewById(R.id.lowVideoDivider);
                    View audioDivider = dialogContent.findViewById(R.id.audioDivider);

                    TextView view = (TextView) dialogContent.findViewById(R.id.title);
                    TextView highVideo = (TextView) dialogContent.findViewById(R.id.high_video);
                    highVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                            // Each option closes the chooser dialog first, then rechecks media
                            // storage with checkMediaToDownloadAndNotify before starting anything.
                            if (MediaHelper.checkMediaToDownloadAndNotify(context)) {
                                // 2 = downloaded, 1 = downloading
                                if (currentTalk.getDownloadedLow() == 2 ||
                                        currentTalk.getDownloadedLow() == 1) {
                                    // When a low-quality copy is already downloaded or
                                    // downloading, a confirmation dialog comes before the high
                                    // download; confirming runs the same steps as the else branch
                                    // below.
                                    final Dialog replaceDialog = new Dialog(context, R.style.DialogStyle);
                                    View dialogContent = LayoutInflater.from(context).inflate(R.layout.talk_detail_replace_dialog, null);
                                    replaceDialog.setContentView(dialogContent);
                                    TextView msg = (TextView) dialogContent.findViewById(R.id.dialog_message);
                                    msg.setText(context.getResources().getString(R.string.replace_high_with_low));
                                    TextView ok = (TextView) dialogContent.findViewById(R.id.dialog_ok);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            replaceDialog.dismiss();
                                            // The talk object is marked 1 (downloading) before the
                                            // service starts, and subtitles for the current
                                            // language are fetched with it; the high option passes
                                            // 2 to runDownloader.
                                            currentTalk.setDownloadedHigh(1);
                                            final long currentTalkId = currentTalk.getId();
                                            DownloadService.runDownloader(currentTalkId, 2);
                                            TedContainer.getInstance().getSubtitleHelper().getRelatedSubtitles(currentTalkId, currentLanguage);
                                            Toast.makeText(context, context.getResources().getString(R.string.download_video), Toast.LENGTH_SHORT).show();
                                            googleAnalyticsHelper.trackDownloadHighEvent(currentTalk.getTitle());
                                        }
                                    });
                                    TextView cancel = (TextView) dialogContent.findViewById(R.id.dialog_cancel);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            replaceDialog.dismiss();
                                        }
                                    });
                                    // The delay is to let the single dialog dismiss before the
                                    // other is displayed
                                    v.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            replaceDialog.show();
                                        }
                                    }, 300);

                                } else {
                                    currentTalk.setDownloadedHigh(1);
                                    final long currentTalkId = currentTalk.getId();
                                    DownloadService.runDownloader(currentTalkId, 2);
                                    TedContainer.getInstance().getSubtitleHelper().getRelatedSubtitles(currentTalkId, currentLanguage);
                                    Toast.makeText(context, context.getResources().getString(R.string.download_video), Toast.LENGTH_SHORT).show();
                                    googleAnalyticsHelper.trackDownloadHighEvent(currentTalk.getTitle());
                                }
                            }
                        }
                    });

                    TextView lowVideo = (TextView) dialogContent.findViewById(R.id.low_video);
                    lowVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                            if (MediaHelper.checkMediaToDownloadAndNotify(context)) {
                                // The low option marks the low copy as downloading and passes 3 to
                                // runDownloader, with the same subtitle fetch.
                                currentTalk.setDownloadedLow(1);
                                final long currentTalkId = currentTalk.getId();
                                DownloadService.runDownloader(currentTalkId, 3);
                                TedContainer.getInstance().getSubtitleHelper().getRelatedSubtitles(currentTalkId, currentLanguage);
                                Toast.makeText(context, context.getResources().getString(R.string.download_video), Toast.LENGTH_SHORT).show();
                                googleAnalyticsHelper.trackDownloadLowEvent(currentTalk.getTitle());
                            }
                        }
                    });

                    // This removes the options to download depending on what is
                    // downloaded or what is available.
                    // This is done after we set the click listeners.
                    if (currentTalk.getDownloadedLow() == 2 ||
                            currentTalk.getDownloadedLow() == 1) {
                        // Low quality is disabled while downloaded or downloading, and it is
                        // hidden with its divider when the talk has no low URL.
                        lowVideo.setEnabled(false);
                    } else if (currentTalk.getVideoLowUrl() == null) {
                        lowVideo.setVisibility(View.GONE);
                        lowVideoDivider.setVisibility(View.GONE);
                    }
                    if (currentTalk.getDownloadedHigh() == 2 ||
                            currentTalk.getDownloadedHigh() == 1) {
                        // A high copy that is downloaded or in progress disables both video
                        // options; without a high URL both video rows and dividers are hidden.
                        // Example: low state 0 with a low URL and high state 2 leaves low enabled
                        // by the first check, then disabled here.
                        highVideo.setEnabled(false);
                        lowVideo.setEnabled(false);
                    } else if (DownloadHelper.getHighVideoUrl(context, currentTalk) == null) {
                        highVideo.setVisibility(View.GONE);
                        highVideoDivider.setVisibility(View.GONE);
                        lowVideo.setVisibility(View.GONE);
                        lowVideoDivider.setVisibility(View.GONE);
                    }

                    TextView audio = (TextView) dialogContent.findViewById(R.id.audio);
                    audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                            if (MediaHelper.checkMediaToDownloadAndNotify(context)) {
                                // Audio marks the audio copy as downloading and passes 1 to
                                // runDownloader; no subtitles are fetched for it.
                                currentTalk.setDownloadedAudio(1);
                                DownloadService.runDownloader(currentTalk.getId(), 1);
                                Toast.makeText(context, context.getResources().getString(R.string.download_audio), Toast.LENGTH_SHORT).show();
                                googleAnalyticsHelper.trackDownloadAudioEvent(currentTalk.getTitle());
                            }
                        }
                    });
                    // This removes the option while the file is downloading and
                    // when it's not available.
                    if (currentTalk.getDownloadedAudio() == 2
                            || currentTalk.getDownloadedAudio() == 1) {
                        // Audio follows the same rule: disabled while downloaded or downloading,
                        // hidden with its divider when there is no audio URL.
                        audio.setEnabled(false);
                    } else if (currentTalk.getAudioUrl() == null) {
                        audio.setVisibility(View.GONE);
                        audioDivider.setVisibility(View.GONE);
                    }

                    // The dialog is shown only after every listener and visibility rule has been
                    // applied.
                    dialog.show();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {

        if (pagerAdapter != null && viewPager != null) {
            // Called by ViewPager on page changes and directly by completeInit for page 0; it does
            // nothing until the pager exists.
            setupPrevNext(position);
            TalkDetailFragment detailFragment = (TalkDetailFragment) pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            if (detailFragment != null) {
                // The newly selected page is told it is selected, along with the deep-link flag,
                // and the mini controller is recomputed against that page's talk.
                detailFragment.isSelected(wasLaunchedFromDeepLink);

                updateCastMiniControllerVisibilityByCurrentTalkId(detailFragment.getLastKnownTalkLoadedId());
                LOG.d(TAG, "isSelected() " + position);
            } else {
                LOG.d(TAG, "Fragment is null");
            }
        } else {
            LOG.d(TAG, "PagerAdapter or ViewPager is null, bailing");
        }
    }
    /**
     * Worked cases: with 5 pages, 0 gives prev off and next on, 4 gives prev on and next off, and
     * 2 turns both on; a single page at 0, or position -1, reaches the last branch and disables
     * both. Does nothing until both menu items exist.
     */
    private void setupPrevNext(final int position) {
        if ((nextView != null) && (prevView != null)) {
            if (position == 0 && pagerAdapter.getCount() > 1) { // first item
                prevView.setEnabled(false);
                nextView.setEnabled(true);
            } else if (position != 0 && position + 1 == pagerAdapter.getCount()) { // last item
                prevView.setEnabled(true);
                nextView.setEnabled(false);
            } else if (position + 1 < pagerAdapter.getCount() && position > 0) {
                prevView.setEnabled(true);
                nextView.setEnabled(true);
            } else {
                prevView.setEnabled(false);
                nextView.setEnabled(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    public void setBookmarked(final boolean value) {
        // Calls that come before the menu is created are only logged.
        if (bookmarkMenuView != null) {
            bookmarkMenuView.setSelected(value);
        } else {
            LOG.d(TAG, "bookmarkMenuView is null");
        }
    }

    public List<Talk> getSourceTalks() {
        // Returns the list field itself, so callers see the same list this screen pages through.
        return sourceTalks;
    }

    /**
     * Runs on EXECUTOR. A data URI takes priority over extras; with neither, completeInit is never
     * called and the pager is never built.
     */
    private void setupSourceInfo(final int start) {
        //see if we have a bundled media param. if so, the talk data comes from the cast session;
        //if not, fall to standard processing via the local params.
        Bundle bundle = this.getIntent().getExtras();
        Uri data = this.getIntent().getData();
        if (data != null) {

            // Deep links start an analytics session with the incoming URI.
            googleAnalyticsHelper.startSession(data);

            wasLaunchedFromDeepLink = true;
            String path = data.getPath();
            // Example: the path /talks/some_talk.html gives the slug some_talk, the text after the
            // last slash cut off at ".html".
            String pathTemp = path.substring(path.lastIndexOf("/") + 1, path.length());

            if (pathTemp.endsWith(".html")) {
                pathTemp = pathTemp.substring(0, pathTemp.indexOf(".html"));
            }

            try {

                // The slug is looked up in the local database first.
                Talk launch = TalkHelper.getTalkBySlug(pathTemp);

                if (launch != null) {
                    talkId = launch.getId();
                    sourceMetaData = "";
                    intentSource = TalkDetailFragment.Source.UNKNOWN;
                    completeInit(start);
                }
                else {
                    Log.d(TAG, "Failed to launch from web url - talk not found in database");
                    final String finalPath = pathTemp; //for nested runnable

                    //Attempt to reach out to server at run-time and load the individual talk.
                    Log.d(TAG, "Attempting individual talk load from api with slug:" + finalPath);
                    // For an unknown slug the talk is fetched from the network on EXECUTOR; a
                    // return value of 1 from quickLoadSingleTalk counts as success, and the slug
                    // is then looked up again.
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            int tries = 0;

                            try {
                                tries = TedContainer.getInstance().getDataUpdaterService().quickLoadSingleTalk(finalPath);

                                Log.d(TAG, "Loaded talk from api:" + (tries==1));
                            }
                            catch (Exception e) {
                                Log.e(TAG, "Failed to load individual talk from api", e);
                            }

                            if (tries != 1) {
                                // Failure sends the user to MainActivity with an error flag and
                                // closes this screen.
                                LaunchMainActivityOnError();
                                finish();
                            }
                            else {
                                try {
                                    Talk newLaunch = TalkHelper.getTalkBySlug(finalPath);

                                    talkId = newLaunch.getId();
                                    sourceMetaData = "";
                                    intentSource = TalkDetailFragment.Source.UNKNOWN;
                                    completeInit(start);
                                }
                                catch (Exception e) {
                                    Log.e(TAG, "Failed to load talk from slug", e);
                                    LaunchMainActivityOnError();
                                    finish();
                                }
                            }

                        }
                    });

                }
            } catch (Exception e) {
                // A failure in the local lookup is only logged, and the pager is then never built.
                Log.e(TAG, "Failed to launch from web url, error", e);
            }
        } else if (bundle != null) {
            // A "media" bundle that converts to a MediaInfo marks a launch from the cast controls.
            if (com.google.sample.castcompanionlibrary.utils.Utils.toMediaInfo(this.getIntent().getBundleExtra("media")) != null) { //launched from media tab?
                //Make sure we aren't launching a new call to set up stream info when we are already casting.
                RemoteMediaPlayer player = castManager.getRemoteMediaPlayer();
                // While connected, the pages come from the talk id list in the receiver's custom
                // data, loaded through the UNKNOWN source; otherwise the NEW featured list is
                // used.
                if(castManager.isConnected() && player != null) {
                    talkId = CastHelper.getTalkIdFromCustomData(player.getMediaStatus().getCustomData());
                    intentSource = TalkDetailFragment.Source.valueOf(TalkDetailFragment.Source.UNKNOWN.name());
                    long talkIdRemote = CastHelper.getTalkIdFromCustomData(player.getMediaStatus().getCustomData());
                    String listOfTalks = CastHelper.getTalkIdListFromCustomData(player.getMediaStatus().getCustomData());
                    sourceMetaData = listOfTalks; //the talk id list of the cast session, not a NEW param.
                } else {
                    intentSource = TalkDetailFragment.Source.FEATURED;
                    sourceMetaData = MainActivity.SubSection.NEW.name(); //launched from media tab? populate new.
                }
            } else {
                // Plain launch: the id, source name and metadata all come from the extras.
                talkId = bundle.getLong(EXTRA_ID);
                intentSource = TalkDetailFragment.Source.valueOf(bundle.getString(EXTRA_SOURCE));
                sourceMetaData = bundle.getString(EXTRA_META);
            }

            // These extras are read for every extras-based launch, cast launches included.
            idList = bundle.getString("ids");
            long pId = bundle.getLong(EXTRA_PLAYLIST_ID);
            // Playlist ids of 0 or less, including a missing extra (getLong gives 0), load no
            // playlist.
            if (pId > 0) {
                playlist = TedContainer.getInstance().getPlaylistHelper().getPlaylistById(pId);
            }

            // Kept for castTalks, which reads its minutes and rating when no playlist is set.
            inspireMeMeta = bundle.getBundle("inspire_me_meta");

            completeInit(start);
        }
    }

    private void LaunchMainActivityOnError() {
        //Pass error in intent and dispatch to main
        Intent intent = new Intent(this, MainActivity.class);
        //Clears the current task so main is started fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // MainActivity receives error=true.
        intent.putExtra("error", true);
        startActivity(intent);
    }

    /**
     * Runs on the background thread: fills sourceTalks from the database according to intentSource
     * and sourceMetaData, then posts all view work to the main thread. start is a saved page index
     * or -1.
     */
    private void completeInit(final int start) {
        Log.d(TAG, "completeInit");
        // The list object is reused across calls, so it is cleared first; INSPIRE_ME, and UNKNOWN
        // with an id list, replace it with a new list instead.
        if (sourceTalks == null) {
            sourceTalks = new ArrayList<Talk>();
        }
        sourceTalks.clear();
        String[] tempSources;
        MainActivity.SubSection type;
        int identifier;

        // sourceTalks is set here.
        switch (intentSource) {
            case FEATURED:
                // Use valueOf to get ENUM from String.
                switch (MainActivity.SubSection.valueOf(sourceMetaData)) {
                    case NEW:
                        sourceTalks.addAll(TalkHelper.getTalksByLatest());
                        currentSection ="FEATURED - NEW";
                        break;
                    case POPULAR:
                        sourceTalks.addAll(TalkHelper.getTalksByPopular());

                        currentSection ="FEATURED - POPULAR";

                        break;
                    case NEW_LANG:
                        sourceTalks.addAll(translationHelper.getOnlyTranslatedTalks(languageManager.getAppLanguageAbbr()));

                        currentSection = "FEATURED - USER LANGUAGE";

                        break;
                    default:
                }
                break;
            case ARCHIVES:
                // valueOf allows us to get the ENUM from the String variable.
                tempSources = sourceMetaData.split("\\|");
                type = MainActivity.SubSection.valueOf(tempSources[0]);
                identifier = Integer.parseInt(tempSources[1]);
                switch (type) {
                    case TAGS:
                        sourceTalks.addAll(TalkHelper.getTalksByTag(identifier));
                        currentSection ="ARCHIVES - TAGS";
                        break;
                    case LANGUAGES:
                        sourceTalks.addAll(TalkHelper.getTalksByLanguage(identifier));
                        currentLanguageId = identifier;
                        currentSection ="ARCHIVES - LANGUAGES";

                        break;
                    default:
                }
                break;
            case SEARCH:
                // For SEARCH the metadata is the query string itself.
                sourceTalks.addAll(SearchHelper.getSearchResults(sourceMetaData));
                currentSection = "SEARCH";

                break;
            case PLAYLIST:
                // For PLAYLIST the metadata is the playlist id as decimal text.
                sourceTalks.addAll(TedContainer.getInstance().getTalkHelper()
                        .getTalksByPlaylist(Long.parseLong(sourceMetaData)));
                currentSection = intentSource.toString();
                break;
            case MYTALKS:
                switch (MainActivity.SubSection.valueOf(sourceMetaData)) {
                    case BOOKMARKS:
                        // Bookmarks come from the "Favorites" preference string, empty when none
                        // are saved, which getTalksByIdList turns into talks.
                        String favorites = PreferenceManager.getDefaultSharedPreferences(
                                getApplication()).getString("Favorites", "");
                        sourceTalks.addAll(TedContainer.getInstance().getTalkHelper().getTalksByIdList(favorites));
                        currentSection ="MYTALKS - BOOKMARKS";

                        break;
                    case DOWNLOADS:
                        sourceTalks.addAll(TalkHelper.getTalksByDownloaded());
                        currentSection ="MYTALKS - DOWNLOADS";

                        break;
                    default:
                }
                break;
            case INSPIRE_ME:
                sourceTalks = TedContainer.getInstance().getTalkHelper().getTalksByIdList(sourceMetaData);
                currentSection ="INSPIREME";

                break;
            case UNKNOWN:
                LOG.d(TAG, "Currently source previous and next tracking are not supported from this category");
                if(sourceMetaData == null || sourceMetaData.equals("")) { //make sure we don't add null or empty **List**
                    // With no id list, for example a deep link that set "", the pager has one page
                    // for talkId; a connected cast launch supplies the receiver's id list instead.
                    sourceTalks.add(TalkHelper.getTalkById(talkId));
                } else if(sourceMetaData.length() > 0) {
                    sourceTalks = TedContainer.getInstance().getTalkHelper().getTalksByIdList(sourceMetaData);
                }
                currentSection ="UNKNOWN";

                break;
        }

        // The pager is built on the main thread.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The title follows the source; PLAYLIST, MYTALKS and UNKNOWN clear it.
                switch (intentSource) {
                    case FEATURED:
                        setTitle(TedApplication.getInstance().getResources()
                                .getString(R.string.featured));
                        break;
                    case ARCHIVES:
                        setTitle(TedApplication.getInstance().getResources()
                                .getString(R.string.all_talks));
                        break;
                    case SEARCH:
                        setTitle(TedApplication.getInstance().getResources()
                                .getString(R.string.search));
                        break;
                    case INSPIRE_ME:
                        setTitle(R.string.inspire_me);
                        break;
                    default:
                        setTitle(null);
                        break;
                }

                int selectedPosition = -1;
                // The talk id decides the window of pages. A position restored from saved state is
                // a page index, so it is applied after trimming. The loop does not break, so if
                // the id appears more than once the last match wins.
                if (selectedPosition == -1) {
                    for (int i = 0; i < sourceTalks.size(); i++) {
                        Talk talk = sourceTalks.get(i);
                        if (talk.getId() == talkId) {
                            selectedPosition = i;
                        }
                    }
                }

                // The adapter keeps selectedPosition as found in the untrimmed list; getItem marks
                // only that index as high priority.
                TalkDetailActivity.this.pagerAdapter = new PagerAdapter(TalkDetailActivity.this, selectedPosition);
                TalkDetailActivity.this.viewPager = (ViewPager) TalkDetailActivity.this.findViewById(R.id.pager);
                // Up to five pages on each side of the current one are kept alive.
                TalkDetailActivity.this.viewPager.setOffscreenPageLimit(5);
                TalkDetailActivity.this.viewPager.setOnPageChangeListener(TalkDetailActivity.this);
                LOG.d(TAG, "Set OnPageChangeListener on ViewPager");
                // The adapter is attached while empty; every add() below notifies it of the new
                // page.
                TalkDetailActivity.this.viewPager.setAdapter(pagerAdapter);
                // Only up to TALK_COUNT_CAP talks around the selected one are paged.
                List<Talk> trimmedTalks = new ArrayList<Talk>();
                // Worked example with 300 talks: selected 30 takes 0–99 and keeps index 30;
                // selected 270 meets 270+51 > 300, takes 200–299 and becomes 70; selected 120
                // takes 70–169 and becomes 50. Without a match, the first 100 are used.
                if (sourceTalks.size() > TALK_COUNT_CAP) {
                    if (selectedPosition != -1) {
                        Talk current = sourceTalks.get(selectedPosition);
                        if (selectedPosition <= 50) {
                            for (int i = 0; i < TALK_COUNT_CAP; i++) {
                                trimmedTalks.add(sourceTalks.get(i));
                            }
                        } else if (selectedPosition + 50 + 1 > sourceTalks.size()) {
                            for (int i = sourceTalks.size() - TALK_COUNT_CAP; i < sourceTalks
                                    .size(); i++) {
                                trimmedTalks.add(sourceTalks.get(i));
                            }
                        } else {
                            for (int i = selectedPosition - 50; i < selectedPosition + 50; i++) {
                                trimmedTalks.add(sourceTalks.get(i));
                            }
                        }
                        // The selected talk's index is recomputed inside the window.
                        selectedPosition = trimmedTalks.indexOf(current);
                    } else {
                        for (int i = 0; i < TALK_COUNT_CAP; i++) {
                            trimmedTalks.add(sourceTalks.get(i));
                        }
                    }
                } else {
                    trimmedTalks.addAll(sourceTalks);
                }
                if (start != -1) {
                    selectedPosition = start;
                }

                for (Talk talk : trimmedTalks) {
                    Bundle args = new Bundle();
                    // Every page gets its own Bundle, which starts with the language id.
                    args.putLong("currentLanguageId", currentLanguageId );
                    String comment = "";
                    String curatorName = "";
                    String ids = "";
                    String slug = "";
                    if (playlist != null) {
                        // A playlist supplies the per-talk comment, curator name, id list and
                        // slug; otherwise only idList is passed on.
                        comment = playlist.getPlaylistItemCommentByTalkId(talk.getId());
                        curatorName = playlist.getAttributionName();
                        ids = playlist.getTalkIds();
                        slug = playlist.getSlug();
                    } else if (idList != null && idList.length() > 0) {
                        ids = idList;
                    }
                    int timeInMinutes = 0;
                    String ratingName = "";
                    // Inspire-me minutes and rating are read again from the intent for every talk;
                    // the minutes arrive as a string and are parsed, with 0 when absent.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        Bundle inspireMeMeta = bundle.getBundle("inspire_me_meta");
                        if (inspireMeMeta != null) {
                            String minuteString = inspireMeMeta.getString("timeInMinutes");
                            ratingName = inspireMeMeta.getString("ratingName");
                            if (minuteString != null) {
                                timeInMinutes = Integer.valueOf(minuteString);
                            }
                        }
                    }
                    // Each page is appended in list order, so page indexes match trimmedTalks.
                    pagerAdapter.add(TalkDetailFragment.class, args, talk.getId(), comment,
                            curatorName, ids, slug, ratingName, timeInMinutes, intentSource.toString());

                }
                // ViewPager keeps a position of -1 (talk not found and no saved page) within
                // range, so the first page is shown.
                TalkDetailActivity.this.viewPager.setCurrentItem(selectedPosition, false);

                if (selectedPosition == 0) {
                    //Only trigger page on selected manually here when position 0 since new page callbacks aren't triggered.
                    //All other position cases for cast get triggered when the page changes by callback.
                    onPageSelected(0);
                }

                // The loading indicator is hidden only after every page has been added.
                findViewById(R.id.pagerLoading).setVisibility(View.GONE);
            }
            });
    }

    private void initializationTask(final int start) {
        // The whole source resolution happens off the main thread, so onCreate returns before the
        // pager exists.
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                setupSourceInfo(start);
            }
        });
    }

    /**
     * Builds a one-item cast playlist for the talk and loads it straight away on the calling
     * thread.
     */
    @Override
    public void castTalk(final Talk talk) {
        MediaInfoCustom mediaInfo = CastHelper.buildMediaInfoTED(talk.getTitle(), talk.getDescription(), talk.getId(), talk.getThumbnailImageUrl(), talk.getLargeImageUrl());

        List<MediaInfoCustom> mediaInfos = new ArrayList<MediaInfoCustom>();
        mediaInfos.add(0, mediaInfo);

        // The current index is 0, since the list holds only this talk.
        final JSONObject playlist = CastHelper.createJSONPlaylist(mediaInfos.toArray(new MediaInfoCustom[0]), 0,
                googleAnalyticsHelper.getTrackerId(), getString(R.string.videoMetricsCastAPIKey), -1, "", -1, Utils.getAppVersionName(getApplication()));

        final MediaInfoCustom finalMediaInfo = mediaInfo;
        new Runnable() {
            @Override
            public void run() {
                try {
                    int startPoint = 0;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance());
                    long lastWatchedTalkId = prefs.getLong(TedApplication.getInstance().getResources().getString(R.string.recent_talk_id), 0);
                    // Resume point: if the preference-stored last-watched talk is this one, its
                    // stored position becomes the start; otherwise playback starts at 0.
                    if (lastWatchedTalkId == talk.getId()) {
                        startPoint = prefs.getInt(TedApplication.getInstance().getResources().getString(R.string.recent_talk_position), 0);
                    }
                    castManager.loadMedia(finalMediaInfo.getMediaInfo(), true, startPoint, playlist);
                    googleAnalyticsHelper.trackCastEvent(talk);
                } catch (TransientNetworkDisconnectionException e) {
                    LOG.w(TAG, "Failure loading media, will try again onApplicationConnected", e);
                    // On a missing or transient connection the runnable keeps itself in
                    // pendingVideoCastRunnable, and pendingVideoCastRunner runs it again on the
                    // next application connection.
                    pendingVideoCastRunnable = this;
                } catch (NoConnectionException e) {
                    LOG.w(TAG, "Failure loading media, will try again onApplicationConnected", e);
                    pendingVideoCastRunnable = this;
                }
            }
        }.run();
    }

    /**
     * Casts a whole list starting at initialTalk; the analytics event is the playlist event when a
     * playlist is set, and otherwise the inspire-me event built from inspireMeMeta.
     */
    @Override
    public void castTalks(final Talk initialTalk, List<Talk> talks) {
        Runnable trackingRunner;
        if (playlist != null) {
            trackingRunner = new Runnable() {
                public void run() {
                    googleAnalyticsHelper.trackCastEvent(playlist);
                }
            };
        } else {
            final String timeInMinutes = inspireMeMeta.getString("timeInMinutes");
            final String ratingName = inspireMeMeta.getString("ratingName");
            trackingRunner = new Runnable() {
                public void run() {
                    googleAnalyticsHelper.trackInspireMeCastEvent(timeInMinutes, ratingName);
                }
            };
        }
        List<MediaInfoCustom> mediaInfos = new ArrayList<MediaInfoCustom>();

        boolean set = false;
        int currentItem = 0;
        // currentItem counts the talks before the first one whose id matches initialTalk; for
        // example, ids [4, 9, 12] with initial 9 give currentItem 1.
        for (Talk talk : talks) {
            mediaInfos.add(CastHelper.buildMediaInfoTED(talk.getTitle(), talk.getDescription(), talk.getId(), talk.getThumbnailImageUrl(), talk.getLargeImageUrl()));
            if (initialTalk.getId() == talk.getId()) {
                set = true;
            } else if (!set) {
                currentItem = currentItem + 1;
            }
        }
        // -1 is sent as the playlist id when no playlist is set.
        long playlistId = -1;
        if (playlist != null) {
            playlistId = playlist.getId();
        }
        final JSONObject playlistJson = CastHelper.createJSONPlaylist(mediaInfos.toArray(new MediaInfoCustom[0]), currentItem,
                googleAnalyticsHelper.getTrackerId(), getString(R.string.videoMetricsCastAPIKey), 0, "", playlistId, Utils.getAppVersionName(getApplication()));

        final MediaInfoCustom finalMediaInfo = CastHelper.buildMediaInfoTED(initialTalk.getTitle(), initialTalk.getDescription(), initialTalk.getId(), initialTalk.getThumbnailImageUrl(), initialTalk.getLargeImageUrl());
        final Runnable finalTrackingRunner = trackingRunner;
        new Runnable() {
            @Override
            public void run() {
                try {
                    // The list always starts at position 0, and the tracking event fires only
                    // after the load call returns without an exception.
                    castManager.loadMedia(finalMediaInfo.getMediaInfo(), true, 0, playlistJson);
                    finalTrackingRunner.run();
                } catch (TransientNetworkDisconnectionException e) {
                    LOG.w(TAG, "Failure loading media, will try again onApplicationConnected", e);
                    pendingVideoCastRunnable = this;
                } catch (NoConnectionException e) {
                    LOG.w(TAG, "Failure loading media, will try again onApplicationConnected", e);
                    pendingVideoCastRunnable = this;
                }
            }
        }.run();
    }

    @Override
    public void startVideoActivity(Talk talk, boolean hasVideoBeenViewed, TedVastAd vastAd) {
        // Local videos play without a network check; anything else needs the internet check to
        // pass.
        if (videoHelper.isVideoLocal(talk) || ConnectivityDialogHelper.checkInternetForVideoPlayAndNotify(this)) {
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("section", getSection());
            intent.putExtra("language_id", currentLanguageId);
            // With an id list the video screen gets the list and the current pager index;
            // otherwise it gets only the talk id.
            if (idList != null && idList.length() > 0) {
                intent.putExtra("ids", idList);
                intent.putExtra("activeId", getCurrentPosition());
            } else {
                intent.putExtra(EXTRA_ID, talk.getId());
            }
            if (playlist != null) {
                intent.putExtra("playlist_name", playlist.getId());
            } else if (getIntent().hasExtra("inspire_me_meta")) {
                intent.putExtra("inspire_me_meta", getIntent().getExtras().getBundle("inspire_me_meta"));
            }
            // the ad is only passed on while the video has not been viewed
            if (!hasVideoBeenViewed) {
                intent.putExtra(EXTRA_VAST_AD, vastAd);
            }
            // Request code 2; onActivityResult reads videoComplete and vastAd from the returned
            // data.
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            TalkDetailFragment fragment;
            // Every result updates the page on screen: it is marked viewed or not, and a returned
            // ad replaces the page's ad. A missing pager or page skips this, and any failure, such
            // as a result without data, is only logged.
            if (!(this.pagerAdapter == null || this.viewPager == null || (fragment = (TalkDetailFragment) this.pagerAdapter.getFragment(this.viewPager, this.viewPager.getCurrentItem())) == null)) {
                boolean videoViewed = data.getBooleanExtra("videoComplete", false);
                LOG.d(TAG, "videoViewed = " + videoViewed);
                fragment.setVideoViewed(videoViewed);
                TedVastAd vastAd = (TedVastAd) data.getSerializableExtra("vastAd");
                if (vastAd != null) {
                    fragment.setVastAd(vastAd);
                }
            }
        } catch (Exception e) {
            LOG.d(TAG, "Error occured when returning from video" + e);
        }
    }

    public String getSection() {
        return currentSection;
    }


    /**
     * Pages are described by Holder records and built lazily in getItem; fragments are also
     * tracked by position through weak references, so the activity can reach the live fragment for
     * a page.
     */
    private static class PagerAdapter extends FragmentStatePagerAdapter {
        private FragmentActivity fragmentActivity;
        /**
         * Position to fragment; the weak references let the fragment manager free destroyed pages
         * without this map keeping them alive.
         */
        private Map<Integer, WeakReference<Fragment>> weakFragmentMap = new HashMap<Integer, WeakReference<Fragment>>();
        private List<Holder> holderList = new ArrayList<Holder>();
        /**
         * Page index whose fragment is marked high priority.
         */
        private final int initialItem;

        public PagerAdapter(final FragmentActivity fragmentActivity, final int initialItem) {
            super(fragmentActivity.getSupportFragmentManager());
            this.fragmentActivity = fragmentActivity;
            this.initialItem = initialItem;
        }

        public void add(final Class<? extends Fragment> className, final Bundle args, final long id,
                        String playlistComment, String playlistCuratorName, String idList, String slug,
                        String ratingName, int minutes, String intentSource) {
            Holder holder = new Holder();
            holder.className = className.getName();
            holder.args = args;
            holder.id = id;
            holder.playlistComment = playlistComment;
            holder.playlistCuratorName = playlistCuratorName;
            holder.idList = idList;
            holder.playlistSlug = slug;
            holder.surpriseMeRatingWord = ratingName;
            holder.surpriseMeMinutes = minutes;
            holder.intentSource = intentSource;
            // Each holder is appended at the end, and the pager is notified after every single
            // add.
            int size = holderList.size();
            holderList.add(size, holder);

            notifyDataSetChanged();
        }

        /**
         * Returns the cached fragment while its weak reference is still set; otherwise falls back
         * to instantiateItem, which returns the fragment the manager already holds for that
         * position or builds one through getItem.
         */
        public Fragment getFragment(final ViewGroup viewGroup, final int position) {
            WeakReference<Fragment> weakFragment = weakFragmentMap.get(position);

            if (weakFragment != null && weakFragment.get() != null) {
                return weakFragment.get();
            } else {
                return (Fragment) instantiateItem(viewGroup, position);
            }
        }

        @Override
        public Fragment getItem(final int position) {
            Holder holder = holderList.get(position);
            // The holder's Bundle is filled in place, so a rebuilt page reuses and overwrites the
            // same Bundle.
            Bundle args = holder.args;
            args.putLong(EXTRA_ID, holder.id);
            args.putString(EXTRA_PLAYLIST_COMMENT, holder.playlistComment);
            args.putString(EXTRA_CURATOR_NAME, holder.playlistCuratorName);
            args.putString("ids", holder.idList);
            // True only for the index given at construction.
            args.putBoolean("extra:high_priority", initialItem == position);
            args.putString(EXTRA_INTENT_SOURCE, holder.intentSource);
            args.putString(EXTRA_PLAYLIST_SLUG, holder.playlistSlug);
            args.putInt(EXTRA_SURPRISE_ME_MINUTES,holder.surpriseMeMinutes);
            args.putString(EXTRA_SURPRISE_ME_RATING_WORD, holder.surpriseMeRatingWord);
            Fragment fragment = Fragment.instantiate(fragmentActivity, holder.className, args);

            // Any older reference for this position is cleared before the new fragment replaces
            // it.
            WeakReference<Fragment> weakFragment = weakFragmentMap.get(position);
            if (weakFragment != null) {
                weakFragment.clear();
            }
            weakFragmentMap.put(position, new WeakReference<Fragment>(fragment));

            return fragment;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);

            // The map entry stays, but its reference is cleared, so getFragment falls back to
            // instantiateItem for this position.
            WeakReference<Fragment> weakFragment = weakFragmentMap.get(position);
            if (weakFragment != null) {
                weakFragment.clear();
            }
        }

        @Override
        public int getCount() {
            return holderList.size();
        }

        /**
         * Plain record of the values getItem copies into a page's arguments.
         */
        private class Holder {
            Bundle args;
            String className;
            long id;
            String playlistComment;
            String playlistCuratorName;
            String idList;
            String playlistSlug;
            String surpriseMeRatingWord;
            int surpriseMeMinutes;
            String intentSource;
        }

    }

    /**
     * Builds one targeted share intent for each app that handles text/plain sends, giving a short
     * message to apps whose package names contain the listed substrings, and shows them all in a
     * chooser.
     */
    public static void shareTask(Context context, Talk currentTalk) {
        Resources resources = context.getResources();
        final String shorturl = currentTalk.getShortUrl();

        // Create intent to show the chooser dialog
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Convert intent to list of LabeledIntent
        List<LabeledIntent> targetedLabeledShareIntents = new ArrayList<LabeledIntent>();

        // Every activity that can handle a plain-text send is listed; an empty list leads to a
        // chooser with no prepared targets.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, currentTalk.getTitle());
                // The short URL goes in as a plain string extra next to the subject and title.
                intent.putExtra(Intent.EXTRA_STREAM, shorturl);
                intent.putExtra(Intent.EXTRA_TITLE, currentTalk.getTitle());

                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName,
                        activity.name);
                // Each intent is pinned to one component, so choosing it opens that activity
                // directly.
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                CharSequence label = resolveInfo.loadLabel(context.getPackageManager());
                String pckName = resolveInfo.activityInfo.packageName;

                // Apps with a character limit are recognised by their package name
                if (pckName.toLowerCase().contains("twitter")
                        || pckName.toLowerCase().contains("tweet")
                        || pckName.toLowerCase().contains("twidere")
                        || pckName.toLowerCase().contains("touiteur")
                        || pckName.toLowerCase().contains("fenix")
                        || pckName.toLowerCase().contains("com.google.android.apps.plus")) {
                    // use the short share message for the character
                    // restricted option
                    String backupTwitterMessage = currentTalk.getTitle();
                    // Title budget: 140 minus the 7-character hashtag text minus the short URL. A
                    // 25-character URL leaves 108, so a 130-character title is cut to 108 and the
                    // message totals 140; Math.max keeps the cut at 0 when the URL alone is too
                    // long.
                    int sizeAvailable = TWITTER_MAX_LENGTH
                            - TED_SHORT_SHARE_HASHTAG_TEXT.length() - shorturl.length();
                    // cut off the share message if too long
                    if (backupTwitterMessage.length() > sizeAvailable) {
                        backupTwitterMessage = backupTwitterMessage.substring(0,
                                Math.max(0, sizeAvailable));
                    }

                    intent.putExtra(
                            android.content.Intent.EXTRA_TEXT,
                            backupTwitterMessage
                                    + TED_SHORT_SHARE_HASHTAG_TEXT
                                    + shorturl);
                } else {

                    // Use the regular share message for everything else

                    intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_check_out)
                     + "\n\r\n\r"
                     + currentTalk.getTitle() + "\n\r" + shorturl + "\n\r\n\r"
                     + resources.getString(R.string.share_sent_from) + "\n\r"
                     + resources.getString(R.string.appStoreShareText));

                }
                // The package name, app label and icon let the chooser show each prepared intent
                // like a normal target.
                LabeledIntent targetedLabeledShareIntent = new LabeledIntent(intent, pckName,
                        label, resolveInfo.icon);
                targetedLabeledShareIntents.add(targetedLabeledShareIntent);
            }
        }

        // The share event is tracked before the chooser opens, whether or not anything is then
        // sent.
        TedContainer.getInstance().getGoogleAnalyticsHelper().trackShareEvent(currentTalk.getTitle());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // The chooser's base intent is a bare text/plain send; the prepared intents are supplied
        // through EXTRA_INITIAL_INTENTS, so they carry their own texts and labels.
        Intent chooserIntent = Intent.createChooser(intent, resources.getString(R.string.share_via));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedLabeledShareIntents
                .toArray(new Parcelable[]{}));
        context.startActivity(chooserIntent);

    }

}
