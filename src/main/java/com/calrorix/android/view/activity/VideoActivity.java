/*
 * Plays a talk full screen, either alone or as one entry of an ordered talk list, and can hand
 * playback over to a cast receiver. onCreate reads the launch extras, then on a shared background
 * executor loads the talk (or talk list and optional playlist), resolves its video and commits a
 * VideoFragment, while bookmark state, the list adapter and the menu are refreshed as that data
 * arrives. The fields currentTalk, talks, activeId and video are shared by that background work,
 * the menu handlers, the list click handler and videoComplete, which steps through the list and
 * wraps to the start. Leaving returns RESULT_OK with the ad and a completion flag to the caller.
 */
package com.calrorix.android.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.CastActivityDelegate;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.calrorix.android.cast.data.CastHelper;
import com.calrorix.android.cast.data.MediaInfoCustom;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.data.helper.PlaylistHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.helper.VastHelper;
import com.calrorix.android.core.data.helper.VideoHelper;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Video;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.RemoteControlService;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.adapter.InVideoPlaylistAdapter;
import com.calrorix.android.view.fragment.TalkDetailFragment;
import com.calrorix.android.view.fragment.VideoFragment;
import com.calrorix.android.view.widget.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity {
    public static final String EXTRA_VAST_AD = "vastAd";
    public static final String EXTRA_PLAYLIST_ID = "playlist_name";
    public static final String EXTRA_SECTION = "section";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_INSPIRE_ME_META = "inspire_me_meta";
    public static final String EXTRA_LANGUAGE_ID = "language_id";
    public static final String EXTRA_VIDEO_COMPLETE = "videoComplete";
    public static final String EXTRA_ACTIVE_ID = "activeId";
    public static final String EXTRA_IDS = "ids";
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = VideoActivity.class.getSimpleName();
    /**
     * Bound to the main looper so work started on executor threads can post view updates back to
     * the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Static, so one cached thread pool is shared by every instance of this screen; all talk,
     * bookmark and fragment loading runs on it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final boolean IS_ICS_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    private final GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();
    private final VideoHelper videoHelper = TedContainer.getInstance().getVideoHelper();
    private final VastHelper vastHelper = TedContainer.getInstance().getVastHelper();
    private final LayoutInflater.Factory customLayoutInflaterFactory = TedContainer.getInstance().getLayoutInflatorFactory();
    /**
     * Self-reference that the background loader checks, together with isFinishing, before
     * committing the first fragment.
     */
    private VideoActivity videoActivity;
    private AnalyticsHelper analyticsHelper = TedContainer.getInstance().getAnalyticsHelper();
    private ActionBar actionBar;
    private TedVastAd vastAd;
    private boolean isVastVideo;
    private long videoID;
    private PlaylistHelper playlistHelper = TedContainer.getInstance().getPlaylistHelper();
    /**
     * Stays -1 when the launch intent has no language extra; passed unchanged to every
     * VideoFragment and to the shared menu handler.
     */
    private long currentLanguageId = -1;
    private VideoFragment videoFragment;
    private ImageView bookmarkMenuView;
    private ImageView playlistMenuView;
    private AdapterView<InVideoPlaylistAdapter> adapterView;
    private String section;
    private List<Talk> talks;
    private InVideoPlaylistAdapter adapter;
    /**
     * Index into talks of the entry now playing; only meaningful in list mode.
     */
    private int activeId = 0;
    private boolean isPlaylist = false;
    private boolean isPlaylistShown = false;
    private boolean adShown = false;
    private Talk currentTalk;
    private VideoView videoView;
    private boolean isWifiConnected = false;
    /**
     * True between onPause and onResume; the system UI listener ignores visibility changes while
     * it is set.
     */
    private boolean isPausing = false;
    // Hide the navbar after a delay
    private Handler hideNavbarHandler;
    private Playlist playlist;
    private VideoCastManager castManager = TedContainer.getInstance().getCastManager();
    private IVideoCastConsumer castConsumer;
    /**
     * Local playback position captured when a cast session connects, used as the receiver's start
     * position.
     */
    private int videoPosition = 0;
    private final Configuration config = TedContainer.getInstance().getConfiguration();
    private CastActivityDelegate mediaRouterActionButtonDelegate = TedContainer.getInstance()
            .getCastActivityDelegateProvider().createMediaRouterButtonDelegate(this);
    private Bundle inspireMeMeta;
    private String inspireMeTime;
    private int inspireMeMinutes;
    private String inspireMeratingName;
    /**
     * Serialized id list that TalkHelper turns into talks; used only when no single talk id was
     * given.
     */
    private String videoIds;
    private long playlistId;
    private Video video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoActivity = this;
        // Called before the layout is inflated below.
        translationHelper.setAppLanguage();

        // Window features must be requested before setContentView, so this order is required; the
        // action bar then overlays the video instead of shrinking it.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.video_container);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setWindowForHoneyCombPlus();

        // Large screens are held in landscape, following the sensor between the two landscape
        // directions.
        if (this.getResources().getBoolean(R.bool.isLarge)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.ic_logo);
        videoView = (VideoView) findViewById(R.id.videoView);

        // Wi-Fi state is read once here and not refreshed later.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        isWifiConnected = mWifi.isConnected();

        // Sends the pause action to RemoteControlService before this screen starts its own
        // playback.
        Intent pauseIntent = new Intent(this, RemoteControlService.class);
        pauseIntent.putExtra("action_type", "action_pause");
        startService(pauseIntent);

        actionBar.setBackgroundDrawable(new ColorDrawable(0xC0000000));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry extras; each value below falls back to its default when
        // its key is absent.
        Bundle extras = getIntent().getExtras();
        this.videoID = extras.getLong(EXTRA_ID, 0);
        this.section = extras.getString(EXTRA_SECTION);
        this.vastAd = (TedVastAd) extras.getSerializable(EXTRA_VAST_AD);
        this.currentLanguageId = extras.getLong(EXTRA_LANGUAGE_ID, -1);
        this.activeId = extras.getInt(EXTRA_ACTIVE_ID, 0);
        this.videoIds = extras.getString(EXTRA_IDS);
        this.playlistId = extras.getLong(EXTRA_PLAYLIST_ID);
        this.inspireMeMeta = extras.getBundle(EXTRA_INSPIRE_ME_META);
        if (inspireMeMeta != null) {
            inspireMeTime = inspireMeMeta.getString("timeInMinutes");
            inspireMeratingName = inspireMeMeta.getString("ratingName");
            // Minutes are parsed only when the string is non-empty; a non-numeric value would make
            // Integer.parseInt throw.
            if (inspireMeTime != null && inspireMeTime.length() != 0) {
                inspireMeMinutes = Integer.parseInt(inspireMeTime);
            }
        }

        // Make sure that Google Play Service is available
        if (config.canCast()) {
            VideoCastManager.checkGooglePlayServices(this);
            // Once a cast session connects, local playback is paused and the current talk is
            // loaded on the receiver from the local position. The event is tracked and this screen
            // closes. A session that connects before the talk has loaded shows the media load
            // failure instead.
            castConsumer = new VideoCastConsumerImpl() {
                @Override
                public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                    // The talk is loaded on the executor, so a session can connect before
                    // currentTalk exists; the failure toast covers that case.
                    if (currentTalk == null) {
                        CastHelper.toastMediaLoadFailure(VideoActivity.this);
                        return;
                    }

                    // Build the media info for the current talk
                    final MediaInfoCustom mediaInfoCustom = CastHelper.buildMediaInfoTED(currentTalk.getTitle(),
                            currentTalk.getDescription(),
                            currentTalk.getId(),
                            currentTalk.getThumbnailImageUrl(),
                            currentTalk.getLargeImageUrl());

                    // The app version name is sent with the analytics message and again inside the
                    // receiver playlist JSON.
                    String appVersion = Utils.getAppVersionName(getApplicationContext());

                    // Send Analytics Cast message
                    CastHelper.sendAnalyticsCastMessage(appVersion);
                    try {

                        // Load Media on Chromecast
                        videoView = (VideoView) findViewById(R.id.videoView);

                        if (videoView != null) {
                            // Position is saved before pausing so the receiver resumes where local
                            // playback stopped.
                            videoPosition = videoView.getPosition();
                            videoView.pause();
                        }

                        List<MediaInfoCustom> mediaList = new ArrayList<MediaInfoCustom>();
                        mediaList.add(mediaInfoCustom);

                        JSONObject jsonPlaylist = null;
                        int position = 0;
                        // A one-item list with starting index 0, so the receiver plays just the
                        // current talk.
                        jsonPlaylist = CastHelper.createJSONPlaylist(mediaList.toArray(new MediaInfoCustom[]{}),
                                position,
                                googleAnalyticsHelper.getTrackerId(),
                                getString(R.string.videoMetricsCastAPIKey),
                                0,
                                "",
                                playlistId,
                                Utils.getAppVersionName(getApplication()));
                        castManager.loadMedia(mediaInfoCustom.getMediaInfo(), true, videoPosition, jsonPlaylist);
                        // A playlist takes priority for the cast event; the inspire-me event is
                        // tracked only when no playlist was loaded.
                        if (playlist != null) {
                            googleAnalyticsHelper.trackCastEvent(playlist);
                        } else if (inspireMeMeta != null) {
                            googleAnalyticsHelper.trackInspireMeCastEvent(inspireMeTime, inspireMeratingName);
                        }

                        // For the inspire-me section, a talk detail screen is opened for this
                        // talk, carrying the ids of the whole list.
                        if ("Inspire Me".equals(section)) {
                            Intent intent = new Intent(VideoActivity.this, TalkDetailActivity.class);
                            intent.putExtra("source", TalkDetailFragment.Source.INSPIRE_ME.name());
                            intent.putExtra("id", currentTalk.getId());
                            String serializedTalksIds = TedContainer.getInstance().getTalkHelper().getBookmarkTalkIdList(talks);
                            intent.putExtra("meta_data", serializedTalksIds);
                            startActivity(intent);
                        }

                        // Closing goes through onBackPressed, so the cast delegate, an open list
                        // and endActivity each get their usual turn.
                        VideoActivity.this.onBackPressed();
                    } catch (Exception ex) {
                        CastHelper.toastMediaLoadFailure(VideoActivity.this);
                    }
                }
            };
        }
        LOG.d(TAG, "activeId = " + activeId + " videoIds = " + videoIds);
        // Runs off the main thread because the talk, list and playlist lookups go through data
        // helpers.
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // A positive single id wins; otherwise the id list puts the screen in list mode.
                if (videoID > 0) {
                    currentTalk = TalkHelper.getTalkById(videoID);
                } else if (videoIds.length() > 0) {
                    talks = TedContainer.getInstance().getTalkHelper().getTalksByIdList(videoIds);
                    // activeId picks the starting entry, e.g. an id list of four talks with
                    // activeId 2 starts on the third talk.
                    currentTalk = talks.get(activeId);
                    isPlaylist = true;
                    // The menu may already have been made without the playlist button.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            invalidateOptionsMenu();
                        }
                    });
                }
                if (playlistId > 0) {
                    playlist = TedContainer.getInstance().getPlaylistHelper().getPlaylistById(playlistId);
                }
                // Needs currentTalk from one of the branches above; the resolved video is kept for
                // later fragment restarts.
                video = videoHelper.getVideo(TedApplication.getInstance(), currentTalk);
                LOG.d(TAG, "video " + video.getTitle());
                // Bookmark state and the list adapter are prepared only once the talk data exists.
                setBookmark();
                setUpPlaylist();
                // Fragment creation is queued as a separate task and skipped if the screen is
                // already finishing, since the commit may fetch an ad first.
                EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (videoActivity != null && !videoActivity.isFinishing()) {
                            loadVideoFragment(currentLanguageId, video, vastAd, false,
                                    section);
                        }
                    }
                });
            }
        });
        // Rejoins an existing cast session if one can be resumed.
        castManager.reconnectSessionIfPossible(this, false);
        mediaRouterActionButtonDelegate.onCreate();
    }

    /**
     * Hides both the navigation and status bars on API 14 and above, and re-hides them after the
     * user brings them back.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setWindowForHoneyCombPlus() {
        if (IS_ICS_OR_ABOVE) {
            final View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared fullscreen flag means the system bars just reappeared, usually
                    // from a touch; the tap is forwarded so the player shows its controls.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        if (!isPausing) {
                            if (isVideoViewSet()) {
                                videoView.performTap();
                            }
                            // With the list open the bars stay visible; otherwise a delayed
                            // re-hide is scheduled.
                            if (!isPlaylistShowing()) {
                                hideNavBar();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Drops any pending re-hide so the bars stay up while the list is shown.
     */
    private void cancelNavBarHide() {
        if (hideNavbarHandler != null) {
            hideNavbarHandler.removeCallbacksAndMessages(null);
        }
    }

    private void hideNavBar() {
        // Cancelling first keeps at most one pending hide, so each call restarts the delay.
        cancelNavBarHide();
        final View decorView = getWindow().getDecorView();
        // The handler binds to the calling thread's looper; the callers here run on the main
        // thread.
        hideNavbarHandler = new Handler();
        hideNavbarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }, 6000L);
    }

    /**
     * Builds the list adapter over talks and wires row clicks; it does nothing outside list mode
     * or when the layout has no list container.
     */
    private void setUpPlaylist() {
        if (isPlaylist) {
            adapterView = (AdapterView<InVideoPlaylistAdapter>) findViewById(R.id.playlistContainer);
            if (adapterView != null) {
                LOG.d(TAG, "Create Adapter for playlist");
                adapter = new InVideoPlaylistAdapter(adapterView.getContext(), talks, R.layout.playlist_item);
                LOG.d(TAG, "Adapter Size = " + adapter.getCount());
                // Only setting the adapter is posted to the main thread, since this method is also
                // reached from the background loader.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        adapterView.setAdapter(adapter);
                        LOG.d(TAG, "adapterView Size = " + adapterView.getCount());
                    }
                });

                adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the entry already playing only closes the list; a different
                        // entry switches the talk, video and bookmark state.
                        if (activeId != position) {
                            activeId = position;
                            currentTalk = talks.get(activeId);

                            video = videoHelper.getVideo(TedApplication.getInstance(), currentTalk);
                            EXECUTOR.submit(new Runnable() {
                                @Override
                                public void run() {
                                    // No ad is passed, so loadVideoFragment fetches a fresh one
                                    // for the new talk.
                                    loadVideoFragment(currentLanguageId, video, null, false, section);
                                }
                            });
                            setBookmark();
                            setActivePlaylistItem(position);
                        }
                        // The list is open when a row is tapped, so this toggle closes it.
                        togglePlaylistDisplay();
                    }
                });
            }
        }
    }

    /**
     * Marks only the given index as playing, e.g. index 1 of three talks gives false, true, false,
     * then rebuilds the adapter so rows show the new flags.
     */
    private void setActivePlaylistItem(int activeItem) {
        int x = 0;
        for (Talk talk : talks) {
            if (activeItem == x) {
                talk.setPlaying(true);
            } else {
                talk.setPlaying(false);
            }
            x++;
        }
        setUpPlaylist();
    }

    private void loadVideoFragment(long languageId, Video videoPlayer, TedVastAd vastAd, boolean isVastVideo,
                                   String section) {
        // When no ad is supplied, one is fetched here for the section, talk, playlist slug and
        // inspire-me rating and minutes; this can block, so callers run it on the executor.
        this.isVastVideo = isVastVideo;
        String playListSlug = "";
        if (vastAd == null) {
            if (playlistId > 0) {
                playListSlug = playlistHelper.getPlaylistById(playlistId).getSlug();
            }
            vastAd = vastHelper.getVastAd(section, currentTalk, playListSlug, inspireMeratingName, inspireMeMinutes);
        }

        videoFragment = VideoFragment.newInstance(languageId, videoPlayer, vastAd, isVastVideo, section, isPlaylist);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.videoContainer, videoFragment);

        // State loss is allowed because this commit runs from background tasks that can finish
        // after the activity has saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Repeats the landscape lock on configuration changes for large screens.
        if (this.getResources().getBoolean(R.bool.isLarge)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.talk_detail, menu);
        final LayoutInflater inflater = LayoutInflater.from(this);

        // The playlist button exists only in list mode, which is why the loader invalidates the
        // menu once the list is known.
        if (isPlaylist) {
            menuInflater.inflate(R.menu.video_playlist, menu);
            final MenuItem playlistItem = menu.findItem(R.id.menu_playlist);
            playlistMenuView = setIcon(playlistItem, R.drawable.ic_playlist, inflater);
        }

        setIcon(menu.findItem(R.id.menu_share), R.drawable.ic_share, inflater);

        final MenuItem bookmarkItem = menu.findItem(R.id.menu_bookmark);
        bookmarkMenuView = setIcon(bookmarkItem, R.drawable.ic_bookmark, inflater);

        // Re-applied because the bookmark view was just recreated and has lost its selected state.
        setBookmark();

        final MenuItem downloadItem = menu.findItem(R.id.menu_download);
        setIcon(downloadItem, R.drawable.ic_download, inflater);

        // Lets the cast delegate add its media route button to the same menu.
        mediaRouterActionButtonDelegate.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        // The custom factory gets the first chance to build each view; a null result falls back to
        // the default inflation.
        View view = customLayoutInflaterFactory.onCreateView(name, context, attrs);
        if (view == null) {
            view = super.onCreateView(name, context, attrs);
        }
        return view;
    }

    /**
     * The bookmark lookup runs on the executor and the result is applied on the main thread;
     * nothing happens until a talk is loaded or while no bookmark view exists.
     */
    private void setBookmark() {
        if (currentTalk != null) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean isBookmarked = TalkHelper.isBookmarked(getApplication(),
                            currentTalk.getId());
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bookmarkMenuView != null) {
                                bookmarkMenuView.setSelected(isBookmarked);
                            }
                        }
                    });
                }
            });
        }
    }

    // Use an action view with an image view for the menu item
    private ImageView setIcon(final MenuItem menuItem, int res, final LayoutInflater inflater) {
        // Returns the inflated view so callers can keep it and later toggle its selected state.
        final ImageView view = (ImageView) inflater.inflate(R.layout.actionbar_menuitem, null);
        view.setContentDescription(menuItem.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are routed through onOptionsItemSelected, so action views behave like the
                // plain menu items.
                VideoActivity.this.onOptionsItemSelected(menuItem);
            }
        });
        // Show the content description as a toast on long press
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String cheatSheetText = (String) v.getContentDescription();
                // With no description there is nothing to show, so the long press is not consumed.
                if (cheatSheetText == null || cheatSheetText.length() == 0) {
                    return false;
                }
                final int[] screenPos = new int[2]; // origin is device display
                final Rect displayFrame = new Rect(); // includes decorview (e.g. status bar)
                v.getLocationOnScreen(screenPos);
                v.getWindowVisibleDisplayFrame(displayFrame);
                final Context context = v.getContext();
                final int width = v.getWidth();
                final int height = v.getHeight();
                final int midy = screenPos[1] + height / 2;
                final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                final int screenWidth = metrics.widthPixels;
                final Toast cheatSheet = Toast.makeText(context, cheatSheetText, Toast.LENGTH_SHORT);
                // Items in the upper part sit above the toast, which is placed under the item and
                // centered on it from the right, e.g. item x 900, width 100, screen 1080 gives
                // offset 1080 - 900 - 50 = 130; lower items use a bottom-centered toast.
                if (midy < displayFrame.height()) {
                    cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                            screenWidth - screenPos[0] - width / 2, height);
                } else {
                    cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                }
                cheatSheet.show();
                return true;
            }
        });
        view.setImageResource(res);
        // Matches the action bar height so the icon fills the bar vertically.
        view.setMinimumHeight(getSupportActionBar().getHeight());
        MenuItemCompat.setActionView(menuItem, view);
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home finishes at once; share pauses playback first and playlist toggles the list, and
        // both then fall through to the shared handler below.
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the Action Bar.
                finish();
                return true;
            case R.id.menu_share:
                if (isVideoViewSet()) {
                    videoView.pause();
                }
                break;
            case R.id.menu_playlist:
                if (isVideoViewSet()) {
                    togglePlaylistDisplay();
                }
                break;
        }
        // Until the background loader has set a talk, no item other than Home is handled.
        if (currentTalk == null) {
            return false;
        } else {
            // Share, bookmark and download are handled by TalkDetailActivity's shared handler with
            // the current talk, the bookmark view to update and the language id.
            return new TalkDetailActivity().onOptionsItemSelected(item.getItemId(), currentTalk, bookmarkMenuView, this, currentLanguageId);
        }
    }

    private void togglePlaylistDisplay() {
        if (adapterView != null) {
            // Closing hides player controls if video is playing and schedules the bars to hide;
            // opening refreshes the playing marker and cancels any pending hide.
            if (adapterView.getVisibility() == adapterView.VISIBLE) {
                adapterView.setVisibility(adapterView.GONE);
                playlistMenuView.setSelected(false);
                if (videoView != null && videoView.isPlaying()) {
                    videoView.hideControls();
                }
                hideNavBar();
            } else {
                adapterView.setVisibility(adapterView.VISIBLE);
                playlistMenuView.setSelected(true);
                setActivePlaylistItem(activeId);
                cancelNavBarHide();
            }
            LOG.d(TAG, "adapterView items = " + adapterView.getChildCount());
        }
    }

    public boolean isPlaylistShowing() {
        return (adapterView != null && adapterView.getVisibility() == adapterView.VISIBLE);
    }

    public void videoComplete() {
        // The fragment's player is ended first so the finished talk stops before a replacement
        // loads.
        LOG.d(TAG, "videoComplete show ad vastAd != null : " + (vastAd != null) + " adShown: " + adShown);
        if (videoFragment != null) {
            VideoView v = videoFragment.getVideoView();
            if (v != null) {
                v.endPlayback();
            }
        }
        if (isPlaylist) {
            activeId++;
            // Wraps around the list, e.g. with three talks activeId 2 becomes 3, which resets to
            // 0.
            if (activeId >= talks.size()) {
                activeId = 0;
            }
            currentTalk = talks.get(activeId);

            video = videoHelper.getVideo(TedApplication.getInstance(), currentTalk);
            EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    // A null ad makes loadVideoFragment fetch a new one for the next talk.
                    loadVideoFragment(currentLanguageId, video, null, false, section);
                }
            });
            setBookmark();
        } else {
            // A single talk that reaches its end closes the screen reporting full playback.
            endActivity(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The cast delegate gets the first chance; an open list is closed next; otherwise the
        // screen ends reporting whether the fragment says the video finished.
        if (!mediaRouterActionButtonDelegate.onBackPressed()) {

            if (adapterView != null && adapterView.getVisibility() == AdapterView.VISIBLE) {
                togglePlaylistDisplay();
            } else {
                endActivity(savePlayerState());
            }
        }
    }

    /**
     * Returns false when no fragment has been created yet.
     */
    public boolean savePlayerState() {
        boolean isVideoFinished = false;
        if (videoFragment != null) {
            isVideoFinished = videoFragment.savePlayerState();
        }

        return isVideoFinished;
    }

    private void endActivity(boolean fullPlayback) {
        // The guard stops a second result from being set once finishing has started, for example
        // when a cast hand-over and a completion both end the screen.
        if (!this.isFinishing()) {
            LOG.d(TAG, "endActivity");
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_VAST_AD, vastAd);
            bundle.putBoolean(EXTRA_VIDEO_COMPLETE, fullPlayback);
            returnIntent.putExtras(bundle);

            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    public boolean isVideoViewSet() {
        if (videoFragment != null) {
            // Also refreshes the cached videoView from the current fragment, so callers can use it
            // right after a true result.
            videoView = videoFragment.getVideoView();
            if (videoView != null) {
                return true;
            }
        }
        return false;
    }

    public void setVastAd(TedVastAd vastAd) {
        this.vastAd = vastAd;
    }

    /**
     * Reloads the current video with the ad already held, on the executor, as loadVideoFragment
     * can fetch data.
     */
    public void restartFragment() {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                loadVideoFragment(currentLanguageId, video, vastAd, false, section);
            }
        });
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() was called");
        // Consumer registration and the UI counter are paired with their removal and decrement in
        // onPause.
        castManager.addVideoCastConsumer(castConsumer);
        castManager.incrementUiCounter();
        mediaRouterActionButtonDelegate.onResume();
        isPausing = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        castManager.decrementUiCounter();
        castManager.removeVideoCastConsumer(castConsumer);
        mediaRouterActionButtonDelegate.onPause();
        // Set before super.onPause so the system UI listener stops reacting while the screen
        // leaves the foreground.
        isPausing = true;

        // Ends playback measurement whenever the screen pauses.
        TedContainer.getInstance().getComScoreHelper().stopPlayback();

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        Appboy appboy = Appboy.getInstance(this);
        // Appboy sessions are opened in onStart and closed in onStop for each visit to this
        // screen.
        appboy.openSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Appboy appboy = Appboy.getInstance(this);
        appboy.closeSession(this);
        // Finishes in onStop, so this screen does not stay in the back stack once it is no longer
        // visible.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the cast button delegate release what it set up in onCreate.
        mediaRouterActionButtonDelegate.onDestroy();
    }
}
